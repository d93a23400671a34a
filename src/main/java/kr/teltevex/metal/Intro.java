package kr.teltevex.metal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.graph.ConsentInfoLoader;
import app.graph.DeviceProbe;

/**
 * Launch screen: loads the interstitial ad and hands over to SmartMetal when the ad is done, or
 * after adTimeout when no ad answers.
 */
public class Intro extends AppCompatActivity {
	/** Set once the interstitial is over or will not come; MetalView ticks only after it. */
	static boolean adFinished = false;
	/** Set when the banner is opened; SmartMetal rebuilds the banner at its next onStart. */
	static boolean adOpened = false;

	long startTime;
	Handler handler;
	Runnable runnable;
	InterstitialAd interstitialAd;
	boolean mainStarted = false;
	boolean consentRequired = false;
	long adTimeout = 3500;
	boolean adShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		startTime = System.currentTimeMillis();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("app_start_time", startTime).apply();

		MobileAds.initialize(this, new EmptyInitListener());
		InterstitialAd.load(this, getString(R.string.interstitial_id), new AdRequest.Builder().build(),
				new IntroAdLoadCallback(this, new IntroAdCallback(this)));

		// moves on to the main screen when no ad has answered in time
		handler = new Handler(Looper.getMainLooper());
		runnable = new DelayedActionRunnable(this, 2);
		handler.postDelayed(runnable, adTimeout);

		getOnBackPressedDispatcher().addCallback(this, new IntroBackPressCallback(this));
	}

	/** Starts SmartMetal once, then the intro finishes. */
	static void startMainActivity(Intro intro) {
		if (!intro.mainStarted) {
			intro.mainStarted = true;
			intro.startActivity(new Intent(intro, SmartMetal.class));
			intro.finish();
		}
	}

	/** Drops an ad that has not been shown. */
	void removeADView() {
		interstitialAd = null;
	}

	void stopLoading() {
		findViewById(R.id.intro_loading).setVisibility(View.GONE);
	}

	void checkMagneticSensor() {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean("ismagnetic", new DeviceProbe(this).hasMagneticSensor()).apply();
	}

	void loadAdmobConsentForm() {
		new ConsentInfoLoader(this).requestConsentUpdate();
	}
}
