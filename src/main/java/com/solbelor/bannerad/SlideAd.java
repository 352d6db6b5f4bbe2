/*
 * Shows an ad as a popup strip that drops down below this view, in one of two looks: a full banner
 * image or an icon with title, description and action button. setAdInfo or loadAd picks the ad and
 * starts a background thread that downloads its icon and banner bitmaps, then posts a message
 * whose handler picks the layout and records adType. show displays the popup only once an ad is
 * set, and a tap on the popup or its button hides it, records the click, and reports it on a
 * worker thread with an analytics event chosen from adType.
 */
package com.solbelor.bannerad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbelor.bannerad.tracking.AdTracker;
import com.solbelor.server.api.ApiClient;
import com.solbelor.sdk.api.model.AdList;
import com.solbelor.sdk.exception.ApiException;
import com.solbelor.sdk.util.StringUtil;
import com.solbelor.util.DeviceUtil;
import com.solbelor.util.DisplayUtil;
import com.flurry.android.FlurryAgent;

import java.util.Locale;

public class SlideAd extends LinearLayout {

    Button         actionButton;

    RelativeLayout rootLayout;

    Activity       activity;

    ImageView      iconView;

    TextView       titleView;

    TextView       descriptionView;

    private Bitmap iconBitmap;

    private Bitmap backgroundBitmap;

    AdList         adInfo;

    private PopupWindow popupWindow;

    /**
     * Written only by the message handler, 6 for the banner look and 5 for the icon look; it stays
     * 0 until an image load has finished.
     */
    int                 adType;

    /**
     * When true the handler ignores the ad's layout and shows only the icon as an 80 by 80 square.
     */
    private boolean     compact = false;

    public SlideAd(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be an Activity; this cast sits outside the try, so any other context
        // throws here and the view is not built.
        this.activity = (Activity) context;
        // Any failure while building the popup is only printed, so later fields can stay null;
        // adjustHeight, setWidth and hide check popupWindow for null for that reason.
        try {
            popupWindow = new PopupWindow(context, attrs);
            rootLayout =
                    (RelativeLayout) inflate(context, R.layout.slide_layout_ad, null);
            rootLayout.setBackgroundDrawable(AdDrawables.background);
            rootLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    handleClick();
                }
            });

            iconView = rootLayout.findViewById(R.id.slide_icon_id);
            titleView = rootLayout.findViewById(R.id.slide_title_id);

            descriptionView =
                    rootLayout.findViewById(R.id.slide_description_id);
            actionButton =
                    rootLayout.findViewById(R.id.slide_action_button_id);

            if (AdDrawables.buttonBackground != null) {
                actionButton.setBackgroundDrawable(AdDrawables.buttonBackground);
            }
            actionButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    handleClick();
                }
            });

            popupWindow.setContentView(rootLayout);
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // The popup starts 100 pixels high and as wide as the default display in pixels, until
            // adjustHeight or setWidth change it.
            popupWindow.setHeight(100);
            popupWindow.setWidth(displayMetrics.widthPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the current ad and reloads its images; the layout changes only after both downloads
     * finish.
     */
    public void setAdInfo(AdList adInfo) {
        this.adInfo = adInfo;
        try {
            loadImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setAdInfo, but the ad comes from AdManager.nextAd().
     */
    public void loadAd() {
        try {
            adInfo = AdManager.nextAd();
            loadImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void adjustHeight() {
        if (popupWindow != null) {
            popupWindow.setHeight(DisplayUtil.getAdHeight(activity));
        }
    }

    public void setWidth(int width) {
        if (popupWindow != null) {
            popupWindow.setWidth(width);
        }
    }

    /**
     * Runs the downloads off the calling thread and hands the result back through messageHandler.
     */
    private void loadImages() {
        new Thread() {
            @Override
            public void run() {
                // Reads adInfo once into a local, so both bitmaps come from the same ad even if
                // the field changes meanwhile; with no ad, no message is sent and the view keeps
                // its old state.
                AdList ad = adInfo;
                if (ad != null) {
                    iconBitmap = AdManager.loadBitmap(ad.iconUrl);
                    backgroundBitmap = AdManager.loadBitmap(ad.bannerUrl);
                    // Sent only after both bitmaps are loaded, so the handler always sees the pair
                    // together.
                    messageHandler.sendEmptyMessage(19);
                }
            }
        }.start();

    }

    /**
     * Built with the no-argument Handler constructor while the view is being constructed, so
     * handleMessage runs on that thread's looper, not on the download thread, and may touch the
     * views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 19:
                    try {
                        if (compact) {
                            popupWindow.setWidth(80);
                            popupWindow.setHeight(80);
                            rootLayout.setBackgroundDrawable(new BitmapDrawable(iconBitmap));
                            iconView.setVisibility(View.GONE);
                            titleView.setVisibility(View.GONE);
                            descriptionView.setVisibility(View.GONE);
                            actionButton.setVisibility(View.GONE);
                            break;
                        }

                        // Not reached in compact mode, which has already set the icon background
                        // without needing ad data.
                        if (adInfo == null) break;
                        // check the type
                        if (StringUtil.hasText(adInfo.bannerUrl)
                                && backgroundBitmap != null
                                && !backgroundBitmap.isRecycled()) {
                            rootLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
                            iconView.setVisibility(View.GONE);
                            titleView.setVisibility(View.GONE);
                            descriptionView.setVisibility(View.GONE);
                            actionButton.setVisibility(View.GONE);
                            adType = 6;
                        } else {
                            rootLayout.setBackgroundDrawable(AdDrawables.background);
                            iconView.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.VISIBLE);
                            descriptionView.setVisibility(View.VISIBLE);
                            actionButton.setVisibility(View.VISIBLE);

                            iconView.setImageBitmap(iconBitmap);
                            descriptionView.setText(adInfo.description);
                            titleView.setText(adInfo.title);
                            adType = 5;
                        }
                    } catch (OutOfMemoryError oome) {
                        adInfo = null;
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing until an ad is set, then places the popup below this view shifted down by
     * offset pixels.
     */
    public void show(int offset) {
        try {
            if (adInfo != null) {
                popupWindow.showAsDropDown(this, 0, offset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shared by taps on the root layout and on the action button.
     */
    public void handleClick() {
        hide();

        try {
            if (adInfo != null) {
                AdTracker.onAdClicked(activity, adInfo.appId, adInfo.linkUrl, adInfo.linkParam);
                // The id, type and locale values are captured as finals for the worker thread.
                final String appId = adInfo.appId;
                final int type = adType;
                final String displayLanguage = Locale.getDefault().getDisplayLanguage();
                final String country = Locale.getDefault().getCountry();
                new Thread() {
                    public void run() {
                        try {
                            ApiClient.instance.submitClick(
                                    activity.getPackageName(),
                                    DeviceUtil.getDeviceId(activity), appId, type,
                                    displayLanguage, country);
                            // The event follows adType, so a click before the images finished
                            // loading (type 0) is submitted but logs no event.
                            if (type == 6) {
                                FlurryAgent.logEvent("SlideBannerAdClick");
                            } else if (type == 5) {
                                FlurryAgent.logEvent("SlideIconAdClick");
                            }

                        } catch (ApiException e) {
                            // A failed submission is only printed; the click is not retried.
                            e.printStackTrace();
                        }
                    }
                }.start();

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}
