/*
 * Handles the rate dialog buttons, with the mode decided by the constructor used: context first
 * gives 0 and editor first gives 1. Mode 0 opens the app's store page, and mode 1 closes the
 * activity. Both modes store smartcomment as false so the prompt is not offered again. Any other
 * mode does nothing.
 */
package kr.teltevex.metal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 다이얼로그 클릭 이벤트 리스너
 */
final class RateDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    final Context context;
    final SharedPreferences.Editor editor;

    public RateDialogClickListener(Context context, SharedPreferences.Editor editor) {
        this.mode = 0;
        this.context = context;
        this.editor = editor;
    }

    public RateDialogClickListener(SharedPreferences.Editor editor, Context context) {
        this.mode = 1;
        this.editor = editor;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Rate Now
                // The market: URI is tried first, then the web store page.
                AppUtils.openAppPage(context);
                editor.putBoolean("smartcomment", false);
                // apply writes in the background, so the click does not wait for storage.
                editor.apply();
                break;
            case 1:
                // Don't ask again
                editor.putBoolean("smartcomment", false);
                editor.apply();
                ((AppCompatActivity) context).finish();
                break;
            default:
                // do nothing
                break;
        }
    }
}
