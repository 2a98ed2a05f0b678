/*
 * Tests SearchActivity against the server's paged list of anime. search opens the screen and
 * scrolls through every page of the unfiltered list. It then submits a keyword with the keyboard's
 * search action and scrolls again, so every result page is loaded. screen and list are reassigned
 * in each test. Expected titles come from dbTitles filtered by matches, which looks for the
 * keyword in the title and synonyms after lowercasing them.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaria.animein.adapter.MovieAdapter;

import org.junit.Test;

import java.util.List;

/** Search, opened from the explore tab's search label. */
public class SearchActivityTest extends JobTest {

    private SearchActivity screen;
    private RecyclerView list;

    private void search(String keyword) {
        screen = open(SearchActivity.class);
        list = screen.findViewById(R.id.listItem);
        // The full list is loaded first, so the keyword search must replace a list that already
        // holds several pages.
        scrollToEnd(list);
        EditText field = screen.findViewById(R.id.edSearch);
        field.setText(keyword);
        // This submits through onEditorAction with IME_ACTION_SEARCH, the keyboard's search key;
        // another test submits with btnSend instead.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        scrollToEnd(list);
    }

    private static boolean matches(org.json.JSONObject a, String keyword) {
        // Only the anime text is lowercased, so the keyword must already be lowercase: "Sky" in a
        // title matches "sky".
        return (a.optString("title") + " " + a.optString("synonyms")).toLowerCase().contains(keyword);
    }

    @Test
    public void aKeywordFiltersAndSortAndGridListSwitch() {
        search("sky");
        List<String> sky = dbTitles(a -> matches(a, "sky")); // by title or synonyms
        assertEquals(sky, movieTitles(list));

        click(screen.findViewById(R.id.fabSort));
        assertEquals("Mengurutkan anime berdasarkan alphabet",
                ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // After fabSort the list is scrolled to its end again, and it must equal the matching
        // titles sorted case-insensitively.
        scrollToEnd(list);
        sky.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sky, movieTitles(list));

        // fab switches to list view: one column, VT_ID_LONG rows, and VIEW_GRID 1 saved in
        // preferences.
        click(screen.findViewById(R.id.fab));
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(MovieAdapter.VT_ID_LONG, ((MovieAdapter) list.getAdapter()).getViewType());
        assertEquals(1, prefs().getInt("VIEW_GRID", 0));
    }

    @Test
    public void scrollingLoadsTheNextPages() {
        screen = open(SearchActivity.class);
        list = screen.findViewById(R.id.listItem);
        // With no keyword, scrolling to the end must have loaded every page, in dbTitles order.
        scrollToEnd(list);
        assertEquals(dbTitles(a -> true), movieTitles(list)); // 21 anime, the server sends 6 a page
    }

    @Test
    public void aKeywordWithNoMatchShowsAnEmptyList() {
        screen = open(SearchActivity.class);
        list = screen.findViewById(R.id.listItem);
        scrollToEnd(list);
        ((EditText) screen.findViewById(R.id.edSearch)).setText("zzz");
        // btnSend submits the keyword just as the search key does.
        click(screen.findViewById(R.id.btnSend));
        scrollToEnd(list);
        // No anime matches "zzz", so the empty list is the expected result.
        assertEquals(0, dbTitles(a -> matches(a, "zzz")).size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aLaterPageReachesTheListOnlyOnTheUiThread() throws Exception {
        screen = open(SearchActivity.class);
        list = screen.findViewById(R.id.listItem);
        waitForFirstPage(list);
        nextPageChangesTheListOnlyOnTheUiThread(list);
    }

    @Test
    public void aSearchStartedWhileAPageLoadsShowsOnlyItsOwnResults() {
        screen = open(SearchActivity.class);
        list = screen.findViewById(R.id.listItem);
        waitForFirstPage(list);
        // Page 2 of the unfiltered list is still loading when the search starts. The list must end
        // up with only the "sky" results, so that late page must not be appended.
        list.scrollBy(0, 100000); // the next page of all anime starts loading
        EditText field = screen.findViewById(R.id.edSearch);
        field.setText("sky");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        scrollToEnd(list);
        assertEquals(dbTitles(a -> matches(a, "sky")), movieTitles(list));
    }
}
