// Stand-in for the User Messaging Platform's internal entry point, under the name that
// app.graph.ConsentInfoLoader imports: zzb() gives the consent information, zzc() the form loader.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

public final class zza {
    private final zzj consentInformation = new zzj();

    private zza() {
    }

    public static zza zza(Context context) {
        return new zza();
    }

    public zzj zzb() {
        return consentInformation;
    }

    public FormLoader zzc() {
        return new FormLoader();
    }
}
