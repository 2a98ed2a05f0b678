package com.lorlaria.animein;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Jobs reached from the profile tab (tab 5 of MainActivity): the way a logged-in user gets there. */
public abstract class ProfileJobTest extends JobTest {

    /** Logs the user in, opens MainActivity, taps the profile tab and waits for the user's data. */
    protected MainActivity openProfile(int userId, String username) {
        // The login is set up before MainActivity opens, so it starts as that user.
        loginAs(userId);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.btnMenu5));
        // The profile loads from the server. Its username label is the sign that the data has
        // arrived, so the other labels can be read right after this returns.
        waitFor("the profile of " + username, () -> username.equals(profileText(main, R.id.labelUsername)));
        return main;
    }

    protected static String profileText(MainActivity main, int id) {
        return ((TextView) main.findViewById(R.id.content_5).findViewById(id)).getText().toString();
    }

    /** Profile "Pokemon" menu: 1 bag, 2 shop, 3 bonus. Returns the screen it starts, if any. */
    protected Intent pokemonMenu(MainActivity main, int item) {
        click(main.findViewById(R.id.content_5).findViewById(R.id.btnMenuPokemon));
        // Any item other than 1 or 2 taps menu entry 3.
        click(ShadowDialog.getLatestDialog().findViewById(item == 1 ? R.id.btnMenu1 : item == 2 ? R.id.btnMenu2 : R.id.btnMenu3));
        return nextStarted(main);
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A copy of the server's account record. */
    protected JSONObject account(String id) throws JSONException {
        // The database is read while holding the server object's monitor, so other code that
        // synchronizes on it is held off.
        synchronized (server) {
            for (int i = 0; i < server.db.getJSONArray("users").length(); i++) {
                JSONObject u = server.db.getJSONArray("users").getJSONObject(i);
                // The record is returned as a copy made through its JSON text. Later changes on
                // either side do not show in the other.
                if (u.getString("id").equals(id)) return new JSONObject(u.toString());
            }
        }
        // An unknown id fails the test instead of returning null.
        throw new AssertionError("no account " + id);
    }
}
