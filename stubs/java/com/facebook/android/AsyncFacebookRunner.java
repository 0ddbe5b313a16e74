/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android), an outside SDK that cannot be
 * had here. It does only what the app calls: request("me") answers, on the calling thread, the
 * profile of the one stand-in account; any other path gets onFacebookError.
 */
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }

    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    /**
     * The held facebook object is never used here, unlike the real runner, which sends its request
     * through it on a new thread.
     */
    public void request(String graphPath, RequestListener listener) {
        if ("me".equals(graphPath)) {
            listener.onComplete("{\"id\":\"100001\",\"name\":\"Bunda Stand-in\","
                    + "\"email\":\"bunda.standin@example.com\"}", null);
        } else {
            listener.onFacebookError(new FacebookError("Unknown path: " + graphPath), null);
        }
    }
}
