/*
 * Tests the explore tab against the server's database: it must list the first three genres and the
 * three latest years under GENRE and TAHUN headers, and its more buttons and search label must
 * start the matching screens. Showing the tab again must not repeat the headers.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The explore tab: three genres and three years under their headers, and the way to search. */
public class ExploreFragmentTest extends JobTest {

    @Test
    public void exploreShowsThreeGenresAndThreeYearsWithTheirMoreHeaders() {
        MainActivity main = openMain();
        click(main.findViewById(R.id.btnMenu3));
        RecyclerView list = main.findViewById(R.id.content_3).findViewById(R.id.listItem);
        waitFor("the explore list", () -> list.getAdapter() != null);

        assertEquals(List.of("GENRE", "TAHUN"), column(list, R.id.labelMenu));
        List<String> expected = new ArrayList<>();
        for (JSONObject g : dbList("genres").subList(0, 3)) expected.add(g.optString("name"));
        TreeSet<String> years = new TreeSet<>();
        for (JSONObject a : dbList("anime")) years.add(a.optString("year"));
        // Distinct years sorted newest first, the first three kept; for example years 2019, 2024,
        // 2021, 2024 give 2024, 2021, 2019.
        expected.addAll(new ArrayList<>(years.descendingSet()).subList(0, 3));
        // Genres come in table order and years newest first, all in the one name column.
        assertEquals(expected, column(list, R.id.labelName));

        click(moreButton(list, "GENRE"));
        assertEquals(GenreActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(moreButton(list, "TAHUN"));
        assertEquals(YearActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main.findViewById(R.id.content_3).findViewById(R.id.labelSearch));
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void exploreShownAgainHasEachHeaderOnce() {
        // shownAgain redisplays the tab's fragment; a repeated set of headers would make the
        // column longer than two.
        Fragment explore = shownAgain(openMain(), R.id.btnMenu3, R.id.content_3);
        RecyclerView list = explore.getView().findViewById(R.id.listItem);
        waitFor("the explore list", () -> list.getAdapter() != null);
        assertEquals(List.of("GENRE", "TAHUN"), column(list, R.id.labelMenu));
    }
}
