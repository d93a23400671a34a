package kr.teltevex.metal;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * ActionBarDrawerToggle 서브 클래스: 좌측 네비 드로어
 */
final class DrawerToggleListener extends ActionBarDrawerToggle {
    final SmartMetal metal;

    DrawerToggleListener(SmartMetal metal, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.metal = metal;
    }

    /**
     * Called when a drawer has settled in a completely closed state.
     */
    @Override
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // The banner is hidden only in landscape while the drawer is open. It is shown again after
        // super completes the close.
        if (metal.adView != null && metal.landscape) {
            metal.adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when a drawer has settled in a completely open state.
     */
    @Override
    public final void onDrawerOpened(View drawerView) {
        // Hidden before super handles the open, so the banner does not sit over the settled
        // drawer.
        if (metal.adView != null && metal.landscape) {
            metal.adView.setVisibility(View.INVISIBLE);
        }
        super.onDrawerOpened(drawerView);
    }
}
