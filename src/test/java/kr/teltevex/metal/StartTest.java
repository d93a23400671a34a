/*
 * Follows the launch path. The package manager's launch intent builds Intro, and idling the main
 * looper lets Intro start SmartMetal and finish. SmartMetal is then built from exactly that
 * intent. After Screens sends one sensor event, the test checks that the MetalView is visible and
 * laid out. It prints the toolbar title, the drawer titles and the first drawn line, and asserts
 * the reading text in that line.
 */
package kr.teltevex.metal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the launcher intent opens Intro, which hands over to SmartMetal; prints what the
 * main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		Screens.addMagneticSensor();

		// Building Intro from the launch intent resolved from the manifest follows the same entry
		// as the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Intro intro = Robolectric.buildActivity(Intro.class, launch).setup().get();
		// the ad stand-in answers "no fill", and the intro moves on
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(SmartMetal.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());

		// SmartMetal is built from the intent Intro started, so whatever that intent carries
		// reaches it.
		SmartMetal metal = Robolectric.buildActivity(SmartMetal.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A field of (30, 40, 0) has magnitude sqrt(900 + 1600 + 0) = 50, which is why the drawn
		// line must contain "[50]".
		Screens.send(30, 40, 0, 8);
		MetalView view = metal.findViewById(R.id.custom_view);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);

		Toolbar toolbar = metal.findViewById(R.id.toolbar);
		System.out.println("Toolbar: " + toolbar.getTitle());
		Menu drawer = ((NavigationView) metal.findViewById(R.id.drawer_view)).getMenu();
		StringBuilder items = new StringBuilder("Drawer:");
		for (int i = 0; i < drawer.size(); i++) {
			items.append(i == 0 ? " " : ", ").append(drawer.getItem(i).getTitle());
		}
		System.out.println(items);
		// Only the first line of the drawn text is checked and printed.
		String text = Screens.draw(view).split("\n")[0];
		System.out.println("Reading drawn: " + text);
		assertTrue(text.contains("[50]"));
		assertTrue(text.contains("[x=30,  y=40,  z=0]"));
	}
}
