/*
 * Opens the hot-anime screen from the home feed's section button and checks its list against the
 * server data. Every Ongoing anime, most favorited first, must lead the nine titles the adapter
 * holds. The list starts as a three-column grid, and the view button turns it into one column
 * whose rows carry a description.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** All hot anime, from the home "SEDANG HANGAT" more button. */
public class MovieHotActivityTest extends JobTest {

    @Test
    public void hotMoreListsTheHotAnimeAndSwitchesGridAndList() {
        MainActivity main = openMain();
        click(moreButton(homeFeed(main), "SEDANG HANGAT"));
        MovieHotActivity hot = open(MovieHotActivity.class, nextStarted(main));
        RecyclerView list = hot.findViewById(R.id.listItem);
        waitFor("the hot anime", () -> list.getAdapter() != null);

        List<String> titles = movieTitles(list);
        assertEquals(9, titles.size());
        List<String> ongoing = new ArrayList<>();
        dbList("anime").stream().filter(a -> a.optString("status").equals("Ongoing"))
                .sorted((a, b) -> b.optInt("favorites") - a.optInt("favorites")).forEach(a -> ongoing.add(a.optString("title")));
        // Only the leading part is compared, so the order of the titles after the Ongoing ones is
        // not checked.
        assertEquals(ongoing, titles.subList(0, ongoing.size()));

        GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();
        assertEquals(3, layout.getSpanCount());
        click(hot.findViewById(R.id.btnView));
        assertEquals(1, layout.getSpanCount());
        assertNotNull(row(list, 0).findViewById(R.id.labelDesc));
    }
}
