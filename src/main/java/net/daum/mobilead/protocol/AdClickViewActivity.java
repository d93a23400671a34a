/*
 * Opens the URL from the launching intent's "webview_url" extra in a WebView that fills the
 * activity, with page events going to an AdClickWebViewClient given this activity.
 */
package net.daum.mobilead.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public final class AdClickViewActivity extends Activity {
	
	private WebView mAdsWebView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        Bundle bundle = this.getIntent().getExtras();
        
        mAdsWebView = new WebView(this.getApplication().getApplicationContext());
        mAdsWebView.setWebViewClient(new AdClickWebViewClient(this));
        
        mAdsWebView.loadUrl(bundle.getString("webview_url"));
        
        setContentView(mAdsWebView);
	}
}
