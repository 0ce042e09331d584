// Stand-in for TalkingData's TCAgent: keeps the analytics events it is given in memory (and logs them).
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCAgent {
    /** Every event recorded so far, e.g. "N_exam" or "pageStart:home_city". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Kept here only; TalkingData's agent uploads events.
     */
    private static void record(String event) {
        EVENTS.add(event);
        Log.d("TCAgent", event);
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onPageStart(Context context, String pageName) {
        record("pageStart:" + pageName);
    }
}
