/*
 * Connects the UMP consent callbacks to one ConsentInfoLoader, whose consentInfo and activity it
 * reads as shared state. The update's success decides whether to load a form through the loader's
 * static loadConsentForm, and the load's success decides whether to show it. The same instance is
 * passed to show as the dismiss listener, so every outcome ends in this class. Failures are only
 * logged, and nothing retries.
 */
package app.graph;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Success and failure listener of both consent calls: a successful update with a form available
 * loads the form, and a loaded form is shown when consent is required.
 */
final class ConsentListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener, UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        UserMessagingPlatform.OnConsentFormLoadFailureListener, ConsentForm.OnConsentFormDismissedListener {
    private static final String TAG = "ConsentListener";
    /**
     * Both success paths read loader.consentInfo, so it must be set before any callback arrives.
     */
    final ConsentInfoLoader loader;

    ConsentListener(ConsentInfoLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        if (loader.consentInfo.isConsentFormAvailable()) {
            ConsentInfoLoader.loadConsentForm(loader);
        }
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm form) {
        // A form that loads while the status is NOT_REQUIRED or UNKNOWN is dropped without being
        // shown.
        if (loader.consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(loader.activity, this);
        }
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError error) {
        Log.w(TAG, error.getMessage());
    }

    @Override
    public final void onConsentFormLoadFailure(FormError error) {
        Log.w(TAG, error.getMessage());
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        // A dismissal after the user has answered passes null, so only a real error is logged.
        if (error != null) {
            Log.w(TAG, error.getMessage());
        }
    }
}
