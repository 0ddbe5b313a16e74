package mobi.minoto.konicare;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.minoto.konicare.constant.SERVICEConstant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared host for the job tests: the server stand-in runs in-process with fresh data for each test,
 * and AsyncTask work runs when settle() is called, so a test drives the app step by step.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RoboBase {

    /**
     * Holds every AsyncTask's background work until settle() runs it; a new one is made for each
     * test.
     */
    PausedExecutorService background;

    @Before
    public void startHost() {
        StandInServer.start();
        StandInServer.reset();
        // A device always holds the app's signing certificate; Robolectric's package has none.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2, 3})};
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    SharedPreferences session() {
        // Mode 0 is private; this is the preference file that the session checks in the tests read
        // and write.
        return app().getSharedPreferences(SERVICEConstant._USER_CREDIT, 0);
    }

    /** Runs queued requests and main-thread work until both are idle. */
    void settle() {
        // Each round idles the main looper and then runs queued work. Main-thread callbacks such
        // as onPostExecute can start new tasks, so it returns only after two runs in a row find
        // nothing queued. After 100 busy rounds it gives up without failing.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (background.runAll() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (background.runAll() == 0) return;
            }
        }
    }

    /** Logs "bunda" in through the login screen, as the user does, and returns the landing it opens. */
    LandingActivity loginAsBunda() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.txt_login)).setText("bunda");
        ((TextView) login.findViewById(R.id.txt_pass)).setText("rahasia123");
        // The click starts the login request; settle() lets it finish and the landing it opens be
        // started.
        login.findViewById(R.id.btn_login).performClick();
        settle();
        // The started intent is consumed and used to build the landing, as the device would.
        return landing(shadowOf(login).getNextStartedActivity());
    }

    LandingActivity landing(Intent intent) {
        // Settled after setup, so requests the landing starts on opening have answered before the
        // test looks.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, intent).setup().get();
        settle();
        return landing;
    }

    LandingActivity landing() {
        return landing(new Intent(app(), LandingActivity.class));
    }

    Fragment page(LandingActivity landing) {
        // Settling first runs pending main-thread work, so the fragment found in the container is
        // the current page.
        settle();
        return landing.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    void menu(LandingActivity landing, String title) {
        // Item ids run from 0 to MENU_LOGIN. Ids below MENU.length take their title from MENU, and
        // the rest use landing.logged, such as "Log In". An unknown title fails the test.
        for (int i = 0; i <= LandingActivity.MENU_LOGIN; i++) {
            String t = i < LandingActivity.MENU.length ? LandingActivity.MENU[i] : landing.logged;
            if (t.equals(title)) {
                landing.onOptionsItemSelected(new RoboMenuItem(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The visible texts under a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so only text a user could read is collected, in depth-first
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
