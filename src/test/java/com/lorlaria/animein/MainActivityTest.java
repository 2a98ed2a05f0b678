/*
 * Covers what MainActivity does around its tabs: the legal-terms dialog on first start, the
 * version check against the server's app record, registration of the device, and the five bottom
 * tabs. BUTTONS and CONTENTS are index-aligned, so index i pairs a tab button with the container
 * it should make visible. Tests that must get past the legal dialog call openMain or loginAs,
 * which store LEGAL_ID before the activity opens.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorlaria.animein.fragment.ChatFragment;
import com.lorlaria.animein.fragment.ExploreFragment;
import com.lorlaria.animein.fragment.HomeFragment;
import com.lorlaria.animein.fragment.ProfileFragment;
import com.lorlaria.animein.fragment.ScheduleFragment;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.ApkModal;
import com.lorlaria.animein.modal.LegalModal;
import com.lorlaria.animein.modal.LoginModal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The MainActivity shell: legal terms, new-version check and the bottom tabs. */
public class MainActivityTest extends JobTest {
    private static final int[] BUTTONS = {R.id.btnMenu1, R.id.btnMenu2, R.id.btnMenu3, R.id.btnMenu4, R.id.btnMenu5};
    private static final int[] CONTENTS = {R.id.content_1, R.id.content_2, R.id.content_3, R.id.content_4, R.id.content_5};

    /**
     * Exactly one container may be VISIBLE and all others GONE. The failure label is built from
     * the index, e.g. index 2 reports content_3.
     */
    private static void assertTabShown(MainActivity main, int tab) {
        for (int i = 0; i < CONTENTS.length; i++)
            assertEquals("content_" + (i + 1), i == tab ? View.VISIBLE : View.GONE, main.findViewById(CONTENTS[i]).getVisibility());
    }

    @Test
    public void acceptingTheLegalTermsStoresItAndTheAppGoesOn() {
        MainActivity main = open(MainActivity.class);
        // With LEGAL_ID unset, the terms dialog is the latest dialog right after setup.
        Dialog legal = ShadowDialog.getLatestDialog();
        assertTrue(legal instanceof LegalModal && legal.isShowing());

        click(legal.findViewById(R.id.btnYes));
        assertTrue(prefs().getBoolean("LEGAL_ID", false));
        // Reaching the home feed shows the app carried on loading after the terms were accepted.
        homeFeed(main);
    }

    @Test
    public void refusingTheLegalTermsClosesTheApp() {
        MainActivity main = open(MainActivity.class);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnNo));
        assertTrue(main.isFinishing());
        assertFalse(prefs().getBoolean("LEGAL_ID", false));
    }

    @Test
    public void anOlderVersionShowsTheServersMessage() throws Exception {
        String message = "AnimeIn 2.2.0 sudah tersedia";
        // The server data is changed under the same lock that JobTest's readers take.
        synchronized (server) {
            server.db.getJSONObject("app").put("version", "2.2.0").put("message", message);
        }
        MainActivity main = openMain();
        // The version check answers in the background, so the dialog is waited for rather than
        // expected at once.
        waitFor("the new-version dialog", () -> ShadowDialog.getLatestDialog() instanceof ApkModal);
        Dialog apk = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) apk.findViewById(R.id.labelMessage)).getText().toString());

        // The yes button must start a VIEW intent to the site address.
        click(apk.findViewById(R.id.btnYes));
        Intent site = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://server.example/animein", site.getDataString());
    }

    @Test
    public void theSameVersionShowsNothing() throws Exception {
        synchronized (server) {
            // This is the precondition: the server's stored version equals SessionManager.apk_ver,
            // so no update dialog is expected.
            assertEquals(SessionManager.apk_ver, server.db.getJSONObject("app").getString("version"));
        }
        homeFeed(openMain());
        // The check runs only after the home feed is in, not right after opening.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachBottomButtonShowsItsTabAndBackReturnsHome() {
        // loginAs stores LEGAL_ID and a user id, so neither the terms dialog nor the login dialog
        // stands in front of the profile tab.
        loginAs(1);
        MainActivity main = open(MainActivity.class);
        Class<?>[] tabs = {HomeFragment.class, ScheduleFragment.class, ExploreFragment.class, ChatFragment.class, ProfileFragment.class};
        assertTabShown(main, 0);
        // The loop starts at 1 because tab 0, home, is already shown. Each click must swap the
        // visible container and put the matching fragment class into it.
        for (int tab = 1; tab < 5; tab++) {
            click(main.findViewById(BUTTONS[tab]));
            assertTabShown(main, tab);
            assertTrue(tabs[tab].isInstance(main.getSupportFragmentManager().findFragmentById(CONTENTS[tab])));
        }
        TextView username = main.findViewById(R.id.content_5).findViewById(R.id.labelUsername);
        // The username shown is compared with the server's row for user 1, so it has to arrive
        // over the network.
        waitFor("budi's profile", () -> username.getText().toString().equals(dbField("users", "1", "username")));

        // Back from another tab returns to home instead of finishing; idle lets the switch run.
        main.onBackPressed();
        idle();
        assertTabShown(main, 0);
    }

    @Test
    public void theProfileTabWithoutALoginAsksToLogIn() {
        MainActivity main = openMain();
        click(main.findViewById(R.id.btnMenu5));
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginModal && login.isShowing());
        // For a guest, the click shows the login dialog without switching tabs: home stays
        // visible.
        assertTabShown(main, 0);

        click(login.findViewById(R.id.btnYes));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theDeviceIsRegisteredAndProIsTakenFromTheAnswer() throws Exception {
        loginAs(1);
        server.makePro("1");
        // The preferences start without PRO_ID, so it can only come from the server's answer when
        // the device is registered.
        assertFalse(prefs().getBoolean("PRO_ID", false));

        open(MainActivity.class);
        waitFor("the PRO state", () -> prefs().getBoolean("PRO_ID", false));
        assertTrue(SessionManager.pro);
        synchronized (server) {
            // The device record keyed by user 1 holds MainActivity's static token and the app
            // version sent with it.
            assertEquals(MainActivity.token, server.db.getJSONObject("devices").getJSONObject("1").getString("token"));
            assertEquals("2.1.0", server.db.getJSONObject("devices").getJSONObject("1").getString("apk"));
        }
    }
}
