// Stand-in for the User Messaging Platform's consent information: there is no consent server
// here, so an update succeeds, consent is not required and no form is available.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consent.ConsentInformation;
import consent.ConsentRequestParameters;

public final class zzj implements ConsentInformation {
    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        success.onConsentInfoUpdateSuccess();
    }

    @Override
    public int getConsentStatus() {
        return CONSENT_STATUS_NOT_REQUIRED;
    }

    @Override
    public boolean isConsentFormAvailable() {
        return false;
    }
}
