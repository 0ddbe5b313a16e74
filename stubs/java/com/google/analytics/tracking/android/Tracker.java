/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), an outside SDK that
 * cannot be had here. It does only what the app calls: every field set and every hit sent is
 * written to the log, and nothing is kept or sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {
    static final String TAG = "GAv3StandIn";

    public void set(String key, String value) {
        Log.i(TAG, "set " + key + " = " + value);
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "hit " + params);
    }
}
