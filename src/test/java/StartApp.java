/*
 * Runs the app's start-up under Robolectric and asserts nothing; it only reports on standard
 * output. The splash activity is fully set up, then the main looper is advanced so that its timed
 * step fires. The Intent that step started is then used to build the next activity. The visible
 * texts in that activity's view tree and the titles of its options menu are printed so a reader
 * sees the first screen.
 */
import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import mobi.minoto.konicare.LandingActivity;
import mobi.minoto.konicare.Splashscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -q test -Dtest=StartApp): Robolectric plays the host. It starts the server
 * stand-in, launches Splashscreen, lets its 2 s pass, builds the LandingActivity it started and
 * prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The server is started before any activity is built.
        backend.StandInServer.start();
        Activity splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // idleFor runs every main-looper task due within 2 s. Without it, getNextStartedActivity
        // would find nothing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started Intent is passed on, so LandingActivity gets whatever extras the splash put
        // in it.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        System.out.println("Splashscreen finished: " + splash.isFinishing() + ", then " + next.getComponent().getShortClassName());
        System.out.println("Screen:");
        print(landing.getWindow().getDecorView());
        RoboMenu menu = new RoboMenu(landing);
        // RoboMenu collects the items that onCreateOptionsMenu adds, so their titles can be listed
        // without a real menu.
        landing.onCreateOptionsMenu(menu);
        System.out.println("Menu:");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println("  " + item.getTitle());
        }
    }

    static void print(View view) {
        // A view that is not VISIBLE skips its whole subtree, and empty texts are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
