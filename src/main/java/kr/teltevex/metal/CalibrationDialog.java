/*
 * Builds a scrollable compass-calibration dialog but does not show it. The dialog is a vertical
 * column holding a title, a spacer, two instruction texts and two illustrations, with a Close
 * button and a button that opens a calibration video. The abstract class holds only the static
 * create method, and SmartMetal calls it from the navigation drawer and shows the result.
 */
package kr.teltevex.metal;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class CalibrationDialog {

	public static AlertDialog create(final Context context) {
		ScrollView scrollView = new ScrollView(context);
		LinearLayout linearLayout = new LinearLayout(context);
		scrollView.addView(linearLayout);
		AlertDialog.Builder  builder = new AlertDialog.Builder(context, R.style.MyDialog_LIGHT);
		builder.setView(scrollView);
        builder.setTitle(R.string.menu_calibration).setIcon(R.drawable.drawer_calibrate);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(40, 10, 20, 10);
        TextView textView = new TextView(context);
        // setTextAppearance also sets a text color, so setTextColor has to come after it, as here
        // and below, or the grey set here would be replaced by the appearance's color.
        textView.setTextAppearance(context, android.R.style.TextAppearance_Medium_Inverse); 
        textView.setText(R.string.info_title_calibrate);
        textView.setTextColor(context.getResources().getColor(R.color.md_grey_900));
        linearLayout.addView(textView);
        textView = new TextView(context);
        textView.setTextSize(10.0f);
        // A blank line in small text gives a vertical gap between the title and the instructions.
        textView.setText("\n");
        textView.setContentDescription("void");
        linearLayout.addView(textView);
        textView = new TextView(context);
        textView.setTextAppearance(context, android.R.style.TextAppearance_Small_Inverse);
        textView.setText(R.string.info_msg_calibrate1);
        textView.setTextColor(context.getResources().getColor(R.color.md_grey_650));
        linearLayout.addView(textView);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.compass_8motion);
        linearLayout.addView(imageView);
        textView = new TextView(context);
        textView.setTextAppearance(context, android.R.style.TextAppearance_Small_Inverse);
        textView.setTextColor(context.getResources().getColor(R.color.md_grey_650));
        textView.setText(R.string.info_msg_calibrate2);
        linearLayout.addView(textView);
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.compass_3axis);
        linearLayout.addView(imageView);
    	// Close uses DismissClickListener mode 0, which only dismisses. The neutral button uses
    	// CompassDialogListener mode 0, which opens the calibration video through
    	// AppUtils.openYoutube and then dismisses.
    	builder.setPositiveButton(R.string.close, new DismissClickListener(0) );
    	builder.setNeutralButton(R.string.visit_youtube, new CompassDialogListener(context, 0));
		return builder.create();		
	}
}
