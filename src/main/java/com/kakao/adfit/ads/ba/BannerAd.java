/*
 * Holds a banner ad's markup and size, numbers each instance, and reports whether the fields form
 * an HTML banner.
 */
package com.kakao.adfit.ads.ba;

import com.kakao.adfit.ads.c;
import com.kakao.adfit.common.b.q;
import com.kakao.adfit.common.json.Ad;

public class BannerAd extends Ad {

    // Necessary values
    public String mimeType;
    public String content;
    public Integer width;
    public Integer height;

    private static int idCounter = 0;
    public BannerAd(Class<?> clazz) {
        super(clazz);
        // Pre-increment gives the first instance 1 and the second 2.
        modelId = ++idCounter;
    }

    public boolean isValid() {
        c.a("BannerAd", this.mimeType);
        // Type and mime type are matched ignoring case.
        if (q.c(type) || !type.equalsIgnoreCase("banner")) {
            return false;
        }

        if (q.c(content)) {
            return false;
        }

        if (q.c(mimeType) || !mimeType.equalsIgnoreCase("text/html")) {
            return false;
        }

        // Only presence is checked, so a zero width or height still passes.
        if (width == null) {
            return false;
        }

        if (height == null) {
            return false;
        }
        return true;
    }
}
