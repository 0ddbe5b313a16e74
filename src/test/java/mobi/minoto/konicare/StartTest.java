/*
 * Covers the app start through the splash screen and the page history of the landing hub. splash()
 * runs the splash on the looper clock, checks that nothing is started just before 2 s and that the
 * landing is started just after, then builds that landing from the started intent. The tests check
 * the logged-out home, leaving with Back during the splash, a configuration change against a
 * recreate, a push that opens an article, and Back and log-out on the page history.
 */
package mobi.minoto.konicare;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.time.Duration;

import mobi.minoto.konicare.page.BacaArtikelPage;
import mobi.minoto.konicare.page.HomePage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 and J2: the start through the splash screen, plain and from a push; the page history. */
public class StartTest extends RoboBase {

    /** Runs Splashscreen with the given intent through its 2 s and builds the landing it opens. */
    LandingActivity splash(Intent intent) {
        // The time is taken before setup(), because setup already advances the clock; the wait
        // below is measured from this point.
        long start = SystemClock.uptimeMillis();
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, intent).setup().get();
        // setup() itself lets a few frames pass; the 2 s count from onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1999 - SystemClock.uptimeMillis()));
        // Peek leaves the intent queued, so nextStarted() below can still take it.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // 50 ms more crosses the 2 s mark, by which time the splash has started the landing and is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(splash.isFinishing());
        Intent next = nextStarted(splash);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        return landing(next);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void splashOpensTheLoggedOutHomeAfterTwoSeconds() {
        LandingActivity landing = splash(new Intent(app(), Splashscreen.class));
        assertTrue(page(landing) instanceof HomePage);
        // "Log In" in the menu title marks the logged-out state.
        assertEquals("Log In", landing.logged);
        View home = page(landing).getView();
        // The "off" backgrounds of Baby Diary and Imunisasi show while no one is logged in.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_BabyDiaryBGoff).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_ImunisasiBGoff).getVisibility());
        assertTrue(texts(home).contains("BABY DIARY"));

        // Back during the 2 s leaves the app: the landing does not open afterwards.
        ActivityController<Splashscreen> left = Robolectric.buildActivity(Splashscreen.class).setup();
        // Back while the splash waits, and the activity is then destroyed. Even 3 s later the
        // landing is never started.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted(left.get()));
    }

    @Test
    public void aTurnedScreenKeepsThePageAndARestoredHubStartsAgainAtHome() {
        ActivityController<LandingActivity> hub = Robolectric.buildActivity(LandingActivity.class).setup();
        menu(hub.get(), "Bayi");
        Fragment bayi = page(hub.get());
        Configuration turned = new Configuration(hub.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A configuration change keeps the same fragment instance, whereas recreate() below opens
        // the home page again.
        hub.configurationChange(turned);
        assertSame(bayi, page(hub.get()));
        hub.recreate();
        assertTrue(page(hub.get()) instanceof HomePage);
    }

    @Test
    public void pushP03OpensItsArticleAndOtherPageTypesStayHome() {
        Intent push = new Intent(app(), Splashscreen.class).putExtra("pagetype", "P03")
                .putExtra("artikelid", "14").putExtra("artikelurl", "http://localhost:8088/api/article/detail/14");
        LandingActivity landing = splash(push);
        assertTrue(page(landing) instanceof BacaArtikelPage);
        View article = page(landing).getView();
        assertEquals("ARTIKEL", text(article, R.id.txt_judul_menu_bacaartikel));
        assertEquals("Melatih Kemandirian Anak", text(article, R.id.txt_judul_bacaartikel));
        assertTrue(text(article, R.id.txt_isi_bacaartikel).contains("melatih kemandirian anak"));

        // With page type P01 the same article id is ignored and the landing opens home.
        push = new Intent(app(), Splashscreen.class).putExtra("pagetype", "P01").putExtra("artikelid", "14");
        assertTrue(page(splash(push)) instanceof HomePage);
    }

    @Test
    public void backShowsTheKeptPageAndLogOutStartsANewHistory() {
        LandingActivity landing = loginAsBunda();
        // The diary button adds a page to the history before the products page.
        page(landing).getView().findViewById(R.id.btn_HomeDiaryButton).performClick();
        menu(landing, "Produk");
        Fragment products = page(landing);
        AbsListView grid = products.getView().findViewById(R.id.gridView_product);
        int tiles = grid.getAdapter().getCount();
        // Opens the first product tile, passing position 0 and id 0, so Back has a page to return
        // from.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        settle();
        landing.onBackPressed();
        // Back restores the same fragment instance, not a new products page.
        assertSame(products, page(landing));
        grid = products.getView().findViewById(R.id.gridView_product);
        // The tile count is unchanged, so the kept page was not reloaded with other data.
        assertEquals(tiles, grid.getAdapter().getCount());

        // Logging out empties the history: Back on its home page leaves instead of reaching the diary.
        menu(landing, "Log Out");
        assertTrue(page(landing) instanceof HomePage);
        // With the history emptied by log-out, Back on home finishes the activity instead of
        // reaching the diary.
        landing.onBackPressed();
        assertTrue(landing.isFinishing());
    }
}
