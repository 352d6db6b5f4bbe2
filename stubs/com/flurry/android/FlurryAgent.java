// Stand-in for the analytics SDK: it logs each event it is sent.
package com.flurry.android;

import android.util.Log;

public class FlurryAgent {

    public static void a(String event) {
        Log.i("FlurryAgent", event);
    }
}
