/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android), an outside SDK that cannot be
 * had here: the error type of Facebook.DialogListener.onError.
 */
package com.facebook.android;

public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}
