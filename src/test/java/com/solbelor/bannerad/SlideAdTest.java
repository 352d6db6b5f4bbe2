/*
 * Exercises SlideAd under Robolectric on a plain Activity, with a fresh ad service and view for
 * each test. Tests supply ads through setAdInfo, or through the service list with loadAd. They
 * then wait via loaded for the asynchronous image work before reading views or the popup. PNG
 * sizes are chosen so an image's width shows which view received it, and the static helpers are
 * shared with ExampleTest.
 */
package com.solbelor.bannerad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import com.solbelor.sdk.api.model.AdList;
import com.solbelor.server.api.ApiClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SlideAdTest {

    Activity activity;

    SlideAd slideAd;

    @Before
    public void setUp() {
        // A fresh client for each test, so ads that one test adds never reach another.
        ApiClient.instance = new ApiClient();
        activity = Robolectric.setupActivity(Activity.class);
        slideAd = new SlideAd(activity, null);
        activity.setContentView(slideAd);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Busy-waits with Thread.yield for up to 5000 ms, then checks once more, so a late success
     * passes and a timeout fails with "timed out".
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the images load and message 19 arrive. */
    static void loaded() {
        // Waiting for a pending message first matters, because idling at once could run before the
        // load posts its result and leave the views unchanged.
        await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AdList ad(String title, String iconUrl, String bannerUrl) {
        AdList ad = new AdList();
        ad.appId = "app-" + title;
        ad.title = title;
        ad.description = "About " + title;
        ad.iconUrl = iconUrl;
        ad.bannerUrl = bannerUrl;
        ad.linkUrl = "market://details?id=com.example." + title;
        return ad;
    }

    /**
     * Writes a blank RGB PNG of the given size to a temp file that is deleted at JVM exit, and
     * returns its file: URI for use as an image URL.
     */
    static String png(int width, int height) throws Exception {
        File file = File.createTempFile("slide", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    PopupWindow shownPopup() {
        // With no image URLs, the ad takes the icon layout.
        slideAd.setAdInfo(ad("game", null, null));
        loaded();
        slideAd.show(0);
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void createsFullWidthPopupWhoseButtonClicks() {
        PopupWindow popup = shownPopup();
        assertEquals(320, popup.getWidth());
        assertEquals(100, popup.getHeight());
        assertEquals(slideAd.rootLayout, popup.getContentView());
        slideAd.actionButton.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // The service holds no ads here, and the second click passes as long as it throws nothing.
        slideAd.loadAd();
        slideAd.actionButton.performClick();
    }

    @Test
    public void showsBannerWhenItLoadsElseIconLayout() throws Exception {
        slideAd.setAdInfo(ad("game", png(8, 8), png(32, 5)));
        loaded();
        assertEquals(6, slideAd.adType);
        // Width 32 identifies the banner PNG as the root background, not the 8-wide icon.
        assertEquals(32, ((BitmapDrawable) slideAd.rootLayout.getBackground()).getBitmap().getWidth());
        assertEquals(View.GONE, slideAd.titleView.getVisibility());

        // A banner that can't be read falls back to the icon layout.
        slideAd.setAdInfo(ad("tool", png(8, 8), "file:/no/such/banner.png"));
        loaded();
        assertEquals(5, slideAd.adType);
        assertEquals(AdDrawables.background, slideAd.rootLayout.getBackground());
        assertEquals("tool", slideAd.titleView.getText().toString());
        assertEquals("About tool", slideAd.descriptionView.getText().toString());
        assertEquals(View.VISIBLE, slideAd.actionButton.getVisibility());
        assertEquals(8, ((BitmapDrawable) slideAd.iconView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void loadsTheServiceAdsInTurnAndShowsNothingWithoutOne() {
        // With the service empty, show opens no popup at all.
        slideAd.loadAd();
        slideAd.show(0);
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());

        ApiClient.instance.getAds().add(ad("first", null, null));
        ApiClient.instance.getAds().add(ad("second", null, null));
        // The order matches AdManager.nextAd: a lastAd left from an earlier test is absent from
        // the new list, so indexOf gives -1 and index 0 comes first. Then (0+1)%2 gives 1, and
        // (1+1)%2 wraps back to 0.
        for (String title : new String[] {"first", "second", "first"}) {
            slideAd.loadAd();
            loaded();
            assertEquals(title, slideAd.titleView.getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void fitsHeightToFiftyDp() {
        PopupWindow popup = shownPopup();
        slideAd.adjustHeight();
        // 150 is round(50 × 3), that is 50 dp at xxhdpi's density of 3, as DisplayUtil.getAdHeight
        // computes it.
        assertEquals(150, popup.getHeight());
    }

    @Test
    public void setsWidth() {
        PopupWindow popup = shownPopup();
        slideAd.setWidth(200);
        assertEquals(200, popup.getWidth());
    }

    @Test
    public void hides() {
        PopupWindow popup = shownPopup();
        slideAd.hide();
        assertFalse(popup.isShowing());
    }

    @Test
    public void clickOpensLinkAndReportsIconAd() {
        // Stores an ANDROID_ID so the click report carries device=dev-1 rather than null.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        shownPopup();
        slideAd.handleClick();
        assertEquals("market://details?id=com.example.game",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Waits for the analytics event before reading either log.
        await(() -> !ShadowLog.getLogsForTag("FlurryAgent").isEmpty());
        assertEquals("click package=com.solbelor.bannerad device=dev-1 app=app-game type=5"
                + " language=English country=US", ShadowLog.getLogsForTag("ApiClient").get(0).msg);
        // An icon-layout click logs SlideIconAdClick, whereas ExampleTest's banner click logs
        // SlideBannerAdClick.
        assertEquals("SlideIconAdClick", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
    }
}
