/*
 * Handles a dialog button click according to the mode fixed at construction. Mode 0 opens the
 * calibration video, and mode 1 stores visitcompass as false so SmartMetal stops showing its
 * calibration popup. Any other value opens this app's uninstall screen and exits the process.
 * Modes 0 and 1 then dismiss the dialog.
 */
package kr.teltevex.metal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

final class CompassDialogListener implements DialogInterface.OnClickListener {
	final Context context;

	public final int mode;

	public CompassDialogListener(Context context, int mode) {
		this.mode = mode;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {
		switch (mode) {
			case 0:
				AppUtils.openYoutube(context, context.getString(R.string.my_youtube_calibrate), "calibrate");
				break;
			case 1:
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("visitcompass", false);
				editor.apply();
				break;
			default:
				Uri packageURI = Uri.fromParts("package", context.getPackageName(), null);
				Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE,packageURI);
				context.startActivity(uninstallIntent);
				System.exit(0);
				return;
		}

		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
