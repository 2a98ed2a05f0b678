/*
 * Covers the logged-in user's own profile tab and each screen it starts. Every test enters through
 * openProfile, which logs user 1 in, opens MainActivity, taps tab 5 and waits for the username
 * label to read "budi". tap presses a button inside content_5 and, if given a menu item, picks it
 * from the dialog that button raises. It returns the started Intent, which the test opens as the
 * next activity. Edits are checked both on screen, through txtMessage, and in the server record
 * read by account. The info and password requests must go to https URLs.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.adapter.MovieAdapter;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.support.PokemonStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The own profile, tab 5 (ProfileFragment), and what it opens: InfoActivity, PasswordActivity, favourites, history, logout. */
public class ProfileFragmentTest extends ProfileJobTest {

    /** Taps a button of the profile tab (and a menu item of the dialog it shows, if any); returns the screen it starts. */
    private Intent tap(MainActivity main, int button, int menuItem) {
        // Buttons are looked up under content_5 because other tab containers in the same activity
        // hold views with the same ids; content_4 has its own listItem, for example.
        click(main.findViewById(R.id.content_5).findViewById(button));
        // A menuItem of 0 means the button starts a screen directly, with no dialog. Zero works as
        // that flag because generated Android resource ids are never 0.
        if (menuItem != 0) click(ShadowDialog.getLatestDialog().findViewById(menuItem));
        return nextStarted(main);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the row at a position in the current order, so it reflects any re-sorting.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.labelTitle)).getText().toString();
    }

    @Test
    public void theProfileTabShowsTheUsersData() {
        // User 1's server record supplies these values: 1500 coin, 25 gem, active Pokemon "004"
        // and two medals.
        MainActivity main = openProfile(1, "budi");
        assertEquals("budi@mail.test", profileText(main, R.id.labelEmail));
        assertEquals("1500 Coin", profileText(main, R.id.labelCoin));
        assertEquals("25 Gem", profileText(main, R.id.labelGem));
        ImageView active = main.findViewById(R.id.content_5).findViewById(R.id.imagePokemon);
        assertEquals(PokemonStorage.getImage("004"), shadowOf(active.getDrawable()).getCreatedFromResId());
        assertEquals(2, ((GridView) main.findViewById(R.id.content_5).findViewById(R.id.listMedal)).getAdapter().getCount());
    }

    @Test
    public void usernameAndEmailAreEditedInInfoActivity() throws Exception {
        // btnMenuProfile raises a menu whose first item starts InfoActivity.
        InfoActivity info = open(InfoActivity.class, tap(openProfile(1, "budi"), R.id.btnMenuProfile, R.id.btnMenu1));
        assertEquals("budi", text(info, R.id.edUsername));
        assertEquals("budi@mail.test", text(info, R.id.edEmail));
        type(info, R.id.edUsername, "budiman");
        type(info, R.id.edEmail, "budiman@mail.test");
        click(info.findViewById(R.id.btnEdit));
        // txtMessage is set only when the server replies, so the stored account is read after this
        // wait.
        waitFor("the change", () -> text(info, R.id.txtMessage).equals("Berhasil merubah info"));
        // account returns a copy of the record, made under the server lock, so these reads see a
        // fixed snapshot.
        assertEquals("budiman", account("1").getString("username"));
        assertEquals("budiman@mail.test", account("1").getString("email"));
        assertTrue(loggedUrl("/user/profile/info").startsWith("https://"));
    }

    @Test
    public void aTakenUsernameIsRefusedInInfoActivity() throws Exception {
        InfoActivity info = open(InfoActivity.class, tap(openProfile(1, "budi"), R.id.btnMenuProfile, R.id.btnMenu1));
        // "sari" already belongs to another account, so the server refuses it and user 1 keeps
        // "budi".
        type(info, R.id.edUsername, "sari");
        click(info.findViewById(R.id.btnEdit));
        waitFor("the refusal", () -> text(info, R.id.txtMessage).equals("Username sudah digunakan"));
        assertEquals("budi", account("1").getString("username"));
    }

    @Test
    public void thePasswordIsChangedInPasswordActivity() throws Exception {
        // The second item of the same profile menu starts PasswordActivity.
        PasswordActivity password = open(PasswordActivity.class, tap(openProfile(1, "budi"), R.id.btnMenuProfile, R.id.btnMenu2));
        type(password, R.id.edPasswordOld, "rahasia");
        type(password, R.id.edPasswordNew, "rahasia2");
        // The new password matches its repeat here and in the next test. Only the old password
        // differs between them, so the refusal there comes from that check.
        type(password, R.id.edPasswordNewRe, "rahasia2");
        click(password.findViewById(R.id.btnEdit));
        waitFor("the change", () -> text(password, R.id.txtMessage).equals("Berhasil merubah password"));
        // The server record holds the password as a plain string, so the new value is compared
        // directly.
        assertEquals("rahasia2", account("1").getString("password"));
        assertTrue(loggedUrl("/user/profile/password").startsWith("https://"));
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        PasswordActivity password = open(PasswordActivity.class, tap(openProfile(1, "budi"), R.id.btnMenuProfile, R.id.btnMenu2));
        type(password, R.id.edPasswordOld, "lupa");
        type(password, R.id.edPasswordNew, "rahasia2");
        type(password, R.id.edPasswordNewRe, "rahasia2");
        click(password.findViewById(R.id.btnEdit));
        waitFor("the refusal", () -> text(password, R.id.txtMessage).equals("Password lama salah"));
        assertEquals("rahasia", account("1").getString("password"));
    }

    @Test
    public void favouritesAreSortedAndShownAsGridOrList() {
        // btnFavorite starts its screen directly, so 0 is passed as the menu item.
        FavoriteActivity favorites = open(FavoriteActivity.class, tap(openProfile(1, "budi"), R.id.btnFavorite, 0));
        RecyclerView list = favorites.findViewById(R.id.listItem);
        waitFor("the favourites", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mecha Garuda", title(list, 0));

        // Each btnSort tap toggles the order. The first tap brings Sora no Kishi to the top, and
        // the second tap puts Mecha Garuda back first.
        click(favorites.findViewById(R.id.btnSort));
        waitFor("sorted by views", () -> title(list, 0).equals("Sora no Kishi"));
        click(favorites.findViewById(R.id.btnSort));
        waitFor("sorted by title", () -> title(list, 0).equals("Mecha Garuda"));

        // btnView switches from grid to list. Rows become VT_ID_LONG, the layout manager drops to
        // one column, and VIEW_GRID 1 is written to preferences.
        click(favorites.findViewById(R.id.btnView));
        assertEquals(MovieAdapter.VT_ID_LONG, list.getAdapter().getItemViewType(0));
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(1, prefs().getInt("VIEW_GRID", 0));
        // The switch keeps the current order: after two sort taps it is title order again, so Sora
        // no Kishi is second.
        assertEquals("Sora no Kishi", title(list, 1));
    }

    @Test
    public void aWatchHistoryEntryReopensItsVideo() {
        HistoryActivity history = open(HistoryActivity.class, tap(openProfile(1, "budi"), R.id.btnHistory, 0));
        RecyclerView list = history.findViewById(R.id.listItem);
        waitFor("the history", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sora no Kishi", ((TextView) row(list, 0).findViewById(R.id.labelMovie)).getText().toString());
        assertEquals("Episode 2", ((TextView) row(list, 0).findViewById(R.id.labelEpisode)).getText().toString());

        // Tapping a history row starts a screen whose Intent carries history=true. That Intent is
        // then opened as VideoActivity.
        click(row(list, 0));
        Intent intent = nextStarted(history);
        assertTrue(intent.getBooleanExtra("history", false));
        VideoActivity video = open(VideoActivity.class, intent);
        assertEquals("Episode 2", text(video, R.id.labelEpisode));
        // The view count is updated on the server after the video opens, hence the wait on the
        // stored value.
        waitFor("the view counted", () -> dbField("episodes", "2", "views").equals("2901"));

        // Back from a video opened from history starts EpisodeActivity for its movie, id_movie
        // "1".
        click(video.findViewById(R.id.btnBack));
        Intent back = nextStarted(video);
        assertEquals(EpisodeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("id_movie"));
    }

    @Test
    public void logoutReturnsToAGuestStart() {
        // Logout starts StartActivity with FLAG_ACTIVITY_CLEAR_TASK. It also resets the static
        // SessionManager.user_id to 0 and removes USER_ID from preferences.
        Intent start = tap(openProfile(1, "budi"), R.id.btnLogout, 0);
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(0, SessionManager.user_id);
        assertFalse(prefs().contains("USER_ID"));
    }

    @Test
    public void theHelpMenuAndTheDownloadsOpenFromTheProfileTab() {
        MainActivity main = openProfile(1, "budi");
        assertEquals(HistoryDownloadActivity.class.getName(), tap(main, R.id.btnDownload, 0).getComponent().getClassName());
        // Help item 1 shows a LegalModal instead of starting a screen. The result of tap is
        // ignored, and the modal is closed with btnYes before the next help tap.
        tap(main, R.id.btnMenuHelp, R.id.btnMenu1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.lorlaria.animein.modal.LegalModal);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        // Help item 2 opens the help page as an ACTION_VIEW Intent carrying its URL.
        Intent page = tap(main, R.id.btnMenuHelp, R.id.btnMenu2);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://server.example/animein", page.getDataString());
    }
}
