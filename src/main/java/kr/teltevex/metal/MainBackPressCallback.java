/*
 * Handles Back on the main screen. An open start drawer is closed first. Otherwise the activity
 * finishes, unless the rate prompt is due. In that case a dialog with rate, no thanks and later
 * buttons is shown instead of closing.
 */
package kr.teltevex.metal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;

import androidx.activity.OnBackPressedCallback;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Main 화면의 OnBackPressedCallback (Back 버튼 동작 Rate 다이얼로그 확인 후 종료)
 */
final class MainBackPressCallback extends OnBackPressedCallback {
    final SmartMetal metal;
    final Context context;

    MainBackPressCallback(SmartMetal metal, Context context) {
        super(true);
        this.metal = metal;
        this.context = context;
    }

    @Override
    public final void handleOnBackPressed() {
        final DrawerLayout drawerLayout = metal.findViewById(R.id.drawer_layout);
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);

        } else {
            // The smartcomment preference defaults to true. Both the rate and no thanks buttons
            // set it to false, which stops the prompt for good.
            boolean smartComment = metal.prefs.getBoolean("smartcomment", true);
            // The prompt is due only on launch counts 6, 9, 12 and 15. Counts below 6 or above 15
            // fail, and (launchCount - 6) % 3 must be 0, so a count of 7 gives 1 and the activity
            // finishes. The prompt is also skipped while an intro is pending, when rating is
            // unavailable, or without a magnetic sensor.
            if (metal.introPending || !smartComment || !AppUtils.isRateAvailable(context) || !metal.hasMagnetic
                    || metal.launchCount < 6 || (metal.launchCount - 6) % 3 != 0 || metal.launchCount > 15) {
                metal.finish();

            } else {
                // The light theme is set only while the dialog is built. The transparent theme is
                // restored right after show.
                metal.setTheme(R.style.MyTheme_LIGHT);
                final SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.rate_title);
                builder.setIcon(R.drawable.ic_star);
                builder.setMessage(context.getString(R.string.rate_msg));
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.ok, new RateDialogClickListener(context, prefsEditor));
                // The two RateDialogClickListener constructors differ only in argument order.
                // Context first gives mode 0 (rate), and editor first gives mode 1 (no thanks,
                // then finish).
                builder.setNegativeButton(R.string.rate_nothanks, new RateDialogClickListener(prefsEditor, context));
                builder.setNeutralButton(R.string.rate_later, new ExpireDialogListener(context, 0));
                builder.show();
                metal.setTheme(R.style.MyTheme_TRANSPARENT_d);
                metal.onRateDialogShown();
            }
        }
    }
}
