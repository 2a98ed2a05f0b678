/*
 * Registers new accounts through RegisterActivity, then checks the server data and the
 * LoginActivity that follows. fill types a username, an email and one password into both password
 * fields, then presses register. The tests therefore differ only in the starter chosen and the
 * server's answer. A success finishes the screen and stores one users row with the starter's code.
 * It then starts LoginActivity with the username filled in. A taken username leaves the three
 * existing users as they were.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/** Register (RegisterActivity) with a starter Pokemon, then the filled-in LoginActivity. */
public class RegisterActivityTest extends JobTest {

    private static void fill(RegisterActivity register, String username, String email, String pass) {
        ((EditText) register.findViewById(R.id.edUsername)).setText(username);
        ((EditText) register.findViewById(R.id.edEmail)).setText(email);
        ((EditText) register.findViewById(R.id.edPass)).setText(pass);
        ((EditText) register.findViewById(R.id.edPassRe)).setText(pass);
        // Both password fields get the same value, so a mismatch between them never causes the
        // refusals tested here.
        click(register.findViewById(R.id.btnRegister));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewUserRegistersWithCharmanderAndLoginOpensFilledIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.btnRegister));
        // The register button on LoginActivity starts RegisterActivity, and its Intent is opened
        // as that screen.
        RegisterActivity register = open(RegisterActivity.class, nextStarted(login));

        click(register.findViewById(R.id.btnCharmander));
        fill(register, "dewi", "dewi@mail.test", "rahasia9");
        // Success is detected by the screen finishing, which follows the server's reply.
        waitFor("the registration", register::isFinishing);
        // Tapping Charmander stores the starter as pokemon "004".
        assertEquals(1, dbRows("users", "username", "dewi", "email", "dewi@mail.test", "password", "rahasia9", "pokemon", "004"));
        assertTrue(loggedUrl("/user/auth/register").startsWith("https://"));

        Intent next = nextStarted(register);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity filled = open(LoginActivity.class, next);
        // The login field edEmail is filled with the username, not with the email.
        assertEquals("dewi", text(filled, R.id.edEmail));
        assertEquals("Berhasil mendaftar, silahkan login", text(filled, R.id.txtMessage));
    }

    @Test
    public void theTapSequenceRevealsPikachuAsAFourthStarter() {
        RegisterActivity register = open(RegisterActivity.class);
        View pikachu = register.findViewById(R.id.btnPikachu);
        assertEquals(View.GONE, pikachu.getVisibility());
        // Taps in the order Bulbasaur, Charmander, Squirtle, Bulbasaur, Charmander still leave
        // Pikachu hidden.
        for (int id : new int[]{R.id.btnBulbasaur, R.id.btnCharmander, R.id.btnSquirtle, R.id.btnBulbasaur, R.id.btnCharmander})
            click(register.findViewById(id));
        assertEquals(View.GONE, pikachu.getVisibility());
        // This sixth tap completes the sequence and shows Pikachu.
        click(register.findViewById(R.id.btnSquirtle));
        assertEquals(View.VISIBLE, pikachu.getVisibility());

        click(pikachu);
        fill(register, "wati", "wati@mail.test", "rahasia9");
        waitFor("the registration", register::isFinishing);
        // Choosing Pikachu stores the starter code "025".
        assertEquals(1, dbRows("users", "username", "wati", "pokemon", "025"));
    }

    @Test
    public void aTakenUsernameIsRefusedWithTheServersMessage() {
        RegisterActivity register = open(RegisterActivity.class);
        fill(register, "budi", "budi2@mail.test", "rahasia9");
        waitFor("the refusal", () -> text(register, R.id.txtMessage).equals("Username sudah digunakan"));
        // The users table starts with three rows, and the refused registration adds none.
        assertEquals(3, dbRows("users"));
    }
}
