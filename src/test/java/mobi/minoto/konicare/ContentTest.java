/*
 * Opens the content screens through LandingActivity's menu and checks what each one shows. That
 * covers article lists paged by scrolling, article bodies rendered from HTML, promo and product
 * lists, notifications that open different targets, and the forum's numbered pager. Lists are
 * paged through scrollThrough, which fakes the scroll that reaches the last row. Images are
 * checked against the image loader's memory cache. Links that leave the app are checked as
 * ACTION_VIEW intents whose URLs start with BASE.
 */
package mobi.minoto.konicare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.page.ArtikelPage;
import mobi.minoto.konicare.page.BacaArtikelPage;
import mobi.minoto.konicare.page.NotifikasiPage;
import mobi.minoto.konicare.page.ProductDetailPage;
import mobi.minoto.konicare.page.ThreadBundaPage;
import mobi.minoto.libraryhttp.utils.HttpRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J8 to J13: articles, promos, products, notifications and the forum, against the server stand-in. */
public class ContentTest extends RoboBase {

    /**
     * The server.url system property picks the server, with a local default. Expected image and
     * link URLs follow whatever server the run uses.
     */
    static final String BASE = System.getProperty("server.url", "http://localhost:8088/");

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls the list to its end, as the reader would, until that sends no request; each request
     * must add rows. Returns each row's first text.
     */
    List<String> scrollThrough(AbsListView list) {
        settle();
        // AbsListView offers no public getter for its scroll listener, so the listener is read by
        // reflection and then called directly.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        // Each round reports the last row as visible: first visible n-1, one visible, n in total.
        // background.runAll() returning 0 means the listener queued nothing, so the end has been
        // reached. The row-count assertion stops the loop if a page adds nothing. Example with
        // pages of 5: n=5 and n=10 each queue a request, and n=12 queues none.
        for (int n = list.getAdapter().getCount(); ; n = list.getAdapter().getCount()) {
            listener.onScroll(list, n - 1, 1, n);
            if (background.runAll() == 0) break;
            settle();
            assertTrue("a page added no rows", list.getAdapter().getCount() > n);
        }
        List<String> rows = new ArrayList<>();
        // getView(i, null, list) builds a fresh row for every position, so rows off screen are
        // read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(list.getAdapter().getView(i, null, list)).get(0));
        return rows;
    }

    void tapRow(AbsListView list, int pos) {
        // The row view and its position, used as both position and id, fire the list's item
        // listener. settle() then lets any request it started finish.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        settle();
    }

    /** Lets the image loader fetch uri from the stand-in, then checks the view shows that bitmap. */
    static void assertShowsImage(ImageView view, String uri) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 s, because the loader fetches off the main thread.
        // Each round idles the main looper so the display step can run. It then compares the shown
        // bitmap by identity with the bitmaps cached for uri.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Bitmap> loaded = MemoryCacheUtil.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache());
            Drawable shown = view.getDrawable();
            if (shown instanceof BitmapDrawable && loaded.contains(((BitmapDrawable) shown).getBitmap())) return;
            Thread.sleep(25);
        }
        fail("image not shown: " + uri);
    }

    static void assertOpens(Intent intent, String url) {
        // A link that leaves the app is a plain ACTION_VIEW, so both the action and the exact data
        // URL are compared.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void articleCategoryPagesToItsEndWithItsIconAndTitle() {
        LandingActivity landing = landing();
        menu(landing, "Bayi");
        View page = page(landing).getView();
        assertTrue(page(landing) instanceof ArtikelPage);
        assertEquals("BAYI", text(page, R.id.txt_judul_menu_artikel));
        ImageView icon = page.findViewById(R.id.icon_subheader_artikel);
        // getCreatedFromResId names the drawable resource the icon came from, which shows the
        // category set its own icon.
        assertEquals(R.drawable.bayi_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        AbsListView list = page.findViewById(R.id.listviewartikel);
        assertEquals("Memandikan Bayi Baru Lahir", texts(list.getAdapter().getView(0, null, list)).get(0));
        // Category 3 holds 12 articles: pages of 5, 5 and 2, each appended once.
        List<String> rows = scrollThrough(list);
        assertEquals(12, rows.size());
        // Index 4 is the last row of the first page and index 6 the second row of the second page,
        // so a page appended twice or out of order would shift these titles.
        assertEquals("Pijat Bayi di Rumah", rows.get(4));
        assertEquals("Memandikan Bayi Baru Lahir (Bagian 2)", rows.get(6));
        assertEquals("Mengenali Tangisan Bayi (Bagian 2)", rows.get(11));
    }

    @Test
    public void articleFromTheListShowsTitleHtmlBodyAndImage() throws Exception {
        LandingActivity landing = landing();
        menu(landing, "Bayi");
        AbsListView list = page(landing).getView().findViewById(R.id.listviewartikel);
        tapRow(list, 5);
        // The article replaces the list inside LandingActivity rather than starting an activity,
        // so page(landing) now returns it.
        assertTrue(page(landing) instanceof BacaArtikelPage);
        View page = page(landing).getView();
        assertEquals("BAYI", text(page, R.id.txt_judul_menu_bacaartikel));
        assertEquals(R.drawable.bayi_icon,
                shadowOf(((ImageView) page.findViewById(R.id.icon_judul_bacaartikel)).getDrawable()).getCreatedFromResId());
        assertEquals("Mengenali Tangisan Bayi", text(page, R.id.txt_judul_bacaartikel));
        // The body arrives as HTML and shows as styled text, without its tags.
        CharSequence body = ((TextView) page.findViewById(R.id.txt_isi_bacaartikel)).getText();
        assertTrue(body.toString(), body.toString().startsWith("Bacaan singkat untuk Bunda tentang mengenali tangisan bayi."));
        assertTrue(body.toString().contains("Tips: tanyakan juga"));
        assertFalse(body.toString().contains("<"));
        // The first StyleSpan being bold shows that markup in the body became styling rather than
        // text.
        assertEquals(Typeface.BOLD, ((Spanned) body).getSpans(0, body.length(), StyleSpan.class)[0].getStyle());
        assertShowsImage(page.findViewById(R.id.img_bacaartikel), BASE + "media/article/30.jpg");
    }

    @Test
    public void eventPromoPagesAndOpensThePromoImage() {
        LandingActivity landing = landing();
        menu(landing, "Event & Promo");
        AbsListView list = page(landing).getView().findViewById(R.id.eventpromolist);
        List<String> rows = scrollThrough(list);
        assertEquals(8, rows.size());
        assertEquals("Diskon 20% Produk Bayi", rows.get(0));
        assertEquals("Cashback Belanja Online", rows.get(7));
        // Row 6 is the seventh promo, so it opens promo image 7.jpg rather than a screen in the
        // app.
        tapRow(list, 6);
        assertOpens(nextStarted(landing), BASE + "media/promo/7.jpg");
    }

    @Test
    public void productGridPagesAndDetailShowsNameThenDescriptionAndStoreLink() {
        LandingActivity landing = landing();
        menu(landing, "Produk");
        AbsListView grid = page(landing).getView().findViewById(R.id.gridView_product);
        List<String> rows = scrollThrough(grid);
        assertEquals(8, rows.size());
        assertEquals("Minyak Telon Bayi", rows.get(0));
        assertEquals("Vitamin Anak", rows.get(7));

        // Position 6 is the seventh product, which matches the store link ending in 7 below.
        grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
        // Only the main looper is idled here, so the detail screen is in place while its
        // description is still missing.
        shadowOf(Looper.getMainLooper()).idle();
        // The name shows at once; the description waits for the server.
        View detail = landing.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Minyak Kayu Putih", text(detail, R.id.txt_nama_produk_detail));
        assertEquals("", text(detail, R.id.txt_detail));
        settle();
        assertTrue(page(landing) instanceof ProductDetailPage);
        // trim() tolerates whitespace around the server's text, but the blank line inside it must
        // match exactly.
        assertEquals("Minyak Kayu Putih untuk perawatan si kecil sehari-hari.\n\nCara pakai: gunakan secukupnya setiap hari.",
                text(detail, R.id.txt_detail).trim());
        detail.findViewById(R.id.img_konimex).performClick();
        assertOpens(nextStarted(landing), BASE + "store/product/7");
    }

    @Test
    public void listsWhoseViewIsBuiltAgainShowTheirRowsOnce() {
        LandingActivity landing = landing();
        String[] menus = {"Bayi", "Event & Promo", "Produk", "Notifikasi"};
        int[] lists = {R.id.listviewartikel, R.id.eventpromolist, R.id.gridView_product, R.id.listviewnotifikasi};
        for (int i = 0; i < menus.length; i++) {
            menu(landing, menus[i]);
            Fragment page = page(landing);
            int rows = ((AbsListView) page.getView().findViewById(lists[i])).getAdapter().getCount();
            landing.getSupportFragmentManager().beginTransaction().detach(page).commit();
            settle();
            landing.getSupportFragmentManager().beginTransaction().attach(page).commit();
            settle();
            // The menu label is the failure message, so a failure names the screen that doubled
            // its rows.
            assertEquals(menus[i], rows, ((AbsListView) page.getView().findViewById(lists[i])).getAdapter().getCount());
        }
    }

    @Test
    public void notificationsPageAndOpenByTheirPageType() throws Exception {
        LandingActivity landing = loginAsBunda();
        // An upload without a receipt image is rejected and raises a P05 notification for bunda.
        HashMap<String, String> form = new HashMap<>();
        // The product is selected first because the receipt upload needs the userprodid this call
        // returns.
        form.put("prodid", "3");
        // The SESSION header is "userid;sessid", taken from the logged-in session.
        String session = session().getString("userid", "") + ";" + session().getString("sessid", "");
        String userprodid = new JSONObject(new HttpRequest(URLCONSTANT._HBD_SELECT_PRODUCT, form, 2, "", "", "", session)
                .sendRequest()).getString("userprodid");
        form.put("userprodid", userprodid);
        // No image is sent, so the upload is rejected. Its answer is ignored because only the
        // notification it raises matters.
        new HttpRequest(URLCONSTANT._HBD_UPLOAD_RECEIPT, form, 2, "", "", "", session).sendRequest();

        menu(landing, "Notifikasi");
        AbsListView list = page(landing).getView().findViewById(R.id.listviewnotifikasi);
        List<String> rows = scrollThrough(list);
        assertEquals(8, rows.size());
        assertEquals("Foto struk ditolak", rows.get(0));
        assertEquals("Artikel baru", rows.get(7));

        // P01 opens nothing.
        tapRow(list, 2);
        assertNull(nextStarted(landing));
        assertTrue(page(landing) instanceof NotifikasiPage);
        // P05 opens the rejected-receipt screen for that product.
        tapRow(list, 0);
        // userProdid carries the id from the select step, which ties the notification to that
        // product.
        Intent invalid = nextStarted(landing);
        assertEquals(StrukInvalid.class.getName(), invalid.getComponent().getClassName());
        assertEquals(userprodid, invalid.getStringExtra("userProdid"));
        // P03 opens its article (the last row: article 40).
        tapRow(list, 7);
        View article = page(landing).getView();
        assertTrue(page(landing) instanceof BacaArtikelPage);
        assertEquals("Mencegah Ruam Popok", text(article, R.id.txt_judul_bacaartikel));
        assertShowsImage(article.findViewById(R.id.img_bacaartikel), BASE + "media/article/40.jpg");
    }

    /** The strip's labels, and which one is bold. */
    static String strip(View page) {
        // Each child of addPager is a page-number button, and the current page is the bold one. A
        // button with no typeface counts as not bold.
        ViewGroup pager = page.findViewById(R.id.addPager);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            Button b = (Button) pager.getChildAt(i);
            boolean bold = b.getTypeface() != null && b.getTypeface().getStyle() == Typeface.BOLD;
            // Example: five buttons with the second one bold give "1 [2] 3 4 5", with single
            // spaces and no trailing space.
            out.append(bold ? "[" + b.getText() + "]" : b.getText()).append(i + 1 < pager.getChildCount() ? " " : "");
        }
        return out.toString();
    }

    /** Opens the forum list from the menu and taps forum k of group g. */
    View openForum(LandingActivity landing, int g, int k) {
        menu(landing, "Obrolan Bunda");
        ViewGroup groups = page(landing).getView().findViewById(R.id.RootLayout);
        ((ViewGroup) groups.getChildAt(g).findViewById(R.id.addList)).getChildAt(k).performClick();
        assertTrue(page(landing) instanceof ThreadBundaPage);
        return page(landing).getView();
    }

    @Test
    public void forumGroupsThreadsPagingAndThreadLinks() {
        LandingActivity landing = landing();
        menu(landing, "Obrolan Bunda");
        ViewGroup groups = page(landing).getView().findViewById(R.id.RootLayout);
        assertEquals(2, groups.getChildCount());
        assertEquals("Ibu & Anak", text(groups.getChildAt(0), R.id.itemTitleForumChild));
        assertEquals("Keluarga & Bayi", text(groups.getChildAt(1), R.id.itemTitleForumChild));
        assertEquals("Keluarga", text(((ViewGroup) groups.getChildAt(1).findViewById(R.id.addList)).getChildAt(0),
                R.id.itemTitleSub2ForumChild));

        // Parenting: 73 threads, ten a page, 8 pages; the strip shows five numbers at a time.
        View forum = openForum(landing, 0, 0);
        AbsListView list = forum.findViewById(R.id.listviewthrd);
        assertEquals("Parenting", text(forum, R.id.itemTitleForumChild));
        // 73 threads at ten a page round up to 8 pages.
        assertEquals("Page 1 of 8", text(forum, R.id.textViewPages));
        assertEquals("[1] 2 3 4 5", strip(forum));
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(View.GONE, forum.findViewById(R.id.btnBackPaging).getVisibility());
        forum.findViewById(R.id.btnNextPaging).performClick();
        settle();
        assertEquals("Page 2 of 8", text(forum, R.id.textViewPages));
        // The window of five numbers moves with the current page, so page 2 shows 2 to 6 rather
        // than 1 to 5.
        assertEquals("[2] 3 4 5 6", strip(forum));
        assertEquals(View.VISIBLE, forum.findViewById(R.id.btnBackPaging).getVisibility());
        // A different first thread shows that the rows were reloaded, not just the label.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).get(0).endsWith("#63"));
        forum.findViewById(R.id.btnBackPaging).performClick();
        settle();
        assertEquals("[1] 2 3 4 5", strip(forum));
        assertEquals(View.GONE, forum.findViewById(R.id.btnBackPaging).getVisibility());
        ((ViewGroup) forum.findViewById(R.id.addPager)).getChildAt(3).performClick();
        settle();
        assertEquals("Page 4 of 8", text(forum, R.id.textViewPages));
        assertEquals("2 3 [4] 5 6", strip(forum));
        assertEquals(10, list.getAdapter().getCount());
        tapRow(list, 0);
        // Row 0 of page 4 opens thread 31 as an ACTION_VIEW link.
        assertOpens(nextStarted(landing), BASE + "forum/thread/31");
        forum.findViewById(R.id.buttonCreateThread).performClick();
        // Without a session, creating a thread starts LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), nextStarted(landing).getComponent().getClassName());

        // Logged in, Kehamilan (23 threads): three numbers and no back/next; create opens its page.
        landing = loginAsBunda();
        // The forum is reopened from the LandingActivity that loginAsBunda returns.
        forum = openForum(landing, 0, 1);
        assertEquals("Kehamilan", text(forum, R.id.itemTitleForumChild));
        // 23 threads at ten a page round up to 3 pages, so the strip holds only three numbers.
        assertEquals("[1] 2 3", strip(forum));
        assertEquals(View.GONE, forum.findViewById(R.id.btnNextPaging).getVisibility());
        forum.findViewById(R.id.buttonCreateThread).performClick();
        // Logged in, create opens _NEW_THREAD with the forum id 2 appended.
        assertOpens(nextStarted(landing), URLCONSTANT._NEW_THREAD + "2");
    }
}
