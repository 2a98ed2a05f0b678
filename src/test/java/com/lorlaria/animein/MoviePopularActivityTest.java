/*
 * Opens the popular screen from the home POPULER button. Its titles must match, in order, the
 * thirteen most viewed anime on the server as dbTitles sorts them. The list starts as one column
 * with descriptions; the view button switches it to three columns without them.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

/** All popular anime, from the home "POPULER" more button. */
public class MoviePopularActivityTest extends JobTest {

    @Test
    public void popularMoreListsTheMostViewedAnimeAndSwitchesGridAndList() {
        MainActivity main = openMain();
        click(moreButton(homeFeed(main), "POPULER"));
        MoviePopularActivity screen = open(MoviePopularActivity.class, nextStarted(main));
        RecyclerView list = screen.findViewById(R.id.listItem);
        waitFor("the popular anime", () -> list.getAdapter() != null);

        // With the all-true filter, dbTitles sorts every anime by views, highest first. The server
        // needs at least thirteen anime, or subList throws.
        assertEquals(dbTitles(a -> true).subList(0, 13), column(list, R.id.labelTitle));

        GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();
        assertEquals(1, layout.getSpanCount());
        assertNotNull(row(list, 0).findViewById(R.id.labelDesc));
        click(screen.findViewById(R.id.btnView));
        assertEquals(3, layout.getSpanCount());
        assertNull(row(list, 0).findViewById(R.id.labelDesc));
    }
}
