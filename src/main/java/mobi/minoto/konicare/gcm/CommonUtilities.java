package mobi.minoto.konicare.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public final class CommonUtilities {
     /**
     * Registration URL of the push server.
     */
    final static String SERVER_URL =
            "http://push.example/api/devices/androreg";

    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "BundaKonicare GCM";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION ="mobi.minoto.konicare.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Extra key for the page type carried along with a displayed message.
     */
    public static final String PAGE_TYPE = "pagetype";
    /**
     * Intent's extra that contains the number to be displayed.
     */
    static final String EXTRA_MESSAGE_COUNT = "count";

    /**
     * Notifies UI to display a message.
     *
     * @param context application' context.
     * @param message message to be displayed.
     * @param pageType page type passed along with the message.
     */
    public static void displayMessage(Context context, String message,String pageType) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        // Each broadcast carries a single message, so the count is always 1.
        intent.putExtra(EXTRA_MESSAGE_COUNT, 1);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(PAGE_TYPE,pageType);
        // Reaches every receiver registered for DISPLAY_MESSAGE_ACTION. With none registered,
        // nothing receives the message.
        context.sendBroadcast(intent);

    }
}
