package kr.teltevex.metal;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Custom Preference for SeekBar. Handles storing/retrieving values from the
 * shared preferences.
 */
public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	private SeekBar seekBar;
	private int progress = 0;

	private TextView valueView;
	private TextView messageView;
	private Context context;

	private String dialogMessage;
	private String unitSuffix;

	private int max;
	private int defaultValue;

	/**
	 * Constructor
	 * 
	 */
	public SeekBarPreference(Context context, AttributeSet attr) {

		super(context, attr);

		this.context = context;

		// Attributes are read from the android namespace. "text" supplies the unit suffix, "max"
		// defaults to 100 and "defaultValue" to 0.
		dialogMessage = attr.getAttributeValue(ANDROID_NAMESPACE,
				"dialogMessage");
		unitSuffix = attr.getAttributeValue(ANDROID_NAMESPACE, "text");
		defaultValue = attr.getAttributeIntValue(ANDROID_NAMESPACE,
				"defaultValue", 0);
		max = attr.getAttributeIntValue(ANDROID_NAMESPACE, "max", 100);
	}

	/**
	 * Getter method for the seekbar max value
	 * 
	 */
	public int getMax() {
		return max;
	}

	/*
	 * Setter method for the seekbar max value
	 */
	public void setMax(int max) {

		this.max = max;
	}

	/*
	 * Getter method for the current seekbar value displayed
	 * 
	 * @return : int value of seekbar
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * Setter method for the current seekbar value
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		// Saved too, as the dialog reloads the saved value when it opens.
		if (shouldPersist())
			persistInt(progress);
		// The SeekBar exists only after the dialog view has been created.
		if (seekBar != null)
			seekBar.setProgress(progress);
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// seekBar is created in onCreateDialogView, which runs before binding.
		seekBar.setMax(max);
		seekBar.setProgress(progress);
	}

	/***
	 * Creates the seekbar dialogue view dynamically
	 */
	@Override
	protected View onCreateDialogView() {
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		messageView = new TextView(context);
		if (dialogMessage != null)
			messageView.setText(dialogMessage);
		layout.addView(messageView);

		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(32);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueView, params);

		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Reload the saved value each time the dialog opens.
		if (shouldPersist())
			progress = getPersistedInt(defaultValue);

		// Max is set before progress because SeekBar clamps progress to its current max.
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		// A new bar stands at 0, so moving it to 0 fires no callback: the label is set here.
		String t = String.valueOf(progress);
		valueView.setText(unitSuffix == null ? t : t.concat(unitSuffix));
		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		String t = String.valueOf(value);
		valueView.setText(unitSuffix == null ? t : t.concat(unitSuffix));
		// Also called for programmatic changes, so each move that the change listener accepts is
		// saved at once rather than when the dialog closes.
		if (callChangeListener(value) && shouldPersist())
			persistInt(value);
	}

	/**
	 * onStartTrackingTouch
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}
	/**
	 * onStopTrackingTouch
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		// When not restoring, defaultValue must be an Integer.
		if (restore)
			progress = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		else
			progress = (Integer) defaultValue;
	}
}
