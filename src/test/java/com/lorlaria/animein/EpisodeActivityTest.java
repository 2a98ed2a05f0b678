/*
 * Tests the favourite heart of EpisodeActivity opened by id only, as a banner does: a logged-in
 * user toggles it and the favorites table follows, while a guest is sent to log in and nothing is
 * stored. openAnime clears the static movie first, so the screen has to load the anime itself.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.modal.LoginModal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The favourite heart of EpisodeActivity, opened the way a banner opens it (id_movie, no pre-filled movie). */
public class EpisodeActivityTest extends JobTest {

    private EpisodeActivity openAnime(String id) {
        EpisodeActivity.movie = null;
        EpisodeActivity activity = open(EpisodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EpisodeActivity.class).putExtra("id_movie", id));
        TextView title = activity.findViewById(R.id.labelTitle);
        // The title is filled once the anime arrives from the server, so a non-empty title marks
        // it as loaded.
        waitFor("the anime", () -> title.getText().length() > 0);
        return activity;
    }

    private boolean isFavourite(String user, String movie) {
        // Counts rows matching both user and movie, so any match means favourited.
        return dbRows("favorites", "id_user", user, "id_movie", movie) > 0;
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loggedInUserFavouritesAndUnfavouritesAnAnime() {
        loginAs(2);
        EpisodeActivity activity = openAnime("6");
        assertEquals("Bintang Lapangan", ((TextView) activity.findViewById(R.id.labelTitle)).getText().toString());
        ImageView heart = activity.findViewById(R.id.btnFavorite);
        assertEquals(R.drawable.ic_movie_fav, icon(heart));

        click(heart);
        // The icon changes at once on the tap while the server row appears later, hence the assert
        // before and the wait after.
        assertEquals(R.drawable.ic_movie_fav_a, icon(heart));
        waitFor("the favourite on the server", () -> isFavourite("2", "6"));

        click(heart);
        assertEquals(R.drawable.ic_movie_fav, icon(heart));
        waitFor("the favourite removed on the server", () -> !isFavourite("2", "6"));

        EpisodeActivity again = openAnime("6");
        // Reopened, the heart starts empty, so the removal holds across screens.
        assertEquals(R.drawable.ic_movie_fav, icon(again.findViewById(R.id.btnFavorite)));
    }

    @Test
    public void guestTappingTheHeartIsAskedToLogIn() {
        EpisodeActivity activity = openAnime("6");
        click(activity.findViewById(R.id.btnFavorite));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginModal);
        click(dialog.findViewById(R.id.btnYes));
        Intent login = nextStarted(activity);
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The guest's tap stores no favourite for anime 6.
        assertEquals(0, dbRows("favorites", "id_movie", "6"));
    }
}
