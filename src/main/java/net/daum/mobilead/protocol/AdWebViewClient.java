package net.daum.mobilead.protocol;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class AdWebViewClient extends WebViewClient {
    
    private RelativeLayout parentLayout;
    private AdChangedHandler handler;
    private WebView oldWebView;
    private boolean stateError;
    
    /**
     * 
     * @param layout
     */
    public AdWebViewClient(RelativeLayout layout) {
        this.parentLayout = layout;
    }
    
    /**
     * Swaps the loaded page into the parent layout and destroys the previous one.
     */
    @Override
    public void onPageFinished(WebView view, String url) { 
        // After any load error, finished pages are no longer swapped in until setAdChangedHandler
        // clears the flag.
        if(!stateError) {
            parentLayout.removeAllViews();
            parentLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)parentLayout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW);
            
            // The previous view is destroyed only after the new one has replaced it in the layout, and
            // not when the same view finishes loading again.
            if(oldWebView != null && oldWebView != view) {
                oldWebView.destroy();
            }
            
            oldWebView = view;
            
            if (handler != null) {
                handler.onAdChanged();
            }
        }
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.stateError = true;
        if (handler != null) {
            handler.onError(errorCode, description);
        }
    }
    
    /**
     * 
     * @param handler
     */
    public void setAdChangedHandler(AdChangedHandler handler) {
        // Also clears the error flag, so setting a handler re-enables page swaps.
        this.handler = handler;
        this.stateError = false;
    }
}
