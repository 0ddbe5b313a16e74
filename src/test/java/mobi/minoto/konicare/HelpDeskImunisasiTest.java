/*
 * Robolectric tests for the help desk inbox and question form, the immunisation form with its
 * child rows and date pickers, and the result page with its calendar. Each test logs in, drives
 * the landing's page fragments with clicks, and calls settle() wherever a server request must
 * answer before the next check. Results are read from the latest alert dialog, view background
 * colours, log entries and files saved under external storage.
 */
package mobi.minoto.konicare;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.page.SehatImunisasiHasilPage;
import mobi.minoto.konicare.view.DatePickerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 help desk, J24 immunisation form, J25 immunisation result, against the server stand-in. */
public class HelpDeskImunisasiTest extends RoboBase {

    /**
     * Orange marks an unread answer in the inbox and green one already read.
     */
    static final int ORANGE = Color.parseColor("#F1571A"), GREEN = Color.parseColor("#5B893D");

    static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static int colour(View v) {
        // Throws ClassCastException if the background is not a plain colour drawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    static void type(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    /** Taps the row's date button and sets that date in the picker it opens. */
    void pick(View row, Calendar c) {
        // The click shows a date picker dialog; the Calendar month is 0-based, the same as
        // DatePickerDialog.updateDate expects.
        row.findViewById(R.id.lay_tglLahirAnak).performClick();
        settle();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static Calendar daysAgo(int days) {
        // Counts back from the current time, so ages are relative to the test run: 400 days shows
        // as "1 Tahun 1 Bulan", 100 days as "3 Bulan".
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    View openForm(LandingActivity landing) {
        page(landing).getView().findViewById(R.id.btn_HomeImunisasiButton).performClick();
        return page(landing).getView();
    }

    @Test
    public void helpDeskNeedsLoginListsAnswersMarksReadAndAsks() {
        LandingActivity out = landing();
        menu(out, "Tanya Konicare");
        // Logged out, the menu item starts LoginActivity instead of opening the inbox.
        assertEquals(LoginActivity.class.getName(), nextStarted(out).getComponent().getClassName());

        LandingActivity landing = loginAsBunda();
        menu(landing, "Tanya Konicare");
        LinearLayout inbox = page(landing).getView().findViewById(R.id.layInbox);
        assertEquals(2, inbox.getChildCount());
        // Inbox rows are tagged with their ids, "1" and "2"; the answer panel is tagged
        // "layJawaban" plus the id.
        View unread = inbox.findViewWithTag("1");
        assertEquals(GREEN, colour(inbox.findViewWithTag("2")));
        assertEquals(ORANGE, colour(unread));
        // Cleared so the first "chat" log read below comes from this click.
        ShadowLog.clear();
        unread.performClick();
        settle();
        assertEquals(GREEN, colour(unread));
        assertEquals(View.VISIBLE, inbox.findViewWithTag("layJawaban1").getVisibility());
        assertEquals("answer read", ShadowLog.getLogsForTag("chat").get(0).msg);

        // The server now holds it read: a new visit shows it green.
        menu(landing, "Tanya Konicare");
        View page = page(landing).getView();
        assertEquals(GREEN, colour(page.findViewById(R.id.layInbox).findViewWithTag("1")));
        EditText subject = page.findViewById(R.id.etSubject), question = page.findViewById(R.id.etPertanyaan);
        View send = page.findViewById(R.id.btnSend);
        // The subject is checked before the question, so an empty form reports the subject first.
        send.performClick();
        assertEquals("Subject tidak boleh kosong...", alert());
        subject.setText("Demam");
        send.performClick();
        assertEquals("Pertanyaan tidak boleh kosong...", alert());
        question.setText("Anak demam sejak kemarin, apa yang harus dilakukan?");
        send.performClick();
        settle();
        assertEquals("Pesan terkirim", alert());
        // A sent message clears both fields.
        assertEquals("", subject.getText() + "" + question.getText());
        subject.setText("Demam");
        question.setText("   ");
        send.performClick();
        settle();
        // A question of only spaces gets past the empty-field warning and ends with the not-sent
        // message.
        assertEquals("Pesan tidak terkirim", alert());
    }

    @Test
    public void immunisationFormAddsUpToFiveRemovesPicksDatesAndValidates() {
        LandingActivity landing = loginAsBunda();
        View form = openForm(landing);
        View plus = form.findViewById(R.id.lay_btnplus), minus = form.findViewById(R.id.lay_btnminus),
                result = form.findViewById(R.id.btn_lihatHasil);
        LinearLayout rows = form.findViewById(R.id.lay_hasilCount);
        // With no child rows, removing and viewing results each give their own warning.
        minus.performClick();
        assertEquals("Tambahkan jumlah anak terlebih dahulu", alert());
        result.performClick();
        assertEquals("Jumlah anak tidak boleh kosong!", alert());
        // Six clicks make five rows; the sixth only raises the limit alert.
        for (int i = 0; i < 6; i++) plus.performClick();
        assertEquals("Maksimum jumlah anak adalah 5", alert());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) titles.add(texts(rows.getChildAt(i)).get(0));
        assertEquals(Arrays.asList("- Anak Pertama -", "- Anak Kedua -", "- Anak Ketiga -", "- Anak Keempat -",
                "- Anak Kelima -"), titles);
        for (int i = 0; i < 3; i++) minus.performClick();
        assertEquals(2, rows.getChildCount());
        assertEquals("2", ((TextView) form.findViewById(R.id.tv_counter)).getText().toString());

        // The name check runs before the date check, so the date warning appears only after both
        // names are typed.
        result.performClick();
        assertEquals("Nama anak tidak boleh kosong...", alert());
        type(rows.getChildAt(0), R.id.et_NamaAnak, "Budi");
        type(rows.getChildAt(1), R.id.et_NamaAnak, "Sari");
        result.performClick();
        assertEquals("Tanggal lahir tidak boleh kosong...", alert());

        rows.getChildAt(1).findViewById(R.id.lay_tglLahirAnak).performClick();
        settle();
        // The picker is a DatePickerFragment under the tag "datepicker", opening at the current
        // year.
        assertTrue(landing.getSupportFragmentManager().findFragmentByTag("datepicker") instanceof DatePickerFragment);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), d.getDatePicker().getYear());
        d.updateDate(2024, Calendar.MARCH, 5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_tglLahirAnak)).getText().toString());
        // Only the tapped row gets the date, written as day-month name-year with no zero padding:
        // March 5 becomes "5-Maret-2024".
        assertEquals("5-Maret-2024", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_tglLahirAnak)).getText().toString());
    }

    @Test
    public void resultPageShowsAgesThenTheCalendarToDownloadAndOpen() throws Exception {
        LandingActivity landing = loginAsBunda();
        View form = openForm(landing);
        LinearLayout rows = form.findViewById(R.id.lay_hasilCount);
        form.findViewById(R.id.lay_btnplus).performClick();
        form.findViewById(R.id.lay_btnplus).performClick();
        type(rows.getChildAt(0), R.id.et_NamaAnak, "Budi");
        type(rows.getChildAt(1), R.id.et_NamaAnak, "Sari");
        pick(rows.getChildAt(0), daysAgo(400));
        pick(rows.getChildAt(1), daysAgo(100));
        form.findViewById(R.id.btn_lihatHasil).performClick();

        // Only the main looper is run, so the result page is seen before any request answers.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment hasil = landing.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(hasil instanceof SehatImunisasiHasilPage);
        View page = hasil.getView();
        ImageView thumb = page.findViewById(R.id.iv_thumbclndr);
        assertNull(thumb.getDrawable());
        page.findViewById(R.id.btn_download).performClick(); // no answer yet: nothing to download
        settle();
        assertNotNull(thumb.getDrawable());
        assertEquals(Arrays.asList("Anak Pertama Anda, 'Budi' Berumur", "1 Tahun 1 Bulan",
                "Anak Kedua Anda, 'Sari' Berumur", "3 Bulan"), texts(page.findViewById(R.id.lay_hasil)));

        // One request per child: the stand-in numbered the calendars 1 and 2; the last child's is kept.
        String calendar = URLCONSTANT._BASE_URL.replaceFirst("api/$", "media/imunisasi/2.png");
        thumb.performClick();
        Intent open = nextStarted(landing);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(calendar, open.getDataString());

        File saved = new File(Environment.getExternalStorageDirectory(), "Konicare/calendar.png");
        // Nothing is saved until the download button is pressed with an answer in hand.
        assertTrue(!saved.exists());
        page.findViewById(R.id.btn_download).performClick();
        settle();
        assertEquals("Jadwal imunisasi berhasil diunduh", alert());
        try (InputStream in = new URL(calendar).openStream()) {
            // The saved file must equal the calendar image at that URL, byte for byte.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }
}
