package com.solbelor.bannerad;

import android.app.Activity;
import android.os.Bundle;

/** Example: an app's Activity that shows a slide ad below its content. */
public class ExampleActivity extends Activity {

    SlideAd slideAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideAd = new SlideAd(this, null);
        setContentView(slideAd);
        slideAd.adjustHeight();
        slideAd.loadAd();
        // The popup drops below the view, so it opens once the view is on screen.
        slideAd.post(() -> slideAd.show(0));
    }
}
