/*
 * Opens the newly-added screen from its home section button, then checks the row count, the first
 * title and the grid/list switch. The first row must be the anime of the episode with the greatest
 * key_time, compared as strings. Unlike the hot screen, this one starts as a single column with
 * descriptions and switches to a three-column grid, and the adapter's view type follows the
 * switch.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorlaria.animein.adapter.MovieLongAdapter;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Comparator;

/** All newly added anime, from the home "BARU DITAMBAHKAN" more button. */
public class MovieNewActivityTest extends JobTest {

    @Test
    public void newMoreListsTheNewestAnimeAndSwitchesGridAndList() {
        MainActivity main = openMain();
        click(moreButton(homeFeed(main), "BARU DITAMBAHKAN"));
        MovieNewActivity screen = open(MovieNewActivity.class, nextStarted(main));
        RecyclerView list = screen.findViewById(R.id.listItem);
        waitFor("the new anime", () -> list.getAdapter() != null);

        assertEquals(13, list.getAdapter().getItemCount());
        JSONObject newest = dbList("episodes").stream().max(Comparator.comparing(e -> e.optString("key_time"))).get();
        assertEquals(dbField("anime", newest.optString("id_movie"), "title"), column(list, R.id.labelTitle).get(0));

        GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();
        assertEquals(1, layout.getSpanCount());
        assertNotNull(row(list, 0).findViewById(R.id.labelDesc));
        assertEquals(MovieLongAdapter.VT_ID_LONG, ((MovieLongAdapter) list.getAdapter()).getViewType());
        click(screen.findViewById(R.id.btnView));
        assertEquals(3, layout.getSpanCount());
        // In the grid the short row layout has no description view, so the lookup returns null.
        assertNull(row(list, 0).findViewById(R.id.labelDesc));
        assertEquals(MovieLongAdapter.VT_ID_SHORT, ((MovieLongAdapter) list.getAdapter()).getViewType());
    }
}
