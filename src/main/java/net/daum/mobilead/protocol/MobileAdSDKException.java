/*
 * Carries a MobileAdSDKError so that callers can branch on the kind of error. The message starts
 * with the constant's name, and any detail follows after " : ".
 */
package net.daum.mobilead.protocol;

public class MobileAdSDKException extends Exception {

	private final MobileAdSDKError sdkError;

	public MobileAdSDKException(MobileAdSDKError sdkError) {
		super(sdkError.name());
		this.sdkError = sdkError;
	}

	public MobileAdSDKException(MobileAdSDKError sdkError, String message) {
		super(sdkError.name() + " : " + message);
		this.sdkError = sdkError;
	}

	public MobileAdSDKError getSdkError() {
		return sdkError;
	}
}
