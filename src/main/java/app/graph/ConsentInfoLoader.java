/*
 * Fetches the user's consent status through Google's User Messaging Platform and loads its consent
 * form, handing each outcome to ConsentListener instances tied to this loader. The activity and
 * consent information are captured once at construction and reused by both calls.
 */
package app.graph;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentInfoLoader {
    final Activity activity;
    final ConsentInformation consentInfo;

    public ConsentInfoLoader(Activity activity) {
        this.activity = activity;
        this.consentInfo = UserMessagingPlatform.getConsentInformation(activity);
    }

    /**
     * Static entry that takes the loader explicitly; success and failure each get their own
     * listener, both bound to the same loader.
     */
    static void loadConsentForm(ConsentInfoLoader consentInfoLoader) {
        ConsentListener successListener = new ConsentListener(consentInfoLoader);
        ConsentListener failureListener = new ConsentListener(consentInfoLoader);
        UserMessagingPlatform.loadConsentForm(consentInfoLoader.activity, successListener, failureListener);
    }

    public final void requestConsentUpdate() {
        ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().build();
        ConsentListener successListener = new ConsentListener(this);
        ConsentListener failureListener = new ConsentListener(this);
        this.consentInfo.requestConsentInfoUpdate(this.activity, parameters, successListener, failureListener);
    }
}
