/*
 * Drives the main screen under Robolectric. Each test starts SmartMetal with Screens.startMain and
 * acts on it through menu handlers, drawer items, the Back dispatcher, dialog buttons or MetalView
 * touches. Outcomes are read from shared preferences, started intents, the shadows of the sound
 * pool, vibrator and toasts, and the text that Screens.draw gives for a frame. Several SmartMetal
 * members are static (optionsMenu, beepLevel, effectEnabled, vibrateEnabled, metalStyle), so the
 * tests read them through the class. setUp fixes Intro's static ad flags before each test.
 */
package kr.teltevex.metal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Calendar;

/** The main screen's jobs, each run from SmartMetal as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class SmartMetalTest {

	@Before
	public void setUp() {
		// These Intro flags are static, so they are set before every test rather than left as an
		// earlier launch wrote them.
		Intro.adFinished = true;
		Intro.adOpened = false;
	}

	private static MenuItem menuItem(int index) {
		// Reads the static SmartMetal.optionsMenu. The tests use index 0 for the alarm toggle, 1
		// for orientation and 2 for the colour style.
		return SmartMetal.optionsMenu.getItem(index);
	}

	private static int resourceOf(View view) {
		// Returns the drawable resource id that a view's background was created from, so it can be
		// compared with R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static Intent nextStarted() {
		// Takes the next intent started from the application. Each call consumes one, so repeated
		// calls read successive launches, and null means nothing more was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A store app that opens market: and play.google.com links. */
	private static void installStore() throws Exception {
		ComponentName store = new ComponentName("com.android.vending", "Store");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// Implicit activity starts only match filters that carry CATEGORY_DEFAULT, so it is added
		// alongside ACTION_VIEW.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		filter.addDataScheme("https");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
	}

	/** How long the last vibration was, 0 when none since the last reset. */
	private static long vibrated(SmartMetal metal) {
		return shadowOf((Vibrator) metal.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	private static void tap(View view, float x, float y) {
		// Only an ACTION_DOWN at (x, y) is passed to onTouchEvent; the view is expected to act on
		// the down event alone.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void alarmMenuTicksThenSoundsAndVibratesUntilDismissed() throws Exception {
		Screens.addMagneticSensor();
		SmartMetal metal = Screens.startMain().get();
		MetalView view = metal.metalView;

		// The first selection turns the alarm on: alarm_metal is stored true and the icon becomes
		// action_sound_on.
		metal.onOptionsItemSelected(menuItem(0));
		assertTrue(Screens.prefs().getBoolean("alarm_metal", false));
		assertEquals(R.drawable.action_sound_on, shadowOf(menuItem(0).getIcon()).getCreatedFromResId());

		// beep level 0 ticks with the value; 110 gives the shortest interval
		Screens.reading(view, 50);
		Screens.draw(view);
		// Sleeping 150 ms between frames lets time pass before the second draw, which is expected
		// to play beep1.
		Thread.sleep(150);
		Screens.reading(view, 110);
		Screens.draw(view);
		assertTrue(shadowOf(metal.beepPlayer.soundPool).wasResourcePlayed(R.raw.beep1));

		// a threshold sounds the alarm, and the vibrate icon shows
		shadowOf(metal.beepPlayer.soundPool).clearPlayed();
		// beepLevel is a static threshold. A reading of 80 is above 70, so after the sleep the
		// next draw plays beep1 and shows vibrate_stop.
		SmartMetal.beepLevel = 70;
		Screens.reading(view, 80);
		Thread.sleep(150);
		assertTrue(Screens.draw(view).contains("drawable/vibrate_stop"));
		assertTrue(shadowOf(metal.beepPlayer.soundPool).wasResourcePlayed(R.raw.beep1));

		// without the alarm, above 150 vibrates on each frame until the icon is tapped
		metal.onOptionsItemSelected(menuItem(0));
		assertEquals(R.drawable.action_sound_off, shadowOf(menuItem(0).getIcon()).getCreatedFromResId());
		Screens.reading(view, 200);
		Screens.draw(view);
		assertEquals(20, vibrated(metal));
		// After the reset, the next draw vibrates 20 ms again, so the vibration repeats each
		// frame. bitmapAt gives the icon's drawn corner, and the tap lands 5 px inside it.
		ShadowVibrator.reset();
		int[] icon = Screens.bitmapAt(Screens.draw(view), "vibrate_stop");
		assertEquals(20, vibrated(metal));
		tap(view, icon[0] + 5, icon[1] + 5);
		ShadowVibrator.reset();
		assertFalse(Screens.draw(view).contains("drawable/vibrate_stop"));
		assertEquals(0, vibrated(metal));

		// falling back into 61..99 re-arms it
		Screens.reading(view, 80);
		Screens.draw(view);
		Screens.reading(view, 200);
		assertTrue(Screens.draw(view).contains("drawable/vibrate_stop"));
	}

	@Test
	public void readingOfHundredOnFirstFrameCountsAsDismissed() {
		Screens.addMagneticSensor();
		SmartMetal metal = Screens.startMain().get();
		// With 200 on the very first frame and no lower reading before it, the test expects
		// neither the vibrate_stop icon nor any vibration.
		Screens.reading(metal.metalView, 200);
		assertFalse(Screens.draw(metal.metalView).contains("drawable/vibrate_stop"));
		assertEquals(0, vibrated(metal));
	}

	@Test
	public void orientationMenuFlipsModeAndTitle() {
		SmartMetal metal = Screens.startMain().get();
		// Item 1 stores islandscape true and requests landscape. The title is checked after a
		// manual onPrepareOptionsMenu call, and the test expects it to read menu_portrait by then.
		metal.onOptionsItemSelected(menuItem(1));
		assertTrue(Screens.prefs().getBoolean("islandscape", false));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, metal.getRequestedOrientation());
		metal.onPrepareOptionsMenu(SmartMetal.optionsMenu);
		assertEquals(metal.getString(R.string.menu_portrait), menuItem(1).getTitle().toString());
	}

	@Test
	public void styleChoiceRestartsInThatStyle() {
		ActivityController<SmartMetal> controller = Screens.startMain();
		SmartMetal metal = controller.get();
		// The style item opens a five-entry list. Picking entry 2 saves mystyle_metal_rgb as 2 and
		// finishes the activity.
		metal.onOptionsItemSelected(menuItem(2));
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(5, list.getItems().length);
		list.clickOnItem(2);
		assertEquals(2, Screens.prefs().getInt("mystyle_metal_rgb", 0));
		assertTrue(metal.isFinishing());

		// Destroying the old activity is expected to clear adView. After 200 ms of idling, a
		// SmartMetal restart intent has been started. The activity built from it uses the
		// drawables numbered one above the index: entry 2 gives back_metal_port3 and metal_ring3.
		controller.pause().stop().destroy();
		assertNull(metal.adView);
		Screens.idle(200);
		Intent restart = nextStarted();
		assertEquals(SmartMetal.class.getName(), restart.getComponent().getClassName());
		SmartMetal restarted = Robolectric.buildActivity(SmartMetal.class, restart).setup().get();
		assertEquals(R.drawable.back_metal_port3, resourceOf(restarted.metalView));
		assertEquals(R.drawable.metal_ring3, shadowOf(SmartMetal.metalStyle.getRingBitmap()).getCreatedFromResId());
	}

	@Test
	public void oldStyleIsMigratedOnce() {
		// Each pair is an old mystyle_metal value and the expected new index: 3 becomes 2, 2
		// becomes 3, 1 stays 1, and 7 becomes 0. mystyle_metal_rgb is seeded as 4 each time, and
		// the old key wins over it. The old key must then be gone, so the migration does not run
		// twice.
		int[][] oldToNew = {{3, 2}, {2, 3}, {1, 1}, {7, 0}};
		for (int[] pair : oldToNew) {
			Screens.prefs().edit().putInt("mystyle_metal", pair[0]).putInt("mystyle_metal_rgb", 4).commit();
			SmartMetal metal = Screens.startMain().get();
			assertEquals(pair[1], metal.colorStyle);
			assertEquals(pair[1], Screens.prefs().getInt("mystyle_metal_rgb", -1));
			assertFalse(Screens.prefs().contains("mystyle_metal"));
		}
	}

	@Test
	public void drawerItemsOpenTheirPagesAndCloseTheDrawer() {
		Screens.addMagneticSensor();
		SmartMetal metal = Screens.startMain().get();
		Menu drawer = ((NavigationView) metal.findViewById(R.id.drawer_view)).getMenu();
		DrawerLayout layout = metal.findViewById(R.id.drawer_layout);

		// The drawer opens without animation, and idling 100 ms lets it settle before an item is
		// picked.
		layout.openDrawer(Gravity.START, false);
		Screens.idle(100);
		metal.onNavigationItemSelected(drawer.findItem(R.id.drawer_calibrate));
		AlertDialog calibration = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(calibration.isShowing());
		// The calibration dialog's neutral button opens the my_youtube_calibrate link. The looper
		// is idled before the intent is read. Screens.settle then lets the drawer finish closing.
		calibration.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(metal.getString(R.string.my_youtube_calibrate), nextStarted().getDataString());
		Screens.settle(metal.getWindow().getDecorView());
		assertFalse(layout.isDrawerOpen(Gravity.START));

		// Settings starts PrefActivity, and the getpro item views the app_pro_ver link.
		metal.onNavigationItemSelected(drawer.findItem(R.id.drawer_settings));
		assertEquals(PrefActivity.class.getName(), nextStarted().getComponent().getClassName());
		metal.onNavigationItemSelected(drawer.findItem(R.id.drawer_getpro));
		assertEquals(metal.getString(R.string.app_pro_ver), nextStarted().getDataString());

		metal.onNavigationItemSelected(drawer.findItem(R.id.drawer_feedback));
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(metal.getString(R.string.my_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The subject is built as "[" + app_metal_ver + "] " + Build.MODEL + ".".
		assertEquals("[" + metal.getString(R.string.app_metal_ver) + "] " + Build.MODEL + ".", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		metal.onNavigationItemSelected(drawer.findItem(R.id.drawer_moreapps));
		// More apps opens a market search for pub: followed by my_developer. Share wraps a SEND
		// intent in a chooser, and its text holds the store details link for this package.
		assertEquals("market://search?q=pub:" + metal.getString(R.string.my_developer), nextStarted().getDataString());
		metal.onNavigationItemSelected(drawer.findItem(R.id.drawer_share));
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("store/apps/details?id=kr.teltevex.metal"));
		metal.onNavigationItemSelected(drawer.findItem(R.id.drawer_youtube));
		assertEquals(metal.getString(R.string.my_youtube_metal), nextStarted().getDataString());
		// The drawer is reopened so that its closing after the blog item can be checked again.
		layout.openDrawer(Gravity.START, false);
		Screens.idle(100);
		metal.onNavigationItemSelected(drawer.findItem(R.id.drawer_blog));
		assertEquals(metal.getString(R.string.my_homepage_metal), nextStarted().getDataString());
		Screens.settle(metal.getWindow().getDecorView());
		assertFalse(layout.isDrawerOpen(Gravity.START));

		// without a magnetic sensor the pro version is withheld
		metal.hasMagnetic = false;
		metal.onNavigationItemSelected(drawer.findItem(R.id.drawer_getpro));
		assertNull(nextStarted());
		assertEquals(metal.getString(R.string.no_magnetic_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onStartTakesTheSettings() {
		ActivityController<SmartMetal> controller = Screens.startMain();
		// The activity is paused and stopped before the settings change, so the restart's onStart
		// reads the new values.
		controller.pause().stop();
		Screens.prefs().edit().putBoolean("iseffectcompass", false).putBoolean("isvibratecompass", false)
				.putString("beeplevel_metal", "-1").putString("beepkind_metal", "3").commit();
		controller.restart().resume();
		Screens.idle(200);
		assertFalse(SmartMetal.effectEnabled);
		assertFalse(SmartMetal.vibrateEnabled);
		// The stored "-1" is read as level 0 and written back as "0". Beep kind 3 makes sound 7
		// play beep4; kind 2 gives beep3 in a later test.
		assertEquals(0, SmartMetal.beepLevel);
		assertEquals("0", Screens.prefs().getString("beeplevel_metal", null));
		SoundEffectPlayer player = controller.get().beepPlayer;
		player.playSound(7);
		assertTrue(shadowOf(player.soundPool).wasResourcePlayed(R.raw.beep4));
	}

	@Test
	public void calibrationPromptOnLaunchesFourToThirteenUntilDeclined() {
		Screens.addMagneticSensor();
		// With smartcount seeded as 2, the first launch shows no dialog and the second shows the
		// calibration prompt. Declining it stores visitcompass false. ShadowDialog.reset empties
		// the dialog record, so the last check only sees the third launch.
		Screens.prefs().edit().putInt("smartcount", 2).commit();
		Screens.startMain();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		Screens.startMain();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Screens.prefs().getBoolean("visitcompass", true));

		ShadowDialog.reset();
		Screens.startMain();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void noSensorDialogOnEachFreshLaunch() {
		// No magnetic sensor is added here. The message is found as the third child of the dialog
		// view's first child. The reset inside the loop makes the second launch show its own
		// dialog.
		for (int launch = 0; launch < 2; launch++) {
			ShadowDialog.reset();
			Screens.startMain();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertNotNull(dialog);
			assertTrue(((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) shadowOf((AlertDialog) dialog).getView())
					.getChildAt(0)).getChildAt(2)).getText().toString().startsWith(
					RuntimeEnvironment.getApplication().getString(R.string.no_magnetic_error)));
		}
	}

	@Test
	public void backClosesDrawerThenAsksForRatingOnSixthLaunch() throws Exception {
		Screens.addMagneticSensor();
		installStore();
		// smartcount 5 makes this the rating launch. visitcompass false keeps the calibration
		// prompt, which declining turns off above, out of the way.
		Screens.prefs().edit().putInt("smartcount", 5).putBoolean("visitcompass", false).commit();
		SmartMetal metal = Screens.startMain().get();
		DrawerLayout layout = metal.findViewById(R.id.drawer_layout);
		layout.openDrawer(Gravity.START, false);
		Screens.idle(100);
		// With the drawer open, the first Back only closes it. settle runs twice before the drawer
		// reads as closed, and the activity stays open.
		metal.getOnBackPressedDispatcher().onBackPressed();
		Screens.settle(metal.getWindow().getDecorView());
		Screens.settle(metal.getWindow().getDecorView());
		assertFalse(layout.isDrawerOpen(Gravity.START));
		assertFalse(metal.isFinishing());

		// The second Back shows the rating dialog. Rating opens the market details page, stores
		// smartcomment false and keeps the activity open.
		metal.getOnBackPressedDispatcher().onBackPressed();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(metal.getString(R.string.rate_msg), shadowOf(rate).getMessage().toString());
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=kr.teltevex.metal", nextStarted().getDataString());
		assertFalse(Screens.prefs().getBoolean("smartcomment", true));
		assertFalse(metal.isFinishing());
		// the next Back finishes
		metal.getOnBackPressedDispatcher().onBackPressed();
		assertTrue(metal.isFinishing());
	}

	@Test
	public void rateDialogNoThanksAndLaterFinish() throws Exception {
		Screens.addMagneticSensor();
		installStore();
		int[] buttons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
		for (int button : buttons) {
			// Seeded with smartcount 8 and smartcomment true. Both "no thanks" and "later" finish
			// the activity, but only the neutral "later" button leaves smartcomment true.
			Screens.prefs().edit().putInt("smartcount", 8).putBoolean("smartcomment", true).commit();
			SmartMetal metal = Screens.startMain().get();
			metal.getOnBackPressedDispatcher().onBackPressed();
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(metal.isFinishing());
			assertEquals(button == DialogInterface.BUTTON_NEUTRAL, Screens.prefs().getBoolean("smartcomment", true));
		}
	}

	@Test
	public void backFinishesOutsideTheRatingLaunches() throws Exception {
		Screens.addMagneticSensor();
		installStore();
		// smartcount 6 gives a launch where Back finishes at once, with no rating dialog.
		Screens.prefs().edit().putInt("smartcount", 6).commit();
		SmartMetal metal = Screens.startMain().get();
		metal.getOnBackPressedDispatcher().onBackPressed();
		assertTrue(metal.isFinishing());
	}

	@Test
	public void expiryNoticeAfterAYearOpensTheStore() {
		Screens.addMagneticSensor();
		// releaseDate is static. A clone moved back two years is swapped in, and the finally block
		// puts the original back even if an assertion fails. After that, a fresh launch shows no
		// dialog.
		Calendar release = AppUtils.releaseDate;
		AppUtils.releaseDate = (Calendar) release.clone();
		AppUtils.releaseDate.add(Calendar.YEAR, -2);
		try {
			SmartMetal metal = Screens.startMain().get();
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(metal.getString(R.string.expire_error), shadowOf(notice).getMessage().toString());
			notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("market://details?id=kr.teltevex.metal", nextStarted().getDataString());
		} finally {
			AppUtils.releaseDate = release;
		}
		ShadowDialog.reset();
		Screens.startMain();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void bannerNoFillColoursBottomBarAndOpenedBannerIsRebuilt() throws Exception {
		Screens.addMagneticSensor();
		ActivityController<SmartMetal> controller = Screens.startMain();
		SmartMetal metal = controller.get();
		View bottom = metal.findViewById(R.id.st_bottom);
		assertEquals(metal.findViewById(R.id.ad_container), metal.adView.getParent());
		// The bottom bar starts with the st_port60_b background, and the banner sits in
		// ad_container.
		assertEquals(R.drawable.st_port60_b, resourceOf(bottom));

		// colorStyle 4 picks the _w variant, and landscape picks port55. Style 0 with the +large
		// qualifier in portrait gives st_port50_b. The last update is given the application
		// context after the qualifier change.
		metal.colorStyle = 4;
		metal.updateBottomBar(metal);
		assertEquals(R.drawable.st_port60_w, resourceOf(bottom));
		metal.landscape = true;
		metal.updateBottomBar(metal);
		assertEquals(R.drawable.st_port55_w, resourceOf(bottom));
		metal.colorStyle = 0;
		RuntimeEnvironment.setQualifiers("+large");
		metal.landscape = false;
		metal.updateBottomBar(RuntimeEnvironment.getApplication());
		assertEquals(R.drawable.st_port50_b, resourceOf(bottom));

		// review mode: the bottom bar opens a suggested app's page
		installStore();
		// installStore lets the https store link resolve before the bottom bar is clicked.
		bottom.performClick();
		assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/details?id="));

		ViewGroup container = metal.findViewById(R.id.ad_container);
		Object banner = metal.adView;
		// Opening the banner and then idling 600 ms replaces adView with a new banner, which
		// becomes the container's only child. A stop and restart cycle does the same.
		new MainAdListener(metal).onAdOpened();
		Screens.idle(600);
		assertNotSame(banner, metal.adView);
		assertEquals(1, container.getChildCount());
		assertSame(metal.adView, container.getChildAt(0));
		banner = metal.adView;
		controller.pause().stop().restart().resume();
		Screens.idle(600);
		assertNotSame(banner, metal.adView);
		assertEquals(1, container.getChildCount());
		assertSame(metal.adView, container.getChildAt(0));
	}

	@Test
	public void strengthIndicatorShowsFifteenSecondsAndTapOpensCalibration() {
		SmartMetal metal = Screens.startMain().get();
		Screens.reading(metal.metalView, 50);
		String frame = Screens.draw(metal.metalView);
		// A reading of 50 is drawn padded as "[  50 μT]". The tap at offset (5, 29) inside the
		// strength_4 icon opens the calibration dialog and plays tick3.
		assertTrue(frame.contains("[  50 \u03BCT]"));
		int[] strength = Screens.bitmapAt(frame, "strength_4");
		tap(metal.metalView, strength[0] + 5, strength[1] + 29);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(metal.beepPlayer.soundPool).wasResourcePlayed(R.raw.tick3));

		// A start time 15001 ms ago is 1 ms past fifteen seconds, so no strength_ bitmap is drawn.
		Screens.prefs().edit().putLong("app_start_time", System.currentTimeMillis() - 15001).commit();
		assertFalse(Screens.draw(metal.metalView).contains("strength_"));
	}

	@Test
	public void soundPoolLoadsTheEffectsAndMenuPlaysClicks() {
		Screens.prefs().edit().putString("beepkind_metal", "2").commit();
		SmartMetal metal = Screens.startMain().get();
		// Every loaded sound id is expected to be non-negative. Beep kind 2 maps sound 7 to beep3,
		// and the orientation menu plays tick4.
		for (int id : metal.beepPlayer.soundIds) {
			assertTrue(id >= 0);
		}
		metal.beepPlayer.playSound(7);
		assertTrue(shadowOf(metal.beepPlayer.soundPool).wasResourcePlayed(R.raw.beep3));
		metal.onOptionsItemSelected(menuItem(1));
		assertTrue(shadowOf(metal.beepPlayer.soundPool).wasResourcePlayed(R.raw.tick4));
	}

	@Test
	public void introRerunsWhenStartIsOverAnHourOld() {
		// A start time 3600001 ms ago is 1 ms over an hour. Setting up the activity then starts
		// Intro and finishes SmartMetal.
		Screens.prefs().edit().putLong("app_start_time", System.currentTimeMillis() - 3600001).commit();
		SmartMetal metal = Robolectric.buildActivity(SmartMetal.class).setup().get();
		assertEquals(Intro.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(metal.isFinishing());
	}
}
