package kr.teltevex.metal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

/**
 * Mode 0 ("later" in the rate dialog) finishes the activity, mode 1 (OK on the expiry notice)
 * opens this app's store page, and mode 2 (the style list) saves the chosen style and restarts
 * SmartMetal in it.
 */
final class ExpireDialogListener implements DialogInterface.OnClickListener {
	public final int mode;
	final Context context;

	public ExpireDialogListener(Context context, int mode) {
		this.mode = mode;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
			case 0:
				((Activity) context).finish();
				break;
			case 1:
				AppUtils.openAppPage(context);
				break;
			default:
				// which is the style 0 to 4; onDestroy restarts SmartMetal in it.
				PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("mystyle_metal_rgb", which).apply();
				((SmartMetal) context).restartOnDestroy = true;
				((SmartMetal) context).finish();
				break;
		}
	}
}
