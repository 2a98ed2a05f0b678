/*
 * Tests the global chat in the fourth tab of MainActivity against the test server: the four seeded
 * messages and their view types, a logged-in user's send, and a guest's send turned into a login
 * prompt. openChat dismisses any dialog shown on start before switching tabs.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaria.animein.adapter.ChatAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The global chat, tab 4 of MainActivity (ChatFragment). */
public class ChatFragmentTest extends JobTest {

    private MainActivity openChat() {
        MainActivity main = open(MainActivity.class);
        // A dialog may appear when MainActivity opens; it is dismissed with its yes button so it
        // doesn't cover the tab.
        if (ShadowDialog.getLatestDialog() != null) click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        click(main.findViewById(R.id.btnMenu4));
        waitFor("the chat", () -> chat(main).getAdapter() != null);
        return main;
    }

    private static RecyclerView chat(MainActivity main) {
        return main.findViewById(R.id.content_4).findViewById(R.id.listItem);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void theChatIsReadWithTheAdminsMessageShownAsSuch() {
        RecyclerView list = chat(openChat());
        // Rows run newest first; with nobody logged in, joko's message gets the other-user type
        // and the admin's message gets its own type.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("joko", text(list, 0, R.id.labelUsername));
        assertEquals("Episode 2 season 2 belum bisa diputar nih", text(list, 0, R.id.labelMessage));
        assertEquals(ChatAdapter.VT_ID_YOU, list.getAdapter().getItemViewType(0));
        assertEquals("Admin", text(list, 3, R.id.labelUsername));
        assertEquals("Selamat datang di chat AnimeIn! Jaga sopan santun ya.", text(list, 3, R.id.labelMessage));
        assertEquals(ChatAdapter.VT_ID_ADMIN, list.getAdapter().getItemViewType(3));
    }

    @Test
    public void aLoggedInUserSendsAMessageAndSeesItAsHisOwn() {
        loginAs(1);
        MainActivity main = openChat();
        ((EditText) main.findViewById(R.id.content_4).findViewById(R.id.edMessage)).setText("Season 3 kapan rilis?");
        click(main.findViewById(R.id.content_4).findViewById(R.id.btnSend));
        // The new message brings the count from the seeded 4 to 5.
        waitFor("the message in the chat", () -> chat(main).getAdapter().getItemCount() == 5);

        assertEquals(1, dbRows("chat", "user_id", "1", "text", "Season 3 kapan rilis?"));
        assertEquals("Season 3 kapan rilis?", text(chat(main), 0, R.id.labelMessage));
        assertEquals(ChatAdapter.VT_ID_ME, chat(main).getAdapter().getItemViewType(0));
        // Row 3, a seeded message, is also shown as the viewer's own, so it must be by user 1.
        assertEquals(ChatAdapter.VT_ID_ME, chat(main).getAdapter().getItemViewType(3));
        assertTrue(loggedUrl("/chat/do").startsWith("https://"));
    }

    @Test
    public void aGuestWhoSendsIsAskedToLogIn() {
        MainActivity main = openChat();
        ((EditText) main.findViewById(R.id.content_4).findViewById(R.id.edMessage)).setText("Halo semua");
        click(main.findViewById(R.id.content_4).findViewById(R.id.btnSend));
        // The guest gets a dialog whose yes button leads to LoginActivity, and the chat keeps its
        // 4 rows.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(4, dbRows("chat"));
    }
}
