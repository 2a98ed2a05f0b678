/*
 * Tests the home tab against the test server's database: the feed's four section headers and
 * twelve titles, the no-connection label on a failed request, the three popular titles when
 * today's section is short, the two kinds of banner slide, and the ANIME HARI INI more button
 * switching to the schedule tab on today's page.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ss.com.bannerslider.Slider;

/** The home tab: feed, error label, banner and the ANIME HARI INI jump. */
public class HomeFragmentTest extends JobTest {
    /**
     * Day names Monday first, matching the day field of the anime table.
     */
    static final String[] DAYS = {"SENIN", "SELASA", "RABU", "KAMIS", "JUMAT", "SABTU", "MINGGU"};

    static int today() {
        // getValue runs from 1 for Monday to 7 for Sunday, so this gives 0 to 6 as an index into
        // DAYS; a Wednesday gives 2.
        return LocalDate.now().getDayOfWeek().getValue() - 1;
    }

    static View tabView(TabLayout tabs, int tab) {
        // A TabLayout's tab views live in its first child, a strip holding one view per tab.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab);
    }

    private MainActivity main;

    private RecyclerView openHome() {
        main = openMain();
        return homeFeed(main);
    }

    @Test
    public void homeShowsSliderHotNewTodayAndPopularFromTheServer() {
        RecyclerView home = openHome();
        List<String> titles = column(home, R.id.labelTitle);
        assertEquals(List.of("SEDANG HANGAT", "BARU DITAMBAHKAN", "ANIME HARI INI", "POPULER"), column(home, R.id.labelMenu));
        // Twelve titles, three per section in header order, so today's anime are 6 to 8 and
        // popular starts at 9.
        assertEquals(12, titles.size());

        // Compared as sets, since the order of today's anime isn't fixed by the test.
        assertEquals(new HashSet<>(dbTitles(a -> a.optString("day").equals(DAYS[today()]))), new HashSet<>(titles.subList(6, 9)));
        assertEquals(dbTitles(a -> true).get(0), titles.get(9));

        ViewGroup slides = slides(home);
        assertEquals(dbList("sliders").size(), slides.getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.content_1).findViewById(R.id.labelInternet).getVisibility());
    }

    @Test
    public void aFailedRequestShowsTheNoConnectionMessage() {
        synchronized (server) {
            server.db.remove("sliders"); // the server fails with HTTP 500: no reply for the app
        }
        main = openMain();
        TextView label = main.findViewById(R.id.content_1).findViewById(R.id.labelInternet);
        // The label appears only once the failed request is handled, so it is waited for.
        waitFor("the error label", () -> label.getVisibility() == View.VISIBLE);
        assertEquals("Tidak ada koneksi internet. Tarik ke bawah untuk memuat ulang.", label.getText().toString());
    }

    @Test
    public void aDayWithTwoAnimeStillShowsThreePopular() throws Exception {
        synchronized (server) {
            for (JSONObject a : dbList("anime"))
                if (a.optString("day").equals(DAYS[today()])) { a.put("day", DAYS[(today() + 1) % 7]); break; }
        }
        RecyclerView home = openHome();
        List<String> popular = new ArrayList<>();
        // The popular section is read at rows 14 to 16 and must still be the first three anime of
        // the table.
        for (int i = 14; i < 17; i++) popular.add(((TextView) row(home, i).findViewById(R.id.labelTitle)).getText().toString());
        assertEquals(dbTitles(a -> true).subList(0, 3), popular);
    }

    private static ViewGroup slides(RecyclerView home) {
        Slider slider = row(home, 0).findViewById(R.id.slider);
        // The slider's first child holds a container whose children are the slides, one view each.
        return (ViewGroup) ((ViewGroup) slider.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void aWebSlideOpensTheBrowserAndAnAndroidSlideOpensItsAnime() {
        RecyclerView home = openHome();
        List<JSONObject> sliders = dbList("sliders"); // a WEB slide, then an ANDROID one

        click(slides(home).getChildAt(0));
        Intent web = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // A web slide opens its link, stored relative in the table, against the server's base URL.
        assertEquals(server.url() + sliders.get(0).optString("link"), web.getDataString());

        click(slides(home).getChildAt(1));
        Intent anime = nextStarted(main);
        assertEquals(EpisodeActivity.class.getName(), anime.getComponent().getClassName());
        String id = sliders.get(1).optString("link");
        assertEquals(id, anime.getStringExtra("id_movie"));

        EpisodeActivity episode = open(EpisodeActivity.class, anime);
        TextView title = episode.findViewById(R.id.labelTitle);
        waitFor("the anime", () -> title.getText().toString().equals(dbField("anime", id, "title")));
    }

    @Test
    public void moreOnTodaysAnimeOpensTheScheduleOnToday() {
        RecyclerView home = openHome();
        click(main.findViewById(R.id.btnMenu2));
        ViewPager pager = main.findViewById(R.id.content_2).findViewById(R.id.viewPager);
        TabLayout tabs = main.findViewById(R.id.content_2).findViewById(R.id.tabLayout);
        // Moves the schedule three days away from today first, so the later check proves the jump
        // reselects today.
        click(tabView(tabs, (today() + 3) % 7));
        click(main.findViewById(R.id.btnMenu1));

        click(moreButton(home, "ANIME HARI INI"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.content_1).getVisibility());
        assertEquals(today(), pager.getCurrentItem());
    }
}
