package mobi.minoto.konicare;

import android.app.AlertDialog;
import android.widget.TextView;

import mobi.minoto.konicare.page.HomePage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 to J7: the account jobs against the server stand-in. */
public class AccountTest extends RoboBase {

    String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsAndMismatchThenStoresTheSession() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Username tidak boleh kosong..", dialogMessage());
        ((TextView) login.findViewById(R.id.txt_login)).setText("bunda");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Password tidak boleh kosong..", dialogMessage());
        ((TextView) login.findViewById(R.id.txt_pass)).setText("salah");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("Username dan password anda tidak cocok!", dialogMessage());

        LandingActivity landing = loginAsBunda();
        assertEquals("Bunda Ani", session().getString("fullname", ""));
        assertTrue(session().getString("sessid", "").length() > 0);
        assertEquals("1", session().getString("userid", ""));
        assertNotNull(session().getString("avatar", null));
        assertTrue(page(landing) instanceof HomePage);
        assertEquals("Log Out", landing.logged);
    }
}
