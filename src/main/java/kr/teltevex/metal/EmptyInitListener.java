/*
 * Completion callback for Mobile Ads SDK initialization that ignores the status, for callers that
 * need a listener but no follow-up.
 */
package kr.teltevex.metal;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class EmptyInitListener implements OnInitializationCompleteListener {
        @Override
        public final void onInitializationComplete(InitializationStatus initializationStatus) {
        }
    }
