/*
 * Handles a preference click by opening the terms page URL, taken from the my_homepage_terms
 * string, in an app that can view it.
 */
package kr.teltevex.metal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * OnPreferenceClickListener 구현체: 홈페이지 약관 보기
 */
final class TermsClickListener implements Preference.OnPreferenceClickListener {
    final PrefActivity activity;

    TermsClickListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.my_homepage_terms))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returning true marks the click as handled, even when no app could open the page, because
        // that error is only printed.
        return true;
    }
}
