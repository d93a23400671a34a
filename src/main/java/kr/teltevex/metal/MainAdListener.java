package kr.teltevex.metal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * 광고 로딩 리스너
 */
final class MainAdListener extends AdListener {
    final SmartMetal metal;

    MainAdListener(SmartMetal metal) {
        super();
        this.metal = metal;
    }

    // 광고 로드 실패시 하단 네비 Bar 색상 처리
    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // Also called when no banner loads, so the bottom bar color is still updated.
        metal.updateBottomBar(metal);
    }

    @Override
    public final void onAdOpened() {
        // adView 클릭시
        SmartMetal.scheduleDelayedAction(metal);
        // Static flag, set on Intro, not on this activity.
        Intro.adOpened = true;
    }
}
