package kr.teltevex.metal;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * FullScreenContentCallback: 전면광고 표시 이벤트 콜백
 */
final class IntroAdCallback extends FullScreenContentCallback {
    final Intro intro;

    /**
     * Holds the intro so the shown ad's reference can be cleared on it.
     */
    IntroAdCallback(Intro intro) {
        this.intro = intro;
    }

    // Called when fullscreen content is shown.
    @Override
    public final void onAdShowedFullScreenContent() {
        // Make sure to set your reference to null so you don't
        // show it a second time.
        intro.interstitialAd = null;
    }

    // Called when fullscreen content is dismissed.
    @Override
    public final void onAdDismissedFullScreenContent() {
        // Static flag, so it is read through the Intro class rather than this intro instance.
        Intro.adFinished = true;
    }

    // Called when fullscreen content failed to show.
    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        // do nothing
    }
}
