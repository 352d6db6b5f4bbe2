package com.solbelor.bannerad.tracking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solbelor.sdk.util.StringUtil;

public class AdTracker {

    /** Opens the ad's link, with its parameter appended when it has one. */
    public static void onAdClicked(Activity activity, String appId, String linkUrl,
            String linkParam) {
        String link = StringUtil.hasText(linkParam) ? linkUrl + linkParam : linkUrl;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
