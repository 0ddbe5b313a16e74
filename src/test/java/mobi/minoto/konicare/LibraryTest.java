package mobi.minoto.konicare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.db.MessageDAO;
import mobi.minoto.konicare.db.MessageModel;
import mobi.minoto.konicare.gcm.CommonUtilities;
import mobi.minoto.konicare.utils.HitungUmur;
import mobi.minoto.konicare.utils.OpenDateTime;
import mobi.minoto.konicare.utils.OpenString;
import mobi.minoto.konicare.utils.UrutCounter;
import mobi.minoto.libraryhttp.api.ApiPostTask;
import mobi.minoto.libraryhttp.api.ApiPostTaskFIle;
import mobi.minoto.libraryhttp.api.ApiPostTaskTempFIle;
import mobi.minoto.libraryhttp.api.NewApiPostTask;
import mobi.minoto.libraryhttp.api.UploaderEditTask;
import mobi.minoto.libraryhttp.bounce.BounceDialog;
import mobi.minoto.libraryhttp.bounce.BounceDialogLogout;
import mobi.minoto.libraryhttp.bounce.CustomDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26 to J32: the library's request classes (against the stand-in or a recording server) and the helpers. */
public class LibraryTest extends RoboBase {

    /**
     * The body the recorder sends for every request; it is plain ASCII, so its length in chars
     * equals its length in bytes.
     */
    static final String OK = "{\"result\":\"OK\"}";
    /**
     * Written from the server's own thread and read by the test only after settle(), so each test
     * sees the last request only.
     */
    HttpServer recorder;
    String method, query, body;
    Headers headers;

    /** A server on a free port that records the last request and answers OK; returns its base URL. */
    String recorder() throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
        recorder = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        recorder.createContext("/", ex -> {
            headers = ex.getRequestHeaders();
            query = ex.getRequestURI().getRawQuery();
            // ISO-8859-1 maps every byte to one char, so a binary upload survives intact and can
            // be compared with a String built from the same bytes.
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            method = ex.getRequestMethod();
            ex.sendResponseHeaders(200, OK.length());
            ex.getResponseBody().write(OK.getBytes());
            // Closing the exchange ends the response; without it the client would wait for more.
            ex.close();
        });
        recorder.start();
        // The "/" context matches every path, so callers append any path such as "list" or
        // "upload" to this base.
        return "http://localhost:" + recorder.getAddress().getPort() + "/";
    }

    @After
    public void stopRecorder() {
        // Null when the test never started a recorder.
        if (recorder != null) recorder.stop(0);
    }

    Activity activity() {
        // setup() takes the activity through create, start and resume, so it can show the dialogs
        // the tasks open.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads a URL directly, giving the bytes the file tasks are expected to have stored.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * The parameter value "a b" holds a space, so the checks below show its encoding as "a+b". The
     * mode picks the method: 1 sends GET with the parameters in the query, and 2 sends POST with
     * them form-encoded in the body.
     */
    ApiPostTask task(Context ctx, String url, int mode, final List<String> got) {
        Map<String, String> p = new HashMap<>();
        p.put("q", "a b");
        return new ApiPostTask(ctx, url, p, true, mode) {
            protected void onProgressUpdate(String response) {
                got.add(response);
            }
        };
    }

    @Test
    public void apiPostTaskSendsHeadersByGetAndPostShowsItsDialogAndCancels() throws Exception {
        String url = recorder();
        // These two values are joined as "userid;sessid" into the SESSION header checked below.
        session().edit().putString("userid", "1").putString("sessid", "abc").commit();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.2);
        here.setLongitude(106.8);
        // The shadowed last GPS fix and device ID become the MFLATLON and IMEI headers.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        Activity act = activity();
        List<String> got = new ArrayList<>();

        task(act, url + "list", 1, got).execute();
        // The loading dialog is already showing before settle(), because execute() only queues the
        // background work.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomDialog && loading.isShowing());
        settle();
        assertFalse(loading.isShowing());
        assertEquals(Arrays.asList(OK), got);
        assertEquals("GET q=a+b", method + " " + query);
        assertEquals("Bunda Konicare/1.0 Android/" + Build.VERSION.SDK_INT, headers.getFirst("User-Agent"));
        assertEquals("-6.2,106.8", headers.getFirst("MFLATLON"));
        assertEquals("358240051111110", headers.getFirst("IMEI"));
        assertEquals("1;abc", headers.getFirst("SESSION"));

        // Same parameters with mode 2: the recorder now finds them in the body rather than the
        // query.
        task(act, url + "send", 2, got).execute();
        settle();
        assertEquals("POST q=a+b", method + " " + body);
        assertTrue(headers.getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));

        // Cleared so that any request sent by the cancelled task would show up as a non-null
        // method.
        method = null;
        task(act, url + "cancelled", 1, got).execute();
        // Cancelling the dialog before settle() stops the task before its queued background work
        // runs, so no request is sent and got keeps its two answers.
        ShadowDialog.getLatestDialog().cancel();
        settle();
        assertNull(method);
        assertEquals(2, got.size());
    }

    /**
     * Reads the message text of the library's dialog layout, looked up through the library's R
     * ids.
     */
    static String message(Dialog d) {
        return ((TextView) d.findViewById(mobi.minoto.libraryhttp.R.id.txtMessage)).getText().toString();
    }

    @Test
    public void newApiPostTaskWarnsWithTheServersMessageAndItsLogoutDialogClearsTheSession() {
        Activity act = activity();
        new NewApiPostTask(act, URLCONSTANT._LOGIN, new HashMap<String, String>(), true, 2, "Masuk...") {
            protected void onProgressUpdate(String response) throws Exception {
                if (!new JSONObject(response).getString("result").equals("OK")) throw new Exception("refused");
            }
        }.execute();
        // The last constructor argument becomes the ProgressDialog message; this is checked before
        // settle() while it is still shown.
        assertEquals("Masuk...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        settle();
        Dialog warning = ShadowDialog.getLatestDialog();
        // The negative check rules out the logout kind of BounceDialog, which the second half of
        // this test expects.
        assertTrue(warning instanceof BounceDialog && !(warning instanceof BounceDialogLogout) && warning.isShowing());
        assertEquals("Username dan password harus diisi", message(warning));

        session().edit().putString("userid", "1").putString("sessid", "ended").commit();
        new NewApiPostTask(act, URLCONSTANT._LIVE_CHAT_LIST_CHAT, new HashMap<String, String>(), false, 1, "") {
            protected void onProgressUpdate(String response) {
            }
        }.execute();
        settle();
        Dialog logout = ShadowDialog.getLatestDialog();
        assertTrue(logout instanceof BounceDialogLogout);
        assertEquals("Sesi anda telah berakhir, silakan login kembali", message(logout));
        // Closing the logout dialog both dismisses it and removes userid and sessid from the
        // session preferences.
        logout.findViewById(mobi.minoto.libraryhttp.R.id.btnClose).performClick();
        assertFalse(logout.isShowing());
        assertFalse(session().contains("userid") || session().contains("sessid"));
    }

    @Test
    public void fileTasksHandOverAFileWithTheAnswersBytes() throws Exception {
        String url = URLCONSTANT._DETAIL_ARTICLE + "7";
        final List<File> got = new ArrayList<>();
        new ApiPostTaskFIle(activity(), url, new HashMap<String, String>(), false, 1) {
            protected void onProgressUpdate(File f) {
                got.add(f);
            }
        }.execute();
        // Both tasks are queued first and then run together by the single settle().
        new ApiPostTaskTempFIle(activity(), url, new HashMap<String, String>(), false, 1) {
            protected void onProgressUpdate(File f) {
                got.add(f);
            }
        }.execute();
        settle();
        assertEquals(2, got.size());
        // ApiPostTaskFIle names its file after the last path segment; the temp-file variant's name
        // is not checked.
        assertEquals("7", got.get(0).getName());
        for (File f : got) assertArrayEquals(fetch(url), Files.readAllBytes(f.toPath()));
    }

    /**
     * All three callbacks append to one list, so the order of progress values, errors and the
     * final answer can be checked together.
     */
    UploaderEditTask upload(String url, File file, final List<Object> events) {
        Map<String, String> p = new HashMap<>();
        p.put("userprodid", "5");
        // The file part is sent under the field name "receiptimg", next to the text field
        // "userprodid" = "5".
        return new UploaderEditTask(url, activity(), file, "receiptimg", p, true, file.getPath()) {
            protected void onProgressUpdate(String response) {
                events.add(response);
            }

            protected void onProgressError(boolean error) {
                events.add("error");
            }

            protected void onProgressBarUpdate(Integer... values) {
                events.add(values[0]);
            }
        };
    }

    @Test
    public void uploaderSendsFieldsAndFileReportsProgressAndFailure() throws Exception {
        String url = recorder();
        File file = File.createTempFile("struk", ".jpg");
        // 10000 bytes cycling through 'a' to 'z': large enough for several progress steps, and
        // printable, so the body search below works on text.
        byte[] bytes = new byte[10000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) ('a' + i % 26);
        Files.write(file.toPath(), bytes);
        List<Object> events = new ArrayList<>();
        upload(url + "upload", file, events).execute();
        settle();
        assertEquals("POST", method);
        assertTrue(headers.getFirst("Content-Type").startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("name=\"userprodid\"\r\n\r\n5\r\n"));
        // The file part carries the file's own name and an octet-stream type, then the raw bytes,
        // CRLF, and the start of the next boundary line.
        assertTrue(body.contains("name=\"receiptimg\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n" + new String(bytes, StandardCharsets.ISO_8859_1) + "\r\n--"));
        // Progress ends at 100, and the server's answer comes after it.
        assertEquals(Arrays.asList(100, OK), events.subList(events.size() - 2, events.size()));
        // More than three events means at least two progress values came before the closing 100
        // and OK.
        assertTrue(events.size() > 3);

        events.clear();
        upload(URLCONSTANT._BASE_URL + "no/such/path", file, events).execute();
        settle();
        assertEquals("error", events.get(events.size() - 1));
    }

    @Test
    public void displayMessageBroadcastsTheMessageWithPageTypeAndCountOne() {
        CommonUtilities.displayMessage(app(), "Artikel baru untuk Bunda", "P03");
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent i = sent.get(sent.size() - 1);
        assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, i.getAction());
        assertEquals("Artikel baru untuk Bunda", i.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
        assertEquals("P03", i.getStringExtra(CommonUtilities.PAGE_TYPE));
        // The broadcast always carries a count of 1, whatever the message.
        assertEquals(1, i.getIntExtra("count", 0));
    }

    /**
     * Read is kept as a string flag: "0" marks a message as unread and "1" as read.
     */
    static MessageModel message(String q, String a, String read) {
        MessageModel m = new MessageModel();
        m.setPertanyaan(q);
        m.setJawaban(a);
        m.setRead(read);
        return m;
    }

    @Test
    public void messageDaoAddsGetsListsCountsUpdatesAndDeletes() {
        MessageDAO dao = new MessageDAO(app());
        dao.open();
        MessageModel a = dao.addMessage(message("Kapan imunisasi campak?", "Usia 9 bulan", "0"));
        MessageModel b = dao.addMessage(message("ASI atau susu formula?", "ASI", "1"));
        // New rows get increasing ids, so the later insert has the larger id.
        assertTrue(b.getId() > a.getId());
        // getMessage takes an int id, so the long from the model is narrowed.
        MessageModel got = dao.getMessage((int) a.getId());
        assertEquals("Kapan imunisasi campak?|Usia 9 bulan|0", got.getPertanyaan() + "|" + got.getJawaban() + "|" + got.getRead());
        assertEquals(2, dao.getAllMessagenya().size());
        assertEquals(2, dao.getCountMessage());
        // Only a was stored with read "0", so it is the one unread message.
        assertEquals(1, dao.getAllUnreadMessagenya().size());
        assertEquals(a.getId(), dao.getAllUnreadMessagenya().get(0).getId());
        a.setRead("1");
        // updateMessage returns the number of rows changed: exactly one for an existing id.
        assertEquals(1, dao.updateMessage(a));
        assertEquals(0, dao.getAllUnreadMessagenya().size());
        dao.deleteMessaage(b);
        // Once a row is deleted, looking up its id gives null.
        assertNull(dao.getMessage((int) b.getId()));
        assertEquals(1, dao.getCountMessage());
        assertEquals(a.getId(), dao.getAllMessagenya().get(0).getId());
        dao.close();
    }

    /**
     * Builds a birth date as "yyyy-MM-dd": today, minus ago units of field, plus daysLater days.
     * For example, YEAR 1 and daysLater 1 gives a birthday one year ago plus one day.
     */
    static String age(int field, int ago, int daysLater) {
        Calendar c = Calendar.getInstance();
        c.add(field, -ago);
        c.add(Calendar.DAY_OF_MONTH, daysLater);
        return HitungUmur.HitungUmur(String.format("%tY-%<tm-%<td", c));
    }

    /**
     * A Date the given number of seconds before now, for getDistanceTime.
     */
    static String ago(long seconds) {
        return OpenString.getDistanceTime(new Date(System.currentTimeMillis() - seconds * 1000));
    }

    @Test
    public void helperRulesAndEdges() {
        // Age: calendar months, one less while today's day of the month is before the birth day.
        assertEquals("3 Bulan", age(Calendar.DAY_OF_MONTH, 100, 0));
        // 400 days back is 13 whole months, shown as 1 year and 1 month. Below 12 months only
        // months are shown, as in "3 Bulan".
        assertEquals("1 Tahun 1 Bulan", age(Calendar.DAY_OF_MONTH, 400, 0));
        // A whole number of years still shows "0 Bulan".
        assertEquals("3 Tahun 0 Bulan", age(Calendar.YEAR, 3, 0));
        // A birthday one year ago plus one day has not quite turned, so it counts one month less:
        // 11 months.
        assertEquals("11 Bulan", age(Calendar.YEAR, 1, 1));
        // A string that does not parse as a date gives "0 Bulan" instead of failing.
        assertEquals("0 Bulan", HitungUmur.HitungUmur("bukan tanggal"));

        List<String> ordinals = new ArrayList<>();
        // Feeds "1" to "21"; 21 is past the known range and gives "XXX".
        for (int i = 1; i <= 21; i++) ordinals.add(UrutCounter.UrutIntToString("" + i));
        assertEquals(Arrays.asList("Pertama", "Kedua", "Ketiga", "Keempat", "Kelima", "Keenam", "Ketujuh",
                "Kedelapan", "Kesembilan", "Kesepuluh", "Kesebelas", "Keduabelas", "Ketigabelas", "Keempatbelas",
                "Kelimabelas", "Keenambelas", "Ketujuhbelas", "Kedelapanbelas", "Kesembilanbelas", "Keduapuluh",
                "XXX"), ordinals);
        // "01" also gives "XXX": the input is matched as text, not as a number.
        assertEquals("XXX", UrutCounter.UrutIntToString("01"));

        // Lowercase 32-digit hex, compared with the standard MD5 test values.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", OpenString.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", OpenString.md5("abc"));
        // Inserts the separator before every group of three digits counted from the right.
        // "123456" gets no leading separator, and "12" is shorter than a group and stays as it is.
        assertEquals("1.234.567", OpenString.convertCurrency("1234567", 3, '.'));
        assertEquals("123.456", OpenString.convertCurrency("123456", 3, '.'));
        assertEquals("12", OpenString.convertCurrency("12", 3, '.'));
        // A backslash goes before every single quote, wherever it stands.
        assertEquals("Bunda\\'s \\'kue\\'", OpenString.insertBeforeCharacter("Bunda's 'kue'"));

        // Each sample lies just past a unit boundary and rounds down. The seconds case reads
        // "second" in the singular, 15 days gives 2 weeks, and 800 days gives 2 years.
        assertEquals(Arrays.asList("30 second ago", "5 minutes ago", "2 hours ago", "3 days ago", "2 weeks ago",
                "2 years ago"), Arrays.asList(ago(30), ago(5 * 60 + 5), ago(2 * 3600 + 5), ago(3 * 86400 + 5),
                ago(15 * 86400), ago(800L * 86400)));

        // English day names map to Indonesian ones whether lowercase or capitalised; the expected
        // text holds no third day name for the Indonesian input "Senin".
        assertEquals("Senin, Minggu, ", OpenDateTime.getHari("monday") + OpenDateTime.getHari("Sunday")
                + OpenDateTime.getHari("Senin"));
        // Day-month-year input with "-" or "/" becomes day without its leading zero, the
        // Indonesian month name and the year.
        assertEquals("5-Maret-2024", OpenDateTime.getMonth("05-03-2024"));
        assertEquals("31-Desember-1999", OpenDateTime.getMonth("31/12/1999"));
        // Only the shape is checked: fourteen digits, since the value depends on the clock.
        assertTrue(OpenDateTime.getNow().matches("\\d{14}"));
    }
}
