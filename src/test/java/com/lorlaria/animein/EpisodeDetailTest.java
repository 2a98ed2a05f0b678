/*
 * Tests EpisodeActivity reached the way a search result opens it: openFromSearch searches a title,
 * taps its tile and opens the started intent, after which the tests compare the synopsis and
 * episode list with the server's database, check which episode the play button starts, and open
 * another season from the seasons panel. The tile tap sets the static EpisodeActivity.movie, so
 * the title is already shown when the screen opens.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** EpisodeActivity opened from a search result tile: the anime, its episodes, the play button and the seasons panel. */
public class EpisodeDetailTest extends JobTest {

    private EpisodeActivity openFromSearch(String title) {
        SearchActivity search = open(SearchActivity.class);
        RecyclerView results = search.findViewById(R.id.listItem);
        // The list pages on scroll, so scrolling to the end loads every result, both before the
        // search and after it.
        scrollToEnd(results);
        ((EditText) search.findViewById(R.id.edSearch)).setText(title);
        click(search.findViewById(R.id.btnSend));
        scrollToEnd(results);
        // The tile is found by its title's position, so the result order doesn't matter.
        click(row(results, movieTitles(results).indexOf(title)));
        Intent intent = nextStarted(search);
        assertEquals(title, EpisodeActivity.movie.getTitle());
        EpisodeActivity screen = open(EpisodeActivity.class, intent);
        assertEquals(title, text(screen, R.id.labelTitle));
        RecyclerView episodes = screen.findViewById(R.id.listItem);
        waitFor("the episodes", () -> episodes.getAdapter().getItemCount() > 0);
        return screen;
    }

    private static String text(EpisodeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Newest first, as the server sends them. */
    private List<String> episodeIndexes(String idMovie) {
        List<String> out = new ArrayList<>();
        // Inserting each match at the front reverses the table's order, so a table stored oldest
        // first yields newest first.
        for (JSONObject e : dbList("episodes")) if (e.optString("id_movie").equals(idMovie)) out.add(0, e.optString("index"));
        return out;
    }

    @Test
    public void showsTheAnimeAndItsEpisodesAndPlaysTheBookmarkedOne() {
        loginAs(1);
        EpisodeActivity screen = openFromSearch("Sora no Kishi");
        assertEquals(dbField("anime", "1", "synopsis"), text(screen, R.id.labelDesc));
        assertEquals(episodeIndexes("1"), column(screen.findViewById(R.id.listItem), R.id.labelEpisode));

        String booked = dbList("bookmarks").get(0).optString("id_episode"); // budi's bookmark in this anime
        // The label above play must show the bookmarked episode's index, and play must start that
        // episode.
        assertEquals("EP " + dbField("episodes", booked, "index"), text(screen, R.id.labelEpisode));
        click(screen.findViewById(R.id.btnPlay));
        Intent play = nextStarted(screen);
        assertEquals(booked, play.getStringExtra("id_episode"));
        // The intent's index points into the static VideoActivity.episodes list, which must hold
        // the bookmarked episode at that position.
        assertEquals(booked, VideoActivity.episodes.get(play.getIntExtra("index", -1)).getId());
    }

    @Test
    public void withoutABookmarkPlayIsOnTheOldestEpisode() {
        EpisodeActivity screen = openFromSearch("Mecha Garuda");
        assertEquals(episodeIndexes("4"), column(screen.findViewById(R.id.listItem), R.id.labelEpisode));
        // With no login there is no bookmark, so play falls back to the oldest episode, EP 1.
        assertEquals("EP 1", text(screen, R.id.labelEpisode));
        click(screen.findViewById(R.id.btnPlay));
        assertEquals("1", VideoActivity.episodes.get(nextStarted(screen).getIntExtra("index", -1)).getIndex());
    }

    /** Swiped into view: a card is the list's width less 125 px. */
    private static View card(RecyclerView seasons, int position) {
        // Cards are laid out only when in view, so each one is scrolled to and the looper idled
        // before reading it.
        seasons.scrollToPosition(position);
        idle();
        return seasons.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theSeasonsPanelOpensAnotherSeason() {
        EpisodeActivity screen = openFromSearch("Sora no Kishi");
        click(screen.findViewById(R.id.btnSeason));
        // Runs a second of delayed main-looper work so the panel has opened before its visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.movieSeason).getVisibility());

        RecyclerView seasons = screen.findViewById(R.id.listMovieSeason);
        List<String> names = new ArrayList<>();
        // Reads the server's database under its lock; the first three seasons of the first group
        // are the expected card names.
        synchronized (server) {
            for (int i = 0; i < 3; i++) names.add(server.db.optJSONArray("seasons").optJSONArray(0).optJSONObject(i).optString("season"));
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < seasons.getAdapter().getItemCount(); i++) shown.add(((TextView) card(seasons, i).findViewById(R.id.labelSeason)).getText().toString());
        assertEquals(names, shown);

        click(card(seasons, 1));
        Intent intent = nextStarted(screen);
        // The second card opens anime 2.
        assertEquals("2", intent.getStringExtra("id_movie"));
        EpisodeActivity second = open(EpisodeActivity.class, intent);
        RecyclerView episodes = second.findViewById(R.id.listItem);
        // Waits for both the title of anime 2 and its episodes, which arrive from the server.
        waitFor("season 2", () -> text(second, R.id.labelTitle).equals(dbField("anime", "2", "title")) && episodes.getAdapter().getItemCount() > 0);
        assertEquals(episodeIndexes("2"), column(second.findViewById(R.id.listItem), R.id.labelEpisode));
    }
}
