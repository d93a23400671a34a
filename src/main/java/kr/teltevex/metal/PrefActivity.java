package kr.teltevex.metal;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.Button;

/**
 * Settings that SmartMetal reads at its next onStart, the terms page and a close button.
 */
public class PrefActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		findPreference("terms").setOnPreferenceClickListener(new TermsClickListener(this));

		Button close = new Button(this);
		close.setText(R.string.close);
		close.setOnClickListener(new ViewActionClickListener(this, 0));
		getListView().addFooterView(close);
	}
}
