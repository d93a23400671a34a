// Stand-in for the User Messaging Platform's consent form loader: no form is available here, so a
// load answers through the failure listener.
package com.google.android.gms.internal.consent_sdk;

import consent.ConsentForm;
import consent.FormError;

public final class FormLoader {
    /** The platform's code for a form that is not available. */
    static final int FORM_UNAVAILABLE = 3;

    public void zzb(ConsentForm.OnConsentFormLoadSuccessListener success,
            ConsentForm.OnConsentFormLoadFailureListener failure) {
        failure.onConsentFormLoadFailure(new FormError(FORM_UNAVAILABLE, "No consent form is available"));
    }
}
