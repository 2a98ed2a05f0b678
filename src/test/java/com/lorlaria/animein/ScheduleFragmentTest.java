/*
 * Checks the schedule tab of MainActivity, tab 2: a pager with eight tabs. The first seven are the
 * days in HomeFragmentTest.DAYS and the last is RANDOM. Each day page must list exactly the anime
 * whose "day" field equals that day in the server data. RANDOM must list three anime drawn from
 * all of them.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

/** The schedule tab: one page per broadcast day and a RANDOM page. */
public class ScheduleFragmentTest extends JobTest {

    @Test
    public void eachDayTabListsThatDaysAnimeAndRandomListsSome() throws Exception {
        // It is added before MainActivity opens, so the first page loads with it.
        addAnime(1, "Action", "2019"); // a fourth anime on SENIN, the day of the seed's first
        MainActivity main = openMain();
        click(main.findViewById(R.id.btnMenu2));
        TabLayout tabs = main.findViewById(R.id.content_2).findViewById(R.id.tabLayout);
        ViewPager pager = main.findViewById(R.id.content_2).findViewById(R.id.viewPager);
        assertEquals(8, tabs.getTabCount());
        assertEquals("RANDOM", tabs.getTabAt(7).getText().toString());

        for (int tab = 0; tab < 8; tab++) {
            // Clicking a tab must move the pager to the same index.
            click(HomeFragmentTest.tabView(tabs, tab));
            assertEquals(tab, pager.getCurrentItem());
            // The page fragment is taken from the pager's adapter to reach its list.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
            RecyclerView list = page.getView().findViewById(R.id.listItem);
            waitFor("page " + tab, () -> list.getAdapter() != null);
            List<String> shown = movieTitles(list);
            if (tab < 7) {
                String day = HomeFragmentTest.DAYS[tab];
                // The titles are compared as sets, so only which titles appear matters, not their
                // order.
                assertEquals(day, new HashSet<>(dbTitles(a -> a.optString("day").equals(day))), new HashSet<>(shown));
                // The count catches duplicates, which the set comparison would hide.
                if (tab == 0) assertEquals(4, shown.size());
            } else {
                assertEquals(3, shown.size());
                // RANDOM is checked only for size and membership, because the test does not fix
                // which three titles it picks.
                assertTrue(shown.toString(), dbTitles(a -> true).containsAll(shown));
            }
        }
    }

    @Test
    public void theScheduleShownAgainShowsItsPagesInItsPager() {
        // After the schedule tab is shown again, the current page's view must have this very pager
        // as its parent.
        Fragment schedule = shownAgain(openMain(), R.id.btnMenu2, R.id.content_2);
        idle();
        ViewPager pager = schedule.getView().findViewById(R.id.viewPager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertSame(pager, page.getView().getParent());
    }
}
