/*
 * Holds a deferred action whose kind is fixed by the mode given at construction. Mode 0 starts
 * SmartMetal from the application context. Mode 1 rebuilds the banner ad, re-measures the metal
 * view and clears the bottom bar colour. Any other mode moves from the intro to the main screen
 * unless an ad is showing. Mode 1 casts the activity to SmartMetal, and every other non-zero mode
 * casts it to Intro, so a wrong activity type throws a ClassCastException.
 */
package kr.teltevex.metal;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Runnable 구현체: 지연실행
 */
final class DelayedActionRunnable implements Runnable {
    public final int mode;
    final AppCompatActivity activity;

    public DelayedActionRunnable(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: // restart activity
                Intent intent = new Intent(activity.getApplicationContext(), SmartMetal.class);
                activity.startActivity(intent);
                break;
            case 1: // resize banner ad
                try {
                    // The old ad view is emptied and destroyed before createBannerAd builds its
                    // replacement. When no ad view exists this step is skipped.
                    if (((SmartMetal) activity).adView != null) {
                        ((SmartMetal) activity).adView.removeAllViews();
                        ((SmartMetal) activity).adView.destroy();
                        ((SmartMetal) activity).createBannerAd();
                    }
                } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (((SmartMetal) activity).metalView != null) {
                    ((SmartMetal) activity).metalView.updateLayoutSize();
                }
                View bottomBar = activity.findViewById(R.id.st_bottom);
                if (bottomBar != null) {
                    // Colour 0 is fully transparent, with alpha 0.
                    bottomBar.setBackgroundColor(0);
                }
                break;
            default: // intro activity: 메인 화면으로 이동
                // While an interstitial is on screen, the switch to the main screen is skipped
                // entirely.
                if (!((Intro) activity).adShowing) {
                    ((Intro) activity).removeADView();
                    Intro.startMainActivity((Intro) activity);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
        }
    }
}
