package com.solbelor.bannerad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solbelor.sdk.api.model.AdList;
import com.solbelor.sdk.util.StringUtil;
import com.solbelor.server.api.ApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

class AdManager {

    private static AdList lastAd;

    /** The ad after the one given last, in the ad service's order; null when it holds none. */
    static synchronized AdList nextAd() {
        List<AdList> ads = ApiClient.instance.getAds();
        if (ads.isEmpty()) {
            return null;
        }
        lastAd = ads.get((ads.indexOf(lastAd) + 1) % ads.size());
        return lastAd;
    }

    /** The image at the URL, or null when the URL is empty, wrong or unreadable. */
    static Bitmap loadBitmap(String url) {
        if (!StringUtil.hasText(url)) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
