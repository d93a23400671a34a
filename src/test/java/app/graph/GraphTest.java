/*
 * Robolectric tests of TrimmedMeanFilter, of the path that SampleGraph builds and of
 * ConsentListener. They are checked through returned values, the points ShadowPath recorded and
 * the lines ShadowLog captured.
 */
package app.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPath;

import java.util.List;

/** The filters and graph under MetalView, and the consent listener. */
@RunWith(RobolectricTestRunner.class)
public class GraphTest {

	/**
	 * Feeds the values in order and returns the filter's answer to the last one, so the earlier
	 * values have primed it; with no values it returns 0.
	 */
	private static float last(TrimmedMeanFilter filter, float... values) {
		float result = 0;
		for (float value : values) {
			result = filter.filter(value);
		}
		return result;
	}

	@Test
	public void trimmedMeanDropsExtremesBySize() {
		// Each expected value is the mean left after cutting the ends. At size 4 nothing is cut:
		// 11/4 = 2.75. At size 6, dropping 1 and 100 leaves 14/4 = 3.5. At size 8 it leaves 27/6 =
		// 4.5.
		assertEquals(2.75f, last(new TrimmedMeanFilter(4), 1, 2, 3, 5), 1e-6);
		assertEquals(3.5f, last(new TrimmedMeanFilter(6), 1, 2, 3, 4, 5, 100), 1e-6);
		assertEquals(4.5f, last(new TrimmedMeanFilter(8), 1, 2, 3, 4, 5, 6, 7, 100), 1e-6);
		// sizes below 4 act as 4
		assertEquals(2.75f, last(new TrimmedMeanFilter(2), 1, 2, 3, 5), 1e-6);
	}

	@Test
	public void fillingFilterAveragesOnlyCloseValues() {
		TrimmedMeanFilter filter = new TrimmedMeanFilter(10);
		assertEquals(10.1f, last(filter, 10, 10, 10, 10, 10.3f), 1e-4);
		// 50 must come back exactly, so a jump far from the window's values is not averaged in.
		assertEquals(50f, filter.filter(50), 1e-6);
	}

	private static List<ShadowPath.Point> points(Path path) {
		return shadowOf(path).getPoints();
	}

	@Test
	public void graphDrawsOldestFirstAfterWrapAndClampsToDivisor() {
		SampleGraph graph = new SampleGraph();
		graph.setScaleDivisor(100);
		// Sample i has value i. With height 100 and divisor 100, y is 100 minus the value. Point 2
		// at y 98 is value 2, the oldest sample kept after the wrap. The last point, value 151, is
		// clamped to 100 and lands at y 0.
		for (int i = 0; i < 152; i++) {
			graph.addSample(i);
		}
		List<ShadowPath.Point> points = points(graph.buildPath(150, 100, 0, 100));
		assertEquals(98f, points.get(2).getY(), 1e-4);
		assertEquals(0.75f, points.get(2).getX(), 1e-4);
		assertEquals(0f, points.get(points.size() - 1).getY(), 1e-4);

		// After the switch, the two new samples draw from x 0, and a value of 10 out of 100 gives
		// y 90.
		graph.useLargeBuffer();
		graph.addSample(10);
		graph.addSample(20);
		points = points(graph.buildPath(350, 100, 0, 100));
		assertEquals(0f, points.get(2).getX(), 1e-4);
		assertEquals(90f, points.get(2).getY(), 1e-4);
	}

	@Test
	public void consentListenerTakesTheStandInsAnswers() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConsentInfoLoader loader = new ConsentInfoLoader(activity);
		loader.requestConsentUpdate();
		// The update must leave no warning under the listener's tag.
		assertTrue(ShadowLog.getLogsForTag("ConsentListener").isEmpty());

		// Loading a form directly reports its failure through onConsentFormLoadFailure, and that
		// message is the first line logged.
		ConsentInfoLoader.loadConsentForm(loader);
		assertEquals("No consent form is available", ShadowLog.getLogsForTag("ConsentListener").get(0).msg);

		boolean[] shown = {false};
		// The lambda serves as the form's show method. It must not run, because the status read
		// from loader.consentInfo is not REQUIRED here.
		new ConsentListener(loader).onConsentFormLoadSuccess((shownOn, listener) -> shown[0] = true);
		assertFalse(shown[0]);
	}
}
