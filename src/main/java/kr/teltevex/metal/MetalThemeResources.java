/*
 * Maps a theme number and an orientation to the colours, bitmaps and background drawable used to
 * draw the metal screen. Themes 1 to 4 pick their own assets, and any other number falls back to
 * the theme 0 set. Theme 4 also replaces the resource colours with fixed ARGB values. Theme and
 * orientation are fixed at construction. getBackgroundResource also sets the activity's navigation
 * bar colour as a side effect.
 */
package kr.teltevex.metal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Window;

public final class MetalThemeResources {
    // ================================================================================
    // Members
    // ================================================================================
    private final Resources resources;
    private final Context context;
    private int theme = 0;
    /**
     * This boxed Boolean is unboxed in getBackgroundResource, so a null value there throws a
     * NullPointerException.
     */
    private final Boolean landscape;

    // ================================================================================
    // Constructor
    // ================================================================================
    protected MetalThemeResources(Context context, int newTheme, Boolean isLandscape) {
        super();
        this.context = context;
        this.resources = context.getResources();
        this.theme = newTheme;
        this.landscape = isLandscape;
    }

    // ================================================================================
    // Methods
    // ================================================================================
    protected final int getWhiteColor() {
        // Theme 4 returns opaque black, 0xFF000000, in place of the resource colour. Every other
        // theme reads R.color.white_color.
        return theme != 4 ? resources.getColor(R.color.white_color) : 0xFF000000;
    }

    protected final int getGreyLightColor() {
        // For theme 4 the alpha byte is 0xC0, 192 of 255, so the black is about 75 percent opaque.
        return theme != 4 ? resources.getColor(R.color.greylight_color) : 0xC0000000;
    }

    protected final int getMetalColor() {
        // For theme 4 the alpha byte is 0x1D, 29 of 255, so this colour is mostly transparent.
        return theme != 4 ? resources.getColor(R.color.metal_color) : 0x1D201000;
    }

    protected final Bitmap getRingBitmap() {
        // Theme 2 loads metal_ring3 and theme 3 loads metal_ring2, while unmatched themes load
        // metal_ring0. A new Bitmap is decoded on every call.
        return BitmapFactory.decodeResource(resources,
                theme == 1 ? R.drawable.metal_ring1 : theme == 2 ? R.drawable.metal_ring3 : theme == 3 ? R.drawable.metal_ring2 : theme == 4 ? R.drawable.metal_ring4 : R.drawable.metal_ring0);
    }

    protected final Bitmap getDigitBitmap(int n) {
        // Themes 0, 2 and 4 use the metal_num0 digit set, and all other themes use the metal_num1
        // set. An n from 1 to 9 picks that digit, and any other n, including 0, negatives or 10,
        // gives the 0 image. For example, theme 3 with n 7 loads metal_num1_7.
        int imageId = theme == 0 || theme == 2 || theme == 4 ?
                n == 1 ? R.drawable.metal_num0_1 : n == 2 ? R.drawable.metal_num0_2 :
                        n == 3 ? R.drawable.metal_num0_3 : n == 4 ? R.drawable.metal_num0_4 :
                                n == 5 ? R.drawable.metal_num0_5 : n == 6 ? R.drawable.metal_num0_6 :
                                        n == 7 ? R.drawable.metal_num0_7 : n == 8 ? R.drawable.metal_num0_8 :
                                                n == 9 ? R.drawable.metal_num0_9 : R.drawable.metal_num0_0 :

                n == 1 ? R.drawable.metal_num1_1 : n == 2 ? R.drawable.metal_num1_2 :
                        n == 3 ? R.drawable.metal_num1_3 : n == 4 ? R.drawable.metal_num1_4 :
                                n == 5 ? R.drawable.metal_num1_5 : n == 6 ? R.drawable.metal_num1_6 :
                                        n == 7 ? R.drawable.metal_num1_7 : n == 8 ? R.drawable.metal_num1_8 :
                                                n == 9 ? R.drawable.metal_num1_9 : R.drawable.metal_num1_0;
        return BitmapFactory.decodeResource(resources, imageId);
    }

    protected final int getBackgroundResource() {
        Window window;
        int color;
        // The context must be an Activity, or the cast fails. Night mode overrides the theme for
        // the navigation bar color only; the returned background still follows the theme.
        if ((resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            window = ((Activity) context).getWindow();
            color = 0xff000000;
        } else if (theme == 1) {
            window = ((Activity) context).getWindow();
            color = 0xff123463;
        } else if (theme == 2) {
            window = ((Activity) context).getWindow();
            color = 0xff257f16;
        } else if (theme == 3) {
            window = ((Activity) context).getWindow();
            color = 0xff610910;
        } else if (theme == 4) {
            window = ((Activity) context).getWindow();
            color = 0xffffab00;
        } else {
            window = ((Activity) context).getWindow();
            color = 0xff212121;
        }
        // Every branch fetches the same window, so only the colour differs between them.
        window.setNavigationBarColor(color);

        // As with the ring, theme 2 maps to the 3 backgrounds and theme 3 to the 2 backgrounds.
        // For example, theme 2 in landscape returns back_metal_land3, and an unmatched theme in
        // portrait returns back_metal_port0.
        return theme == 1 ? landscape ? R.drawable.back_metal_land1 : R.drawable.back_metal_port1 :
                theme == 2 ? landscape ? R.drawable.back_metal_land3 : R.drawable.back_metal_port3 :
                        theme == 3 ? landscape ? R.drawable.back_metal_land2 : R.drawable.back_metal_port2 :
                                theme == 4 ? landscape ? R.drawable.back_metal_land4 : R.drawable.back_metal_port4 :
                                        landscape ? R.drawable.back_metal_land0 : R.drawable.back_metal_port0;
    }
}
