package net.daum.mobilead.protocol;

/**
 * Why an ad could not be had.
 */
public enum MobileAdSDKError {
	/** The server answered with no usable ad. */
	AD_DOWNLOAD_ERROR_NOAD,
	/** A request failed or did not answer 200. */
	AD_DOWNLOAD_ERROR_HTTPFAILED,
	/** The ad's images did not all arrive as png, gif or jpeg. */
	AD_DOWNLOAD_ERROR_INVALIDAD
}
