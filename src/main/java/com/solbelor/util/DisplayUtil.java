package com.solbelor.util;

import android.app.Activity;

public class DisplayUtil {

    /** The ad height in px: 50 dp at the activity's display density. */
    public static int getAdHeight(Activity activity) {
        return Math.round(50 * activity.getResources().getDisplayMetrics().density);
    }
}
