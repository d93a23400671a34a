/*
 * Builds PrefActivity with Robolectric and checks what the settings screen holds and does. It
 * covers the order of the five preference keys, the terms entry opening the terms page and the
 * footer button finishing the activity. It also checks that SeekBarPreference shows its stored int
 * and saves each move.
 */
package kr.teltevex.metal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen and the seek bar preference. */
@RunWith(RobolectricTestRunner.class)
public class PrefActivityTest {

	@Test
	public void settingsTermsAndClose() {
		PrefActivity activity = Robolectric.buildActivity(PrefActivity.class).setup().get();
		PreferenceScreen screen = activity.getPreferenceScreen();
		String[] keys = {"iseffectcompass", "isvibratecompass", "beeplevel_metal", "beepkind_metal", "terms"};
		// The count is checked first, so an added or removed preference fails here before the
		// per-index key checks.
		assertEquals(keys.length, screen.getPreferenceCount());
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], screen.getPreference(i).getKey());
		}
		Preference terms = activity.findPreference("terms");
		terms.getOnPreferenceClickListener().onPreferenceClick(terms);
		// The started intent's data must be exactly the terms page string.
		assertEquals(activity.getString(R.string.my_homepage_terms), shadowOf(activity).getNextStartedActivity().getDataString());

		ListView list = activity.getListView();
		// The close button is added as a footer, so it is the adapter's last item; its view is
		// built and clicked directly.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void seekBarShowsStoredValueAndSavesMoves() {
		PrefActivity activity = Robolectric.buildActivity(PrefActivity.class).setup().get();
		// commit writes the value synchronously, so the preference reads 20 when it builds its
		// view.
		Screens.prefs().edit().putInt("sensitivity", 20).commit();
		SeekBarPreference preference = new SeekBarPreference(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.key, "sensitivity").addAttribute(android.R.attr.text, " uT")
				.addAttribute(android.R.attr.max, "50").build());
		activity.getPreferenceScreen().addPreference(preference);

		ViewGroup dialog = (ViewGroup) preference.onCreateDialogView();
		// The dialog's children are taken by position: child 1 is the value label and child 2 is
		// the seek bar.
		SeekBar seekBar = (SeekBar) dialog.getChildAt(2);
		assertEquals(20, seekBar.getProgress());
		assertEquals(50, seekBar.getMax());
		seekBar.setProgress(30);
		// Moving the bar saves at once, without the dialog closing. The label joins the value to
		// the text attribute " uT", giving "30 uT".
		assertEquals(30, Screens.prefs().getInt("sensitivity", 0));
		assertEquals("30 uT", ((TextView) dialog.getChildAt(1)).getText().toString());
	}
}
