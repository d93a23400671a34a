package kr.teltevex.metal;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * load URLs inside the WebView instead of an external browser
 */
final class InternalWebViewClient extends WebViewClient {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false lets the WebView load the URL itself.
        return false;
    }
}
