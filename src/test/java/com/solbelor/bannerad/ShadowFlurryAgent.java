package com.solbelor.bannerad;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Logs each analytics event under the tag FlurryAgent, where the tests read it. */
@Implements(FlurryAgent.class)
public class ShadowFlurryAgent {

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String event) {
        Log.i("FlurryAgent", event);
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }
}
