/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), an outside SDK that
 * cannot be had here. It does only what the app calls: one tracker that logs each hit.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {
    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null)
            instance = new EasyTracker();
        return instance;
    }
}
