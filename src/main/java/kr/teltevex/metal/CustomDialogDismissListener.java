/*
 * Listens for dialog button clicks, with the behaviour fixed by the mode given at construction.
 * Mode 0 dismisses the clicked dialog, and any other mode ignores the click.
 */
package kr.teltevex.metal;

import android.content.DialogInterface;

/**
 * 단순 Dialog Dismiss 처리 리스너(custom dialogs)
 */
final class CustomDialogDismissListener implements DialogInterface.OnClickListener {
    public final int mode;

    public CustomDialogDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;

            default:
                // do nothing
                break;
        }
    }
}
