package app.graph;

import android.app.Activity;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzj;

import consent.ConsentRequestParameters;
import consent.ConsentRequestParametersBuilder;

public final class ConsentInfoLoader {
    final Activity activity;
    final zzj consentInfo;

    /**
     * consentInfo is obtained once per loader from the activity passed in.
     */
    public ConsentInfoLoader(Activity activity) {
        this.activity = activity;
        this.consentInfo = zza.zza(activity).zzb();
    }

    /**
     * Separate listener instances handle success and failure, and both are bound to the same
     * loader.
     */
    static void loadConsentForm(ConsentInfoLoader consentInfoLoader) {
        ConsentListener successListener = new ConsentListener(consentInfoLoader);
        ConsentListener failureListener = new ConsentListener(consentInfoLoader);
        zza.zza(consentInfoLoader.activity).zzc().zzb(successListener, failureListener);
    }

    /**
     * Parameters are built fresh on every call, and the activity is passed along with them.
     */
    public final void requestConsentUpdate() {
        ConsentRequestParametersBuilder consentRequestParametersBuilder = new ConsentRequestParametersBuilder();
        consentRequestParametersBuilder.prepare();
        ConsentRequestParameters parameters = consentRequestParametersBuilder.build();
        ConsentListener successListener = new ConsentListener(this);
        ConsentListener failureListener = new ConsentListener(this);
        this.consentInfo.requestConsentInfoUpdate(this.activity, parameters, successListener, failureListener);
    }
}
