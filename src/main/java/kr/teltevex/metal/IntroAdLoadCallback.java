/*
 * Receives the result of loading the intro interstitial and decides how the intro ends. When an ad
 * loads, it is stored on the Intro. The ad is then dropped if it came after adTimeout. Otherwise
 * the full screen callback is attached, stopLoading is called, a short wait pads the intro toward
 * 1.5 s, the main activity starts and the ad is shown over it. While consent is still required and
 * the main screen has not started, the consent form is loaded instead. On failure the ad is
 * cleared, the same padding applies, the main screen starts and adFinished is set.
 */
package kr.teltevex.metal;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * InterstitialAdLoadCallback: 전면광고 로딩 상태 콜백
 */
final class IntroAdLoadCallback extends InterstitialAdLoadCallback {
    final FullScreenContentCallback callback;
    final Intro intro;

    IntroAdLoadCallback(Intro intro, FullScreenContentCallback callback) {
        super();
        this.intro = intro;
        this.callback = callback;
    }

    @Override
    public final void onAdLoaded(final InterstitialAd interstitialAd) {
        // The interstitialAd reference will be null until an ad is loaded.
        intro.interstitialAd = interstitialAd;
        // The ad is used only once the main screen has started or no consent is needed. Otherwise
        // consent comes first.
        if (intro.mainStarted || !intro.consentRequired) {
            // Example: with startTime 0 and adTimeout 5000, a load at 6000 ms gives 6000 > 5000.
            // The ad is not shown, and only adFinished is set.
            if (System.currentTimeMillis() - intro.startTime > intro.adTimeout) {
                Intro.adFinished = true;
            } else if (intro.interstitialAd != null) {
                intro.interstitialAd.setFullScreenContentCallback(callback);
                intro.stopLoading();

                long waitTime = 1500;
                if (System.currentTimeMillis() - intro.startTime < waitTime) {
                    try {
                        // The sleep is capped at 500 ms and blocks the calling thread. For
                        // example, a load 200 ms after start gives min(1300, 500) = 500.
                        Thread.sleep(Math.min(waitTime - (System.currentTimeMillis() - intro.startTime), 500));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // mainStarted keeps the main activity from being started a second time.
                if (!intro.mainStarted) {
                    Intro.startMainActivity(intro);
                }
                intro.interstitialAd.show(intro);
            }

        } else {
            intro.loadAdmobConsentForm();
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        intro.interstitialAd = null;
        intro.stopLoading();
        long waitTime = 1500;
        if (System.currentTimeMillis() - intro.startTime < waitTime) {
            try {
                // Here the cap equals waitTime, so the sleep fills the rest of the 1.5 s. For
                // example, a failure at 400 ms sleeps 1100 ms.
                Thread.sleep(Math.min(waitTime - (System.currentTimeMillis() - intro.startTime), 1500));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!intro.mainStarted) {
            Intro.startMainActivity(intro);
        }
        Intro.adFinished = true;
    }
}
