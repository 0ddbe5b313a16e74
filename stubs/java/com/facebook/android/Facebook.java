/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android), an outside SDK that cannot be
 * had here. It does only what the app calls: authorize signs in one stand-in account at once and
 * reports it on the calling thread; the token and its expiry are kept in this object.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
    static final String STANDIN_TOKEN = "standin-token-100001";

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private String accessToken = null;
    private long accessExpires = 0;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        accessToken = STANDIN_TOKEN;
        accessExpires = System.currentTimeMillis() + 60 * 60 * 1000L;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", "3600");
        listener.onComplete(values);
    }

    /** Nothing is pending: authorize has already answered. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** A token that has not expired (an expiry of 0 never expires). */
    public boolean isSessionValid() {
        return accessToken != null
                && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public long getAccessExpires() {
        return accessExpires;
    }
}
