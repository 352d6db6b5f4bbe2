/*
 * Drives ExampleActivity end to end and asserts each printed line. The first ad has both images
 * and a link parameter, while the second has only an icon, so the first load shows a banner and
 * the later reload falls back to the icon layout. A click is checked three ways: by the started
 * intent's URI, the ApiClient log and the FlurryAgent log.
 */
package com.solbelor.bannerad;

import static com.solbelor.bannerad.SlideAdTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solbelor.sdk.api.model.AdList;
import com.solbelor.server.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Runs ExampleActivity with two ads in the ad service and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

    /**
     * Prints first, so the output holds the actual line even when the assertion fails.
     */
    static void print(String expected, String actual) {
        System.out.println(actual);
        assertEquals(expected, actual);
    }

    /**
     * Treats adType 6 as the banner layout, titled from adInfo; any other type reports the title
     * view's text instead.
     */
    static String shown(SlideAd slideAd) {
        return (shadowOf(slideAd.activity.getApplication()).getLatestPopupWindow().isShowing()
                ? "shows " : "hidden ") + (slideAd.adType == 6 ? "banner of " + slideAd.adInfo.title
                : "icon layout: " + slideAd.titleView.getText());
    }

    @Test
    public void run() throws Exception {
        AdList racer = ad("racer", png(8, 8), png(32, 5));
        racer.linkParam = "&referrer=slide";
        ApiClient.instance = new ApiClient();
        ApiClient.instance.getAds().add(racer);
        ApiClient.instance.getAds().add(ad("puzzle", png(8, 8), null));

        SlideAd slideAd = Robolectric.setupActivity(ExampleActivity.class).slideAd;
        // Drains the main looper on each pass until the banner type is set.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return slideAd.adType == 6;
        });
        print("shows banner of racer", shown(slideAd));

        slideAd.rootLayout.performClick();
        // The expected URI is racer's linkUrl followed directly by its linkParam.
        print("opened market://details?id=com.example.racer&referrer=slide",
                "opened " + shadowOf(slideAd.activity).getNextStartedActivity().getDataString());
        await(() -> !ShadowLog.getLogsForTag("FlurryAgent").isEmpty());
        // The report has device=null because this test stores no ANDROID_ID.
        print("ad service got: click package=com.solbelor.bannerad device=null app=app-racer type=6"
                + " language=English country=US",
                "ad service got: " + ShadowLog.getLogsForTag("ApiClient").get(0).msg);
        print("analytics got: SlideBannerAdClick",
                "analytics got: " + ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);

        // Takes the next ad in service order, puzzle, whose null banner URL leaves the icon
        // layout.
        slideAd.loadAd();
        loaded();
        slideAd.show(0);
        print("shows icon layout: puzzle", shown(slideAd));
    }
}
