/*
 * Drives the login, registration, forgotten-password and log-out screens by setting text and
 * clicking views. Results are read from three places: the message of the latest AlertDialog, the
 * values returned by session(), and the Intent an activity started. Dialogs raised by local field
 * checks are read right after the click. Answers that need the server are read only after
 * settle(). Activities are built fresh for each step from the Intent the previous one started.
 */
package mobi.minoto.konicare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import mobi.minoto.konicare.page.HomePage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 to J7: the account jobs against the server stand-in. */
public class AccountTest extends RoboBase {

    /**
     * Reads whichever AlertDialog was shown last, so each check has to follow the click that
     * raised it.
     */
    String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsAndMismatchThenStoresTheSession() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty the username check answers first. Each filled field then moves
        // the check on to the next one. These messages are read without settle(), so they appear
        // before any request is made.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Username tidak boleh kosong..", dialogMessage());
        ((TextView) login.findViewById(R.id.txt_login)).setText("bunda");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Password tidak boleh kosong..", dialogMessage());
        ((TextView) login.findViewById(R.id.txt_pass)).setText("salah");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password does reach the server, so its refusal is read only after settle().
        settle();
        assertEquals("Username dan password anda tidak cocok!", dialogMessage());

        LandingActivity landing = loginAsBunda();
        assertEquals("Bunda Ani", session().getString("fullname", ""));
        assertTrue(session().getString("sessid", "").length() > 0);
        assertEquals("1", session().getString("userid", ""));
        assertNotNull(session().getString("avatar", null));
        assertTrue(page(landing) instanceof HomePage);
        // landing.logged holds the menu label offered next, so "Log Out" means the landing screen
        // sees a session.
        assertEquals("Log Out", landing.logged);
    }

    /** The Facebook path logs in to the server from a HandlerThread: wait for the screen it starts. */
    Intent startedAfterFacebook(LoginActivity login) throws InterruptedException {
        login.findViewById(R.id.btn_fblogin).performClick();
        // Up to 100 rounds of settle() plus a 50 ms sleep, about 5 s in all. The login runs on its
        // own thread, and settle() alone would not wait for it. The wait ends with the first round
        // that finds a started Intent.
        for (int i = 0; i < 100; i++) {
            settle();
            Intent next = nextStarted(login);
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("the Facebook login opened nothing");
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void facebookLoginOfAnUnknownAccountRegistersThenLogsIn() throws Exception {
        // An account unknown to the server goes to RegisterActivity with hostpage "loginfb" and
        // the server's answer in respon. No sessid is stored yet.
        Intent reg = startedAfterFacebook(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertEquals(RegisterActivity.class.getName(), className(reg));
        assertEquals("loginfb", reg.getStringExtra("hostpage"));
        assertEquals("100001", new JSONObject(reg.getStringExtra("respon")).getString("fbuserid"));
        assertEquals("", session().getString("sessid", ""));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, reg).setup().get();
        // The email is filled in from that answer, so only the name, username and password are
        // typed.
        assertEquals("bunda.standin@example.com", ((TextView) register.findViewById(R.id.txt_reg_email)).getText().toString());
        type(register, R.id.txt_reg_fullname, "Bunda Fb");
        type(register, R.id.txt_reg_username, "bundafb");
        type(register, R.id.txt_reg_pass, "rahasia");
        register.findViewById(R.id.btn_reg_submit).performClick();
        settle();
        // The userid from registration is kept to prove that the second login reaches the same
        // account, not a new one.
        String userid = session().getString("userid", "");
        // Logging out empties the session, so the second login starts from nothing.
        menu(landing(nextStarted(register)), "Log Out");

        Intent next = startedAfterFacebook(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // The account is known this time, so the flow goes straight to LandingActivity.
        assertEquals(LandingActivity.class.getName(), className(next));
        assertEquals(userid, session().getString("userid", ""));
        assertEquals("Bunda Fb", session().getString("fullname", ""));
        assertTrue(session().getString("sessid", "").length() > 0);
    }

    @Test
    public void registrationRefusesEmptyFieldsAndATakenUsernameThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The form path passes hostpage "regapp", unlike the "loginfb" of the btn_fblogin path.
        login.findViewById(R.id.btn_register).performClick();
        Intent reg = nextStarted(login);
        assertEquals("regapp", reg.getStringExtra("hostpage"));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, reg).setup().get();
        View submit = register.findViewById(R.id.btn_reg_submit);
        // Empty fields are refused in form order (full name, email, username, password) before any
        // request, so no settle() is needed between these clicks.
        submit.performClick();
        assertEquals("Nama lengkap tidak boleh kosong..", dialogMessage());
        type(register, R.id.txt_reg_fullname, "Bunda Sari");
        submit.performClick();
        assertEquals("Email tidak boleh kosong..", dialogMessage());
        type(register, R.id.txt_reg_email, "sari@example.com");
        submit.performClick();
        assertEquals("Username tidak boleh kosong..", dialogMessage());
        type(register, R.id.txt_reg_username, "bunda");
        submit.performClick();
        assertEquals("Password tidak boleh kosong..", dialogMessage());
        type(register, R.id.txt_reg_pass, "rahasia");
        submit.performClick();
        settle();
        // The server already has that username, so registration fails and sessid stays empty.
        assertEquals("Username sudah terdaftar", dialogMessage());
        assertEquals("", session().getString("sessid", ""));

        // Changing only the username lets the same form succeed. The stored fullname and the
        // finishing RegisterActivity show the hand-over to LandingActivity.
        type(register, R.id.txt_reg_username, "sari");
        submit.performClick();
        settle();
        assertEquals("Bunda Sari", session().getString("fullname", ""));
        LandingActivity landing = landing(nextStarted(register));
        assertTrue(register.isFinishing());
        assertEquals("Log Out", landing.logged);
    }

    @Test
    public void forgottenPasswordRefusesAnEmptyEmailAndShowsTheServersAnswer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgotpass).performClick();
        // The link only starts ForgotPassActivity, so the activity is built here from the Intent
        // it sent.
        ForgotPassActivity forgot = Robolectric.buildActivity(ForgotPassActivity.class, nextStarted(login)).setup().get();
        View send = forgot.findViewById(R.id.btn_forgot_send);
        send.performClick();
        assertEquals("Email tidak boleh kosong..", dialogMessage());
        type(forgot, R.id.txt_forgot_email, "siapa@example.com");
        send.performClick();
        settle();
        // Both the unknown email and the known one show the server's own message in a dialog, and
        // the screen stays open after success.
        assertEquals("Email tidak terdaftar", dialogMessage());
        type(forgot, R.id.txt_forgot_email, "bunda@example.com");
        send.performClick();
        settle();
        assertEquals("Link untuk mengatur ulang password telah dikirim ke bunda@example.com", dialogMessage());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void logOutFromTheMenuDropsTheSessionAndShowsTheLoggedOutHome() {
        LandingActivity landing = loginAsBunda();
        // Logging out acts on the same LandingActivity. The session keys empty, the label goes
        // back to "Log In", and HomePage shows its iv_BabyDiaryBGoff view in place.
        menu(landing, "Log Out");
        assertEquals("", session().getString("sessid", ""));
        assertEquals("", session().getString("userid", ""));
        assertEquals("Log In", landing.logged);
        assertTrue(page(landing) instanceof HomePage);
        assertEquals(View.VISIBLE, page(landing).getView().findViewById(R.id.iv_BabyDiaryBGoff).getVisibility());
        // Without a session, the same menu entry now starts LoginActivity.
        menu(landing, "Log In");
        assertEquals(LoginActivity.class.getName(), className(nextStarted(landing)));
    }
}
