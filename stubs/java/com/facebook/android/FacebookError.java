/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android), an outside SDK that cannot be
 * had here: the error type reported for a failed Facebook call.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
