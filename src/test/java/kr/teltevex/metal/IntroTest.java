/*
 * Drives Intro under Robolectric through the ways it hands over to SmartMetal: no ad, an ad loaded
 * in time, an ad loaded late, and a back press. Tests move Intro.startTime back, or let the main
 * looper run, to place each event before or after adTimeout. They then check that SmartMetal
 * started, that the intro is finishing and the state of the static Intro.adFinished flag.
 */
package kr.teltevex.metal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.Instant;

/** The intro: the interstitial ad, its timing and the hand-over to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	/** An ad as the ads service would hand one over. */
	static final class LoadedAd extends InterstitialAd {
		/**
		 * Records the callback that IntroAdCallback sets and the activity the ad is shown on. show
		 * fires onAdShowedFullScreenContent at once, so the test drives the dismissal itself
		 * through callback.
		 */
		FullScreenContentCallback callback;
		Activity shownOn;

		@Override
		public void setFullScreenContentCallback(FullScreenContentCallback callback) {
			this.callback = callback;
		}

		@Override
		public void show(Activity activity) {
			shownOn = activity;
			callback.onAdShowedFullScreenContent();
		}
	}

	@Before
	public void setUp() {
		// adFinished is static and outlives each activity, so every test starts it from false.
		Intro.adFinished = false;
	}

	private static void assertMainStarted(Intro intro) {
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(SmartMetal.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void noAdGoesToMainAfterAtLeastOneAndAHalfSeconds() {
		Instant start = Instant.now();
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		// onCreate writes its start time to the default preferences, so the stored value is at
		// least the intro's own startTime.
		assertTrue(Screens.prefs().getLong("app_start_time", 0) >= intro.startTime);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Duration.between(start, Instant.now()).toMillis() >= 1500);
		assertMainStarted(intro);
		assertTrue(Intro.adFinished);
		assertEquals(View.GONE, intro.findViewById(R.id.intro_loading).getVisibility());
	}

	@Test
	public void adLoadedInTimeIsShownOverMainAndItsDismissalFinishesIt() {
		// the ad answers before the looper runs the stand-in's "no fill"
		Intro intro = Robolectric.buildActivity(Intro.class).create().start().resume().get();
		LoadedAd ad = new LoadedAd();
		// The load callback is called by hand while still inside the timeout. The ad is shown on
		// the intro, SmartMetal starts beneath it and the intro drops its reference, yet
		// adFinished stays false until the dismissal.
		new IntroAdLoadCallback(intro, new IntroAdCallback(intro)).onAdLoaded(ad);
		assertMainStarted(intro);
		assertEquals(intro, ad.shownOn);
		assertNull(intro.interstitialAd);
		assertFalse(Intro.adFinished);
		ad.callback.onAdDismissedFullScreenContent();
		assertTrue(Intro.adFinished);
	}

	@Test
	public void adLoadedAfterTimeoutIsNotShown() {
		Intro intro = Robolectric.buildActivity(Intro.class).create().start().resume().get();
		// Moving startTime back by adTimeout + 1 ms makes the load arrive just past the timeout.
		// The ad is then skipped, and adFinished is set at once.
		intro.startTime -= intro.adTimeout + 1;
		LoadedAd ad = new LoadedAd();
		new IntroAdLoadCallback(intro, new IntroAdCallback(intro)).onAdLoaded(ad);
		assertNull(ad.shownOn);
		assertTrue(Intro.adFinished);
	}

	@Test
	public void backAfterOnePointTwoSecondsGoesToMain() {
		// The sensor is added before the intro is built, so the stored ismagnetic flag can be
		// true.
		Screens.addMagneticSensor();
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		intro.startTime -= 1200;
		intro.getOnBackPressedDispatcher().onBackPressed();
		assertMainStarted(intro);
		assertTrue(Screens.prefs().getBoolean("ismagnetic", false));
	}
}
