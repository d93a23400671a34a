/*
 * Handles Back on the intro screen and is enabled from construction. A press within 1200 ms of the
 * intro's startTime cancels the pending intro runnable and exits the process. A later press
 * removes the ad view, moves to the main screen with a fade and then runs checkMagneticSensor.
 */
package kr.teltevex.metal;

import androidx.activity.OnBackPressedCallback;

/**
 * Intro 화면의 OnBackPressedCallback (시작 후 1.2초 이내 Back 버튼 시 종료)
 */
final class IntroBackPressCallback extends OnBackPressedCallback {
    final Intro intro;

    IntroBackPressCallback(Intro intro) {
        super(true);
        this.intro = intro;
    }

    @Override
    public final void handleOnBackPressed() {
        // backButton handler
        long currentTime = System.currentTimeMillis();
        if (currentTime < intro.startTime + 1200) {
            if (intro.handler != null && intro.runnable != null) {
                intro.handler.removeCallbacks(intro.runnable);
            }
            System.exit(0);
        } else {
            intro.removeADView();
            Intro.startMainActivity(intro);
            intro.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            intro.checkMagneticSensor();
        }
    }
}
