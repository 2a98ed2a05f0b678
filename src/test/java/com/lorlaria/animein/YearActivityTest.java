/*
 * Checks the year list and MovieYearActivity. The year tiles must equal the distinct years in the
 * anime table, newest first. The 2021 tile opens a list that pages through all nine titles,
 * re-sorts them alphabetically, and remembers the long view for the next opening. The second test
 * checks that a later page is applied only on the UI thread.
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
import java.util.TreeSet;

/** All years; a tile opens its anime (MovieYearActivity): paged on scroll, sorted, grid or list kept in VIEW_GRID. */
public class YearActivityTest extends JobTest {

    @Test
    public void aYearTileOpensItsAnimeWithPagingSortAndGridChoice() throws Exception {
        // addAnime(5, "Action", "2021") adds anime from 2021, so that year holds more than one
        // page of titles.
        addAnime(5, "Action", "2021");
        YearActivity screen = open(YearActivity.class);
        RecyclerView list = screen.findViewById(R.id.listItem);
        waitFor("the years", () -> list.getAdapter().getItemCount() > 0);
        TreeSet<String> years = new TreeSet<>();
        // The TreeSet keeps each year once in string order, and descendingSet turns that into
        // newest first, for example 2021 before 2019.
        for (JSONObject a : dbList("anime")) years.add(a.optString("year"));
        List<String> names = new ArrayList<>(years.descendingSet());
        assertEquals(names, column(list, R.id.labelName));

        click(row(list, names.indexOf("2021")));
        Intent intent = nextStarted(screen);
        assertEquals("2021", intent.getStringExtra("year"));
        MovieYearActivity anime = open(MovieYearActivity.class, intent);
        assertEquals("2021", ((TextView) anime.findViewById(R.id.labelHeader)).getText().toString());
        RecyclerView movies = anime.findViewById(R.id.listItem);
        // Scrolls to the end so that every page is loaded before the titles are compared.
        scrollToEnd(movies);
        List<String> of2021 = dbTitles(a -> a.optString("year").equals("2021"));
        assertEquals(9, of2021.size()); // more than the server's page of 6
        assertEquals(of2021, movieTitles(movies));

        click(anime.findViewById(R.id.btnSort));
        assertEquals("Mengurutkan anime berdasarkan alphabet",
                ((TextView) anime.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        scrollToEnd(movies);
        // The alphabet order ignores case, as String.CASE_INSENSITIVE_ORDER does.
        of2021.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(of2021, movieTitles(movies));

        click(anime.findViewById(R.id.btnView));
        assertEquals(MovieAdapter.VT_ID_LONG, ((MovieAdapter) movies.getAdapter()).getViewType());
        // The choice is saved as VIEW_GRID = 1, and a freshly opened MovieYearActivity reads it
        // back.
        assertEquals(1, prefs().getInt("VIEW_GRID", 0));
        RecyclerView again = open(MovieYearActivity.class, intent).findViewById(R.id.listItem);
        scrollToEnd(again);
        assertEquals(MovieAdapter.VT_ID_LONG, ((MovieAdapter) again.getAdapter()).getViewType());
    }

    @Test
    public void aLaterPageReachesTheListOnlyOnTheUiThread() throws Exception {
        addAnime(5, "Action", "2021");
        // Opens the screen directly with the "year" extra, as the year tile's intent does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieYearActivity.class).putExtra("year", "2021");
        RecyclerView movies = open(MovieYearActivity.class, intent).findViewById(R.id.listItem);
        waitForFirstPage(movies);
        nextPageChangesTheListOnlyOnTheUiThread(movies);
    }
}
