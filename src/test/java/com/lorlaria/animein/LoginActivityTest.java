/*
 * Drives LoginActivity through its two text fields and its login button, then checks the message
 * it shows, whether it finishes, and what ends up in the shared preferences and SessionManager. A
 * successful login is waited for through isFinishing, because the request answers in the
 * background and the activity closes only after that. A refusal from the server is waited for
 * through the message text. The empty-field case asserts right after the click, with no wait.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lorlaria.animein.internet.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Login (LoginActivity), by username or email. */
public class LoginActivityTest extends JobTest {

    private static void logIn(LoginActivity login, String user, String pass) {
        ((EditText) login.findViewById(R.id.edEmail)).setText(user);
        ((EditText) login.findViewById(R.id.edPass)).setText(pass);
        click(login.findViewById(R.id.btnLogIn));
    }

    private static String message(LoginActivity login) {
        return ((TextView) login.findViewById(R.id.txtMessage)).getText().toString();
    }

    @Test
    public void aGuestLogsInByUsernameFromTheProfileTab() {
        MainActivity main = open(MainActivity.class);
        // A fresh test has no LEGAL_ID stored, so the first dialog is the legal terms; accepting
        // it lets the profile tab be reached.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        click(main.findViewById(R.id.btnMenu5));
        // For a guest, the profile tab raises a second dialog asking to log in; its yes button
        // starts LoginActivity, whose intent is replayed below.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        LoginActivity login = open(LoginActivity.class, nextStarted(main));

        logIn(login, "budi", "rahasia");
        waitFor("the login", login::isFinishing);
        assertEquals("Berhasil login", message(login));
        // The stored USER_ID and the static SessionManager field must both hold the id the server
        // gives this username.
        assertEquals(1, prefs().getInt("USER_ID", 0));
        assertEquals(1, SessionManager.user_id);
        // The URL is read from the app's log tag, so this checks that the login request goes out
        // over https.
        assertTrue(loggedUrl("/user/auth/login").startsWith("https://"));
    }

    @Test
    public void aUserLogsInByEmail() {
        LoginActivity login = open(LoginActivity.class);
        logIn(login, "sari@mail.test", "sari123");
        waitFor("the login", login::isFinishing);
        assertEquals(2, prefs().getInt("USER_ID", 0));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = open(LoginActivity.class);
        logIn(login, "budi", "salah");
        waitFor("the refusal", () -> message(login).equals("Password salah"));
        assertFalse(login.isFinishing());
        // No USER_ID key at all shows the refused attempt wrote nothing to the preferences.
        assertFalse(prefs().contains("USER_ID"));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = open(LoginActivity.class);
        logIn(login, "budi", "");
        // There is no waitFor here: the message must already be set once click has idled the
        // looper, so the refusal cannot depend on a request.
        assertEquals("Data harus lengkap", message(login));
        assertFalse(login.isFinishing());
        assertTrue(SessionManager.user_id == 0 && !prefs().contains("USER_ID"));
    }
}
