package net.daum.mobilead.protocol;

/**
 * Told by AdWebViewClient when a new ad page has replaced the old one, or when a page failed.
 */
public interface AdChangedHandler {

	void onAdChanged();

	void onError(int errorCode, String description);
}
