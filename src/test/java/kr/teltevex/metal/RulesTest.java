/*
 * Checks the rules that turn a reading into what SmartMetal shows and plays. These are the level
 * bar's colour and strength bitmap for each band of values, how often SoundEffectPlayer ticks at a
 * given rate, forced landscape on a wide display and the dial's size for a stored device width.
 * Readings go in through Screens.reading, and frames are read back through ShadowCanvas.
 */
package kr.teltevex.metal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDisplay;

/** The rules under the reading: colours, strength bars, tick interval, device size and scale. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** The colour the frame fills the level bar with. */
	private static int levelColour(MetalView view, int value) {
		Screens.reading(view, value);
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// The level bar is taken to be the last path drawn in the frame, so its paint gives the
		// colour.
		return drawn.getDrawnPathPaint(drawn.getPathPaintHistoryCount() - 1).getColor();
	}

	@Test
	public void levelColourAndStrengthBarFollowTheValue() {
		MetalView view = Screens.startMain().get().metalView;
		// Pairs sit on both sides of each band edge (20/21, 39/40, 60/61, 99/100), so a moved
		// boundary changes one expected colour.
		int[][] valueToColour = {{10, -1337956865}, {20, -1337956865}, {21, -1204128513}, {39, -1207906022},
				{40, 0xB000CC00}, {60, 0xB000CC00}, {61, -1274165237}, {99, -1258355189}, {100, -1325465600}};
		for (int[] pair : valueToColour) {
			assertEquals("value " + pair[0], pair[1], levelColour(view, pair[0]));
		}
		// Bars step at 40 and 61. 35 and 39 give bar 3, 40 and 60 give bar 4, 61 and 80 give bar
		// 5, and 0 gives bar 0.
		int[][] valueToBar = {{0, 0}, {35, 3}, {39, 3}, {40, 4}, {60, 4}, {61, 5}, {80, 5}};
		for (int[] pair : valueToBar) {
			Screens.reading(view, pair[0]);
			String frame = Screens.draw(view);
			// The trailing space stops strength_1 from also matching a longer name such as
			// strength_10.
			assertTrue("value " + pair[0], frame.contains("drawable/strength_" + pair[1] + " "));
		}
	}

	@Test
	public void tickIntervalShrinksWithRateAndRateZeroIsFastest() throws Exception {
		SoundEffectPlayer player = new SoundEffectPlayer(RuntimeEnvironment.getApplication());
		player.initSoundPool(0);
		Screens.idle(200);
		// {sleep before, rate, ticks played so far}: rate 0 and 110 wait 120 ms, 80 waits 1050, 50 waits 2100
		int[][] steps = {{150, 0, 1}, {0, 0, 1}, {150, 0, 2}, {150, 80, 2}, {0, 110, 3}, {150, 50, 3}};
		// Trace with the waits above. The first rate-0 call plays, and the call right after it is
		// too soon. After 150 ms more it plays again. Rate 80 needs 1050 ms, so it stays silent.
		// Rate 110 needs 120 ms, and 150 ms have passed since the last tick, so it plays. Rate 50
		// needs 2100 ms and stays silent.
		for (int[] step : steps) {
			Thread.sleep(step[0]);
			player.playTick(step[1]);
			assertEquals(step[2], shadowOf(player.soundPool).getResourcePlaybacks(R.raw.beep1).size());
		}
	}

	@Test
	public void wideDisplayForcesLandscapeAndRestart() {
		// At 60 dpi each way, the width is the longer side, 470 px / 60 dpi * 25.4, about 199 mm.
		// That width must store islandscape and devicewidth, request landscape and leave metalView
		// null.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setXdpi(60);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setYdpi(60);
		SmartMetal metal = Screens.startMain().get();
		assertTrue(Screens.prefs().getBoolean("islandscape", false));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, metal.getRequestedOrientation());
		assertEquals(470 / 60f * 25.4f, Float.parseFloat(Screens.prefs().getString("devicewidth", "0")), 0.1);
		assertNull(metal.metalView);
	}

	@Test
	public void largeDeviceWidthScalesTheDial() {
		// A stored devicewidth of 160 mm draws ring 0 at 223 px, and 200 mm draws it at 172 px, so
		// a wider device gets a smaller dial. Each startMain builds a new activity that reads the
		// stored value.
		Screens.prefs().edit().putString("devicewidth", "160").commit();
		MetalView view = Screens.startMain().get().metalView;
		assertTrue(Screens.draw(view).contains("metal_ring0 scaled to 223 x 223"));

		Screens.prefs().edit().putString("devicewidth", "200").commit();
		view = Screens.startMain().get().metalView;
		assertTrue(Screens.draw(view).contains("metal_ring0 scaled to 172 x 172"));
	}
}
