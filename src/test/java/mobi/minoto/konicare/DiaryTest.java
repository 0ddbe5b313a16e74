/*
 * Robolectric tests for the diary area: the photo grid and full-screen pager, the video list with
 * its download and storage checks, and the 30-day challenge from product choice to its finished
 * video. Each test logs in, then drives LandingActivity's page fragments with taps followed by
 * settle(), so page changes and background requests finish before anything is asserted. Challenge
 * state is set up by calling the server directly (select, then upload) before the grid is opened,
 * because the grid and day list read that state when they are built. Dialogs and started
 * activities are read from Robolectric's shadows, and storage is faked through ShadowStatFs.
 */
package mobi.minoto.konicare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.VideoModel;
import mobi.minoto.konicare.page.GalleryMenuPage;
import mobi.minoto.konicare.page.HomePage;
import mobi.minoto.konicare.page.PhotosPageFull;
import mobi.minoto.konicare.page.StrukPage;
import mobi.minoto.konicare.page.TutorialPage;
import mobi.minoto.konicare.page.VideoPage;
import mobi.minoto.konicare.page.VideoPageFull;
import mobi.minoto.konicare.page.chalange_campaign.FinishChallengePage;
import mobi.minoto.konicare.page.chalange_campaign.HappyBabyMenuPage;
import mobi.minoto.konicare.page.chalange_campaign.ProductPage;
import mobi.minoto.konicare.page.chalange_campaign.TaskDaysChalange;
import mobi.minoto.konicare.view.ZoomableImageView;
import mobi.minoto.libraryhttp.api.UploaderEditTask;
import mobi.minoto.libraryhttp.utils.HttpRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J15 to J23: the baby diary (photos, videos) and the 30-day challenge, against the server stand-in. */
public class DiaryTest extends RoboBase {

    /**
     * Server root used to build the expected image and video URLs; the system property server.url
     * overrides it, so it must match the server the app itself talks to.
     */
    static final String BASE = System.getProperty("server.url", "http://localhost:8088/");

    /**
     * Where the app is expected to save downloaded videos, a subfolder of external storage; tests
     * compare file lengths and paths against it.
     */
    static File local(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/Konicare", name);
    }

    View view(LandingActivity landing) {
        return page(landing).getView();
    }

    /**
     * settle() after the click lets fragment transactions and queued requests finish, so callers
     * can assert on the new page at once.
     */
    void tap(LandingActivity landing, int id) {
        view(landing).findViewById(id).performClick();
        settle();
    }

    /**
     * The clicked view is a row built fresh by the adapter rather than one taken from the laid-out
     * list, so any position can be tapped, even one not on screen; the position doubles as the id.
     */
    void tapRow(AbsListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        settle();
    }

    AbsListView list(LandingActivity landing, int id) {
        return view(landing).findViewById(id);
    }

    View row(AbsListView list, int pos) {
        // A null convertView makes the adapter build a new row, so the row shows the adapter's
        // current data rather than a recycled view.
        return list.getAdapter().getView(pos, null, list);
    }

    static int icon(View row, int id) {
        ImageView image = row.findViewById(id);
        // Returns the drawable resource id the visible icon was created from, or View.GONE (8) for
        // any other visibility, so callers compare against either a drawable id or View.GONE.
        return image.getVisibility() == View.VISIBLE ? shadowOf(image.getDrawable()).getCreatedFromResId() : View.GONE;
    }

    /** The newest activity started; older ones (the grid's tutorials) are dropped. */
    static Intent lastStarted(Activity activity) {
        // The first intent nextStarted gives is kept and the rest are drained, so a later call
        // sees only intents started after this one; null when nothing was started.
        Intent last = nextStarted(activity);
        while (nextStarted(activity) != null) continue;
        return last;
    }

    static String dialogMessage() {
        // Reads the latest alert dialog, so tests call ShadowAlertDialog.reset() first wherever an
        // older dialog could be read instead.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Logged in: home, diary, gallery. */
    LandingActivity gallery() {
        LandingActivity landing = loginAsBunda();
        tap(landing, R.id.btn_HomeDiaryButton);
        tap(landing, R.id.ibtn_btngalleryicon);
        return landing;
    }

    /** From home: diary, challenge; the product grid. */
    LandingActivity products(LandingActivity landing) {
        tap(landing, R.id.btn_HomeDiaryButton);
        tap(landing, R.id.ibtn_btnchallangeicon);
        return landing;
    }

    /** Bunda chooses the product through the server; returns its userprodid. */
    String select(String prodid) throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("prodid", prodid);
        // Credentials are the session's userid and sessid joined by ';', empty strings if the
        // session lacks them, so this only works after a login.
        String bunda = session().getString("userid", "") + ";" + session().getString("sessid", "");
        // getString throws JSONException when the reply lacks userprodid, which fails the test.
        return new JSONObject(new HttpRequest(URLCONSTANT._HBD_SELECT_PRODUCT, form, 2, "", "", "", bunda).sendRequest())
                .getString("userprodid");
    }

    /** Uploads a receipt (multipart, bunda's session) for each of the next days. */
    void upload(Context context, String userprodid, int days) throws Exception {
        // A one-byte file is enough for the multipart upload; the same file is sent for every day.
        File receipt = File.createTempFile("struk", ".jpg");
        Files.write(receipt.toPath(), new byte[] {'J'});
        HashMap<String, String> form = new HashMap<>();
        form.put("userprodid", userprodid);
        // One upload task per day; each task checks its own reply, so a failure on any day fails
        // the test.
        for (int i = 0; i < days; i++) {
            new UploaderEditTask(URLCONSTANT._HBD_UPLOAD_RECEIPT, context, receipt, "receiptimg", form, false, receipt.getPath()) {
                protected void onProgressUpdate(String response) {
                    assertTrue(response, response.contains("OK"));
                }

                protected void onProgressError(boolean error) {
                    fail("upload failed");
                }

                protected void onProgressBarUpdate(Integer... values) {
                }
            }.execute();
        }
        // Waits for every queued upload, so the server holds all receipts before the caller opens
        // the day list.
        settle();
    }

    static void assertShows(ImageView view, String uri) throws InterruptedException {
        // Polls 400 times at 25 ms, about 10 seconds, idling the main looper each time so the
        // image loader's callbacks can run; it passes only when the shown bitmap is the very
        // object cached for this uri, so some other bitmap does not count.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable shown = view.getDrawable();
            if (shown instanceof BitmapDrawable && MemoryCacheUtil.findCachedBitmapsForImageUri(uri,
                    ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) shown).getBitmap())) return;
            Thread.sleep(25);
        }
        fail("image not shown: " + uri);
    }

    static ZoomableImageView pageAt(ViewPager pager, int pos) {
        // The pager's child order need not match page positions, so each child's item info is
        // fetched through the pager's non-public infoForChild and its position field compared;
        // throws when no created page holds pos.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object info = ReflectionHelpers.callInstanceMethod(pager, "infoForChild",
                    ReflectionHelpers.ClassParameter.from(View.class, pager.getChildAt(i)));
            if ((int) ReflectionHelpers.getField(info, "position") == pos) {
                return pager.getChildAt(i).findViewById(R.id.full_image_view);
            }
        }
        throw new AssertionError("no page " + pos);
    }

    static MotionEvent touch(long down, long time, int action, float... xy) {
        // xy is a flat list x0, y0, x1, y1, ...; n is half its length, so an odd trailing value is
        // ignored, and pointer ids run 0 to n-1. For example, values 10, 200, 310, 200 give two
        // pointers 300 pixels apart.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Meta state, button state, device, edge flags, source and flags are all 0, with precision
        // 1 on both axes.
        return MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void diaryButtonNeedsLoginThenOpensDiaryAndGalleryMenus() {
        LandingActivity loggedOut = landing();
        // Logged out, the diary button starts LoginActivity and the home page stays in place.
        tap(loggedOut, R.id.btn_HomeDiaryButton);
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());
        assertTrue(page(loggedOut) instanceof HomePage);

        LandingActivity landing = loginAsBunda();
        tap(landing, R.id.btn_HomeDiaryButton);
        assertTrue(page(landing) instanceof HappyBabyMenuPage);
        assertEquals(Arrays.asList("GALERI", "30 HARI CHALLENGE", "HAPPY BABY DIARY"), texts(view(landing)));
        tap(landing, R.id.ibtn_btngalleryicon);
        assertTrue(page(landing) instanceof GalleryMenuPage);
        assertEquals(Arrays.asList("FOTO", "VIDEO", "GALERI"), texts(view(landing)));
    }

    @Test
    public void photoGridOpensFullScreenPagerThatSwipesAndZooms() throws Exception {
        LandingActivity landing = gallery();
        tap(landing, R.id.layout_btn_gallery);
        // Each page laid out shows the grid's end, which asks for the next page.
        AbsListView grid = list(landing, R.id.gridview);
        // Twelve photos are expected once the grid has asked for its following pages.
        assertEquals(12, grid.getAdapter().getCount());

        // Positions are 0-based and photo names 1-based, so tile 6 is photo7.jpg and the pager
        // opens at index 6.
        tapRow(grid, 6);
        assertTrue(page(landing) instanceof PhotosPageFull);
        ViewPager pager = view(landing).findViewById(R.id.pager);
        assertEquals(6, pager.getCurrentItem());
        assertShows(pageAt(pager, 6), BASE + "media/hbd/photos/photo7.jpg");

        // A slow drag to the left moves to the next photo.
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(touch(t, t + 100 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y));
        }
        pager.dispatchTouchEvent(touch(t, t + 900, MotionEvent.ACTION_UP, w * 0.1f, y));
        settle();
        assertEquals(7, pager.getCurrentItem());
        // The grid's items may change under the pager: it builds its pages again.
        pager.getAdapter().notifyDataSetChanged();
        settle();
        // Rebuilding the pages must keep the pager on photo8 rather than jumping back.
        assertEquals(7, pager.getCurrentItem());
        ZoomableImageView photo = pageAt(pager, 7);
        assertShows(photo, BASE + "media/hbd/photos/photo8.jpg");

        // Two fingers spreading 200, 300, 400 pixels apart zoom by 400/300.
        float[] before = new float[9], after = new float[9];
        new Matrix(photo.getImageMatrix()).getValues(before);
        t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 60, 200));
        // ACTION_POINTER_DOWN with index 1 shifted into the action's pointer bits marks the second
        // finger, at 260, as the one going down; the first stays at 60.
        photo.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 200, 260, 200));
        photo.dispatchTouchEvent(touch(t, t + 20, MotionEvent.ACTION_MOVE, 10, 200, 310, 200));
        photo.dispatchTouchEvent(touch(t, t + 30, MotionEvent.ACTION_MOVE, -40, 200, 360, 200));
        photo.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MSCALE_X] * 4 / 3, after[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void videosDownloadOrPlayLocalCopyOrWarnOfLowStorage() throws Exception {
        // The arguments are total, free and available blocks; 1000 of each leaves room on external
        // storage for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        LandingActivity landing = gallery();
        tap(landing, R.id.layout_btn_video);
        AbsListView list = list(landing, R.id.videolist);
        assertEquals(7, list.getAdapter().getCount());
        // The second text of the last row is its date.
        assertEquals("2024-06-16 15:30:00", texts(row(list, 6)).get(1));

        // No local copy: the download shows its progress dialog, then the video plays.
        list.performItemClick(row(list, 0), 0, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertTrue(texts(progress.getWindow().getDecorView()).contains("Mengunduh video..."));
        settle();
        assertFalse(progress.isShowing());
        File local = local("video1.mp4");
        // The saved file's byte count, as a string, must equal the size the list's model reports.
        assertEquals(((VideoModel) list.getAdapter().getItem(0)).getVideo_Size(), "" + local.length());
        Intent play = lastStarted(landing);
        assertEquals(local.getPath(), play.getStringExtra("path"));
        // A player built from the same intent hands the path to its VideoView.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        assertEquals(local.getPath(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());

        // A local copy of the server's size plays at once, with no request.
        list.performItemClick(row(list, 0), 0, 0);
        // runAll reporting 0 means the tap queued no background work.
        assertEquals(0, background.runAll());
        assertEquals(local.getPath(), lastStarted(landing).getStringExtra("path"));

        // No free storage where videos are saved (the system partition has room): a video with no copy, or
        // a short one, gets the storage dialog; a full copy plays.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 1000, 1000);
        // External storage now has 0 free and 0 available blocks, while the root partition keeps
        // room, so the check must look at where videos are saved.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        // A one-byte copy for row 2 (video3.mp4) is short of the server's size; row 1 has no copy
        // at all.
        Files.write(local("video3.mp4").toPath(), new byte[] {'x'});
        // Leaving and reopening the video page builds a new list for the taps below.
        landing.onBackPressed();
        tap(landing, R.id.layout_btn_video);
        list = list(landing, R.id.videolist);
        for (int pos : new int[] {1, 2}) {
            // Cleared before each tap so dialogMessage reads this tap's dialog, not the previous
            // one.
            ShadowAlertDialog.reset();
            tapRow(list, pos);
            assertEquals("Media penyimpanan internal anda tidak mencukupi!", dialogMessage());
            assertNull(lastStarted(landing));
        }
        // Row 0's copy is complete, so it plays even though storage is full.
        tapRow(list, 0);
        assertEquals(local.getPath(), lastStarted(landing).getStringExtra("path"));
    }

    @Test
    public void videoPageListenerOpensFullVideoPage() {
        LandingActivity landing = gallery();
        tap(landing, R.id.layout_btn_video);
        // The page's private listener field is called directly with position 1 instead of going
        // through a list click.
        VideoPage.MyOnClickVideoPage listener = ReflectionHelpers.getField(page(landing), "listener");
        listener.onItemVideoPageClickedListener(1);
        assertTrue(page(landing) instanceof VideoPageFull);
        assertEquals(Arrays.asList("VIDEO"), texts(view(landing)));
        ImageView video = view(landing).findViewById(R.id.video_list);
        assertEquals(R.drawable.dedebayi, shadowOf(video.getDrawable()).getCreatedFromResId());
    }

    AbsListView grid(LandingActivity landing) {
        // Same helper as the photo grid but a different id: gridView, with a capital V.
        return list(landing, R.id.gridView);
    }

    List<String> titles(AbsListView grid) {
        List<String> out = new ArrayList<>();
        // A tile's first text is its product title.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(texts(row(grid, i)).get(0));
        return out;
    }

    /** Taps a product tile and answers its confirmation dialog. */
    void choose(LandingActivity landing, int pos, int button) {
        tapRow(grid(landing), pos);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("are you sure you choose this product?", shadowOf(confirm).getMessage().toString());
        // The button constant picks the dialog's answer; settle() then waits for any request that
        // answer sends.
        confirm.getButton(button).performClick();
        settle();
    }

    @Test
    public void challengeProductsTutorialOrderDialogsAndChoosingTwo() throws Exception {
        LandingActivity landing = products(loginAsBunda());
        // Entering the challenge starts TutorialPage; lastStarted drains those intents so later
        // checks start clean.
        Intent tutorial = lastStarted(landing);
        assertEquals(TutorialPage.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial is built as its own activity from that intent; skip must finish it.
        TutorialPage tutorialPage = Robolectric.buildActivity(TutorialPage.class, tutorial).setup().get();
        tutorialPage.findViewById(R.id.ibtnSkip).performClick();
        assertTrue(tutorialPage.isFinishing());

        assertEquals(Arrays.asList("Minyak Telon", "Bedak Bayi", "Sampo Anak", "Lotion Bayi", "Tisu Basah", "Sabun Bayi"),
                titles(grid(landing)));
        // Tile 5 shows the disabled overlay, and tapping it gives the not-available dialog instead
        // of a confirmation.
        assertEquals(View.VISIBLE, row(grid(landing), 5).findViewById(R.id.background_disable).getVisibility());
        tapRow(grid(landing), 5);
        assertEquals("This challenge is not available", dialogMessage());

        // Cancel sends nothing; OK tells the server and opens the product's days.
        choose(landing, 0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(page(landing) instanceof ProductPage);
        choose(landing, 0, DialogInterface.BUTTON_POSITIVE);
        assertTrue(page(landing) instanceof TaskDaysChalange);
        landing.onBackPressed();
        settle();
        choose(landing, 1, DialogInterface.BUTTON_POSITIVE);
        assertTrue(page(landing) instanceof TaskDaysChalange);
        landing.onBackPressed();
        settle();
        // A chosen product's tile shows the bgIsPlaying overlay once the grid is shown again.
        assertEquals(View.VISIBLE, row(grid(landing), 1).findViewById(R.id.bgIsPlaying).getVisibility());

        // Two are chosen: the others are greyed, and a third is refused before asking.
        assertEquals(View.VISIBLE, row(grid(landing), 2).findViewById(R.id.background_disable).getVisibility());
        // Cleared so the refusal read next is not an earlier dialog.
        ShadowAlertDialog.reset();
        tapRow(grid(landing), 2);
        assertEquals("You only could select up to 2 challenges", dialogMessage());
    }

    /** From the grid to product 1's day list. */
    AbsListView days(LandingActivity landing) {
        // Works only once product 1 has been chosen on the server; then the tile opens the days
        // with no confirmation dialog.
        tapRow(grid(landing), 0);
        assertTrue(page(landing) instanceof TaskDaysChalange);
        return list(landing, R.id.listView);
    }

    @Test
    public void challengeDaysStatesLockedOverlayAndOpenDay() throws Exception {
        LandingActivity landing = loginAsBunda();
        // Two receipts complete days 1 and 2 (rows 0 and 1), leave day 3 (row 2) open for upload,
        // and keep day 4 and later locked.
        String userprodid = select("1");
        upload(landing, userprodid, 2);
        AbsListView days = days(products(landing));
        assertEquals(30, days.getAdapter().getCount());
        assertEquals(R.drawable.check_icon_challenges, icon(row(days, 1), R.id.imageCheckList));
        assertEquals(R.drawable.upload_icon, icon(row(days, 2), R.id.imageCheckList));
        assertEquals(View.GONE, icon(row(days, 3), R.id.imageCheckList));
        assertEquals(Arrays.asList("HARI KE-4"), texts(row(days, 3)));

        View overlay = view(landing).findViewById(R.id.layChallengeDesc);
        // Row 1 is a finished day, so the locked overlay stays hidden.
        tapRow(days, 1);
        assertEquals(View.GONE, overlay.getVisibility());
        // Row 5 is day 6, still locked, so the overlay opens with that day's task.
        tapRow(days, 5);
        assertEquals(Arrays.asList("CHALLANGE - HARI KE 6", "Foto si kecil bersama Ayah, lalu unggah foto struk pembelian Minyak Telon.",
                "Hari ini masih terkunci. Sentuh untuk menutup."), texts(overlay));
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // The open day leads to StrukPage, carrying the chosen product's userprodid and the static
        // mode "pilih".
        tapRow(days, 2);
        assertTrue(page(landing) instanceof StrukPage);
        assertEquals(userprodid, ReflectionHelpers.getField(page(landing), "userProdId"));
        assertEquals("pilih", StrukPage.mode);
    }

    /** A landing, its life cycle driven by the test, on the photo page of product 1's day 1. */
    ActivityController<LandingActivity> photoPage() throws Exception {
        // The landing returned by login is not used; a new one is built through a controller so
        // the test can drive its life cycle in answer().
        loginAsBunda();
        select("1");
        ActivityController<LandingActivity> hub = Robolectric.buildActivity(LandingActivity.class).setup();
        days(products(hub.get()));
        // With no uploads yet, row 0 (day 1) is the open day.
        tapRow(list(hub.get(), R.id.listView), 0);
        assertTrue(page(hub.get()) instanceof StrukPage);
        return hub;
    }

    /** The landing leaves for the camera or picker it started and comes back with a result. */
    void answer(ActivityController<LandingActivity> hub, String action, Intent data) {
        Intent asked = lastStarted(hub.get());
        assertEquals(action, asked.getAction());
        // Pause, stop and restart stand for leaving for the camera or picker; the result is
        // delivered before resume, matching the system's order.
        hub.pause().stop().restart();
        shadowOf(hub.get()).receiveResult(asked, Activity.RESULT_OK, data);
        hub.resume();
        settle();
    }

    Intent picked(byte[] image) {
        // The image's length is the last uri segment, so different images get different uris; an
        // empty image gives .../0. The content resolver then returns the bytes for that uri.
        Uri uri = Uri.parse("content://media/external/images/media/" + image.length);
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        return new Intent().setData(uri);
    }

    /**
     * Page texts while choosing a source; ASKING holds the texts after a photo is set. In ASKING,
     * btnTakePicture acts as YA and BtnUnggah as TIDAK.
     */
    static final List<String> CHOOSING = Arrays.asList("FOTO STRUK PEMBELIAN",
            "Ambil foto struk pembelian produk Anda, atau pilih foto struk dari galeri, lalu unggah.", "AMBIL FOTO", "UNGGAH FOTO");
    static final List<String> ASKING = Arrays.asList("Apakah anda ingin mengambil foto lain?", "YA", "TIDAK");

    @Test
    public void photoPageTakesOrChoosesAPhotoThenUploadsIt() throws Exception {
        ActivityController<LandingActivity> hub = photoPage();
        View page = view(hub.get());
        ImageView image = page.findViewById(R.id.imageViewStruk);
        assertEquals(CHOOSING, texts(page));

        page.findViewById(R.id.btnTakePicture).performClick();
        // The camera's reply carries an 8 by 8 bitmap in its data extra, and that bitmap is shown
        // on the page.
        answer(hub, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(ASKING, texts(page));
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // YA: back to choosing; this time from the picker.
        page.findViewById(R.id.btnTakePicture).performClick();
        assertEquals(CHOOSING, texts(page));
        page.findViewById(R.id.BtnUnggah).performClick();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        answer(hub, Intent.ACTION_GET_CONTENT, picked(png.toByteArray()));
        assertEquals(ASKING, texts(page));
        // The picked PNG is copied to the static StrukPage.path byte for byte, so the lengths
        // match.
        assertEquals(png.size(), new File(StrukPage.path).length());
        assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // TIDAK: the photo is uploaded; once the server has it, the day list shows day 1 finished, day 2 open.
        page.findViewById(R.id.BtnUnggah).performClick();
        // Still on StrukPage before settle(): the upload runs in the background, and only its
        // answer moves the page to the day list.
        assertTrue(hub.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof StrukPage);
        settle();
        assertTrue(page(hub.get()) instanceof TaskDaysChalange);
        AbsListView days = list(hub.get(), R.id.listView);
        assertEquals(R.drawable.check_icon_challenges, icon(row(days, 0), R.id.imageCheckList));
        assertEquals(R.drawable.upload_icon, icon(row(days, 1), R.id.imageCheckList));
    }

    /** Opens the newest notification (P05) and presses a button of the StrukInvalid screen it opens. */
    void rejected(ActivityController<LandingActivity> hub, int button) {
        // menu() is expected to open the notification list; the newest entry must be the rejected
        // receipt.
        menu(hub.get(), "Notifikasi");
        AbsListView notes = list(hub.get(), R.id.listviewnotifikasi);
        assertEquals("Foto struk ditolak", texts(row(notes, 0)).get(0));
        tapRow(notes, 0);
        Intent asked = lastStarted(hub.get());
        StrukInvalid invalid = Robolectric.buildActivity(StrukInvalid.class, asked).setup().get();
        assertTrue(texts(invalid.getWindow().getDecorView()).contains("STRUK TIDAK VALID"));
        invalid.findViewById(button).performClick();
        assertTrue(invalid.isFinishing());
        // The StrukInvalid result is handed to the landing by hand, since the two activities are
        // built separately.
        shadowOf(hub.get()).receiveResult(asked, shadowOf(invalid).getResultCode(), shadowOf(invalid).getResultIntent());
        settle();
    }

    @Test
    public void emptyUploadRejectedThenPhotoAgainOrOtherProduct() throws Exception {
        ActivityController<LandingActivity> hub = photoPage();
        View page = view(hub.get());
        page.findViewById(R.id.BtnUnggah).performClick();
        // A zero-byte image is picked and then uploaded.
        answer(hub, Intent.ACTION_GET_CONTENT, picked(new byte[0]));
        page.findViewById(R.id.BtnUnggah).performClick();
        settle();
        // Day 1 keeps its upload icon, so it is not counted as done.
        assertEquals(R.drawable.upload_icon, icon(row(list(hub.get(), R.id.listView), 0), R.id.imageCheckList));

        rejected(hub, R.id.ibtnAmbilFoto);
        assertTrue(page(hub.get()) instanceof StrukPage);
        // Taking another photo returns to StrukPage for the same product, in its choosing state.
        assertEquals("1", ReflectionHelpers.getField(page(hub.get()), "userProdId"));
        assertEquals(CHOOSING, texts(view(hub.get())));

        rejected(hub, R.id.ibtnProdukLain);
        assertTrue(page(hub.get()) instanceof ProductPage);
    }

    @Test
    public void allDaysDoneShowsFunFactAndDownloadsAndSharesVideo() throws Exception {
        // Unlike the video test, the root partition is full and external storage has room, so the
        // download must check where videos are saved.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 0, 0);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        LandingActivity landing = loginAsBunda();
        // Thirty receipts complete every day, so the tile opens the finished page rather than the
        // day list.
        upload(landing, select("1"), 30);
        products(landing);
        tapRow(grid(landing), 0);
        assertTrue(page(landing) instanceof FinishChallengePage);
        assertEquals(Arrays.asList("FUN FACT!", "Minyak telon memberi rasa hangat yang membantu bayi merasa nyaman setelah mandi.",
                "TONTON VIDEO"), texts(view(landing)));

        tap(landing, R.id.BtnWatchVideo);
        File local = local("hbd_1.mp4");
        // The file saved must hold more than 3000 bytes.
        assertTrue(local.length() > 3000);
        Intent play = lastStarted(landing);
        assertEquals(local.getPath(), play.getStringExtra("path"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        assertEquals(local.getPath(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        player.findViewById(R.id.btn_share_video).performClick();
        // The share button starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent with
        // the video's server URL as text.
        Intent send = nextStarted(player).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(BASE + "media/hbd/videos/hbd_1.mp4", send.getStringExtra(Intent.EXTRA_TEXT));

        // The fun fact closed the challenge: on the grid it now shows the finished dialog.
        landing.onBackPressed();
        settle();
        tapRow(grid(landing), 0);
        assertEquals("This challenge has finished", dialogMessage());
    }
}
