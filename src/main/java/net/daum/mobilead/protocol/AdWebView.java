/*
 * A WebView for showing ad content without user interaction: scrollbars, focus and clicks are off,
 * JavaScript is on, and text defaults to UTF-8.
 */
package net.daum.mobilead.protocol;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class AdWebView extends WebView {
    
    public AdWebView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName("utf-8");
    }

    /**
     * Touches are ignored.
     */
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // Returning false reports each touch as unhandled.
        return false;
    }
}
