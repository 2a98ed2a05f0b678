/*
 * Tests the genre list and the per-genre anime screen against the server: a tile passes the
 * genre's name and id to MovieGenreActivity, which must load all matching anime across pages,
 * re-sort them alphabetically and keep the grid or list choice in shared preferences across
 * openings. A second test checks that later pages change the list only on the UI thread.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorlaria.animein.adapter.MovieAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** All genres; a tile opens its anime (MovieGenreActivity): paged on scroll, sorted, grid or list kept in VIEW_GRID. */
public class GenreActivityTest extends JobTest {

    @Test
    public void aGenreTileOpensItsAnimeWithPagingSortAndGridChoice() throws Exception {
        // Three more Action anime from 2024 push the genre past one server page, which the size
        // check below relies on.
        addAnime(3, "Action", "2024");
        GenreActivity screen = open(GenreActivity.class);
        RecyclerView list = screen.findViewById(R.id.listItem);
        waitFor("the genres", () -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (JSONObject g : dbList("genres")) names.add(g.optString("name"));
        assertEquals(names, column(list, R.id.labelName));

        click(row(list, names.indexOf("Action")));
        Intent intent = nextStarted(screen);
        assertEquals("Action", intent.getStringExtra("name"));
        // Action is the first genre in the table, so its id comes from row 0.
        assertEquals(dbList("genres").get(0).optString("id"), intent.getStringExtra("id"));
        MovieGenreActivity anime = open(MovieGenreActivity.class, intent);
        assertEquals("Action", ((TextView) anime.findViewById(R.id.labelHeader)).getText().toString());
        RecyclerView movies = anime.findViewById(R.id.listItem);
        // Scrolling to the end pulls every page before the titles are compared.
        scrollToEnd(movies);
        List<String> action = dbTitles(a -> a.optString("genre").contains("Action"));
        assertEquals(9, action.size()); // more than the server's page of 6
        assertEquals(action, movieTitles(movies));

        click(anime.findViewById(R.id.btnSort));
        assertEquals("Mengurutkan anime berdasarkan alphabet",
                ((TextView) anime.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        scrollToEnd(movies);
        // The expected list is sorted case-insensitively, as the screen's alphabet sort must be.
        action.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(action, movieTitles(movies));

        click(anime.findViewById(R.id.btnView));
        assertEquals(MovieAdapter.VT_ID_LONG, ((MovieAdapter) movies.getAdapter()).getViewType());
        // The long view type is stored as VIEW_GRID 1, and a fresh MovieGenreActivity reads it
        // back.
        assertEquals(1, prefs().getInt("VIEW_GRID", 0));
        RecyclerView again = open(MovieGenreActivity.class, intent).findViewById(R.id.listItem);
        scrollToEnd(again);
        assertEquals(MovieAdapter.VT_ID_LONG, ((MovieAdapter) again.getAdapter()).getViewType());
    }

    @Test
    public void aLaterPageReachesTheListOnlyOnTheUiThread() throws Exception {
        addAnime(3, "Action", "2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieGenreActivity.class).putExtra("name", "Action");
        // The genre id is looked up by name, as the genre tile would pass it.
        for (JSONObject g : dbList("genres")) if (g.optString("name").equals("Action")) intent.putExtra("id", g.optString("id"));
        RecyclerView movies = open(MovieGenreActivity.class, intent).findViewById(R.id.listItem);
        waitForFirstPage(movies);
        nextPageChangesTheListOnlyOnTheUiThread(movies);
    }
}
