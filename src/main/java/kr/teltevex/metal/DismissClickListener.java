/*
 * Click listener that closes its dialog; every mode value takes the same path, dismissing and
 * logging any IllegalArgumentException from a window that is already detached.
 */
package kr.teltevex.metal;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	public final int mode;
	
	public DismissClickListener(int mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {
		switch(mode) {
		case 0:
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		default:
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
}
