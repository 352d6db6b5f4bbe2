// Stand-in for the ad service's client (an ad service is not rebuilt here): it serves the ads
// kept in memory, which whoever plays the advertiser adds to, and logs each click it is sent.
package com.solbelor.server.api;

import android.util.Log;

import com.solbelor.sdk.api.model.AdList;
import com.solbelor.sdk.exception.ApiException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiClient {

    public static ApiClient instance = new ApiClient();

    private final List<AdList> ads = new CopyOnWriteArrayList<>();

    public List<AdList> getAds() {
        return ads;
    }

    public void submitClick(String packageName, String deviceId, String appId, int adType,
            String displayLanguage, String country) throws ApiException {
        Log.i("ApiClient", "click package=" + packageName + " device=" + deviceId + " app=" + appId
                + " type=" + adType + " language=" + displayLanguage + " country=" + country);
    }
}
