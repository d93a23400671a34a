/*
 * Handles button clicks in one of two modes. Mode 0 finishes the activity. Any other mode opens a
 * store page for one of four suggested apps picked at random. AppUtils.useFirstSuggestions chooses
 * which package list is used, and that path casts the activity to SmartMetal.
 */
package kr.teltevex.metal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 버튼 클릭 이벤트 리스너: 화면 닫기, 추천 앱 열기
 */
final class ViewActionClickListener implements View.OnClickListener {
    public final int mode;
    final Activity activity;

    public ViewActionClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                activity.finish();
                break;
            default:
                try {
                    final String[] suggestedPackages = {
                            "kr.aboy.tools2", "kr.aboy.compass", "kr.teltevex.unit", "kr.teltevex.compass"
                    };
                    final String[] otherPackages = {
                            "kr.aboy.mini", "kr.teltevex.unit", "kr.teltevex.currency", "kr.teltevex.sound"
                    };

                    // Math.random returns a value in [0, 1), so the index is 0 to 3 and fits both
                    // arrays. For example, 0.78 * 4 = 3.12 gives 3.
                    int index = (int) (Math.random() * 4);
                    String suggestedPackage = AppUtils.useFirstSuggestions((SmartMetal) activity) ? suggestedPackages[index] : otherPackages[index];
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + suggestedPackage));

                    // resolveActivity returns null when no app can handle the URL, and in that
                    // case nothing is opened.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                } catch (ActivityNotFoundException | SecurityException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
