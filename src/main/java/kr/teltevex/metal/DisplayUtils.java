package kr.teltevex.metal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowInsets;

/**
 * Sizes that MetalView lays out around.
 */
final class DisplayUtils {
	private DisplayUtils() {
	}

	/**
	 * Height in pixels of the bars over the top of MetalView: the toolbar, plus the status bar
	 * where it shows. wide is MetalView's flag of that name, true when the view is wider than tall,
	 * where the status bar stays hidden.
	 */
	static int topBarHeight(Context context, boolean wide) {
		int height = 0;
		TypedValue value = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			height = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
		}
		if (!wide && context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The top inset is the status bar's height while it shows, 0 while it is hidden.
			WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
			if (insets != null) {
				height += insets.getSystemWindowInsetTop();
			}
		}
		return height;
	}

	/** A text line's height at the paint's size. */
	static float textHeight(Paint paint) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		return metrics.descent - metrics.ascent;
	}
}
