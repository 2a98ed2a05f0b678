/*
 * Tests the comment list under Episode 1 of the anime with id "1", and the reply screen it opens,
 * both reached through openEpisodeOne(). The cases are the two sort orders, posting (the new
 * comment appears first), the server's refusal of an empty comment, a like turned into a dislike,
 * and reading and answering replies. Each one compares what the lists show with the server's
 * comments, replies and reaction data. The last test starts ReplayActivity with no comment at all.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Comments under a video (VideoActivity) and their replies (ReplayActivity). */
public class VideoCommentTest extends JobTest {

    /** Sora no Kishi's page, its Play button (Episode 1: nothing bookmarked) and the video screen it opens. */
    private VideoActivity openEpisodeOne() {
        // Clears the static EpisodeActivity.movie, which would otherwise keep its value from an
        // earlier test in the same process.
        EpisodeActivity.movie = null;
        EpisodeActivity page = open(EpisodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EpisodeActivity.class).putExtra("id_movie", "1"));
        View play = page.findViewById(R.id.btnPlay);
        // The play button becomes visible once the episodes arrive; with nothing bookmarked it
        // opens Episode 1.
        waitFor("the episodes", () -> play.getVisibility() == View.VISIBLE);
        click(play);
        VideoActivity video = open(VideoActivity.class, nextStarted(page));
        // The comments count as ready once the adapter exists and the swipe-refresh spinner has
        // stopped.
        waitFor("the comments", () -> list(video).getAdapter() != null && !swiping(video));
        return video;
    }

    private static RecyclerView list(VideoActivity video) {
        return video.findViewById(R.id.listItem);
    }

    private static boolean swiping(VideoActivity video) {
        // isRefreshing is true while a reload is running, so the tests wait for false before
        // reading rows.
        return ((android.support.v4.widget.SwipeRefreshLayout) video.findViewById(R.id.swipe_container)).isRefreshing();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The comment shown above the replies (its labels share ids with the reply rows). */
    private static String header(ReplayActivity replay, int id) {
        // Scans only the direct children of the header's parent. A plain replay.findViewById could
        // return a reply row's label, since the ids are shared. The method gives null when no
        // child carries the id.
        ViewGroup page = (ViewGroup) replay.findViewById(R.id.header).getParent();
        for (int i = 0; i < page.getChildCount(); i++)
            if (page.getChildAt(i).getId() == id) return ((TextView) page.getChildAt(i)).getText().toString();
        return null;
    }

    @Test
    public void commentsAreReadSortedTopThenNew() {
        VideoActivity video = openEpisodeOne();
        RecyclerView list = list(video);
        // Episode 1 has three comments. In the default top order the first has 2 likes and 2
        // replies, and the "Lagu" comment comes last.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Pembukaan yang mantap!", text(list, 0, R.id.labelComment));
        assertEquals("2", text(list, 0, R.id.labelLike));
        assertEquals("2 Balasan", text(list, 0, R.id.labelReplay));
        assertEquals("Lagu temanya kurang cocok menurutku.", text(list, 2, R.id.labelComment));

        // fabSort switches to newest first, which swaps the two ends: the "Lagu" comment moves to
        // position 0 and the "Pembukaan" comment to position 2.
        click(video.findViewById(R.id.fabSort));
        waitFor("the newest first", () -> !swiping(video) && text(list(video), 0, R.id.labelComment).startsWith("Lagu"));
        assertEquals("Pembukaan yang mantap!", text(list(video), 2, R.id.labelComment));
    }

    @Test
    public void loggedInUserPostsACommentAndSeesItFirst() {
        loginAs(2);
        VideoActivity video = openEpisodeOne();
        // The fab opens the comment editor with edComment and btnSend.
        click(video.findViewById(R.id.fab));
        ((EditText) video.findViewById(R.id.edComment)).setText("Pedangnya terbang, keren!");
        click(video.findViewById(R.id.btnSend));
        // The table holds 4 comments beforehand, 3 of them on this episode. Reaching 5 rows and 4
        // list items means the post was both stored and shown after the reload.
        waitFor("the new comment", () -> dbRows("comments") == 5 && !swiping(video) && list(video).getAdapter().getItemCount() == 4);

        assertEquals("Pedangnya terbang, keren!", text(list(video), 0, R.id.labelComment));
        assertEquals("sari", text(list(video), 0, R.id.labelUsername));
        // The new row gets id 5 and belongs to user 2, the logged-in user.
        assertEquals(1, dbRows("comments", "id", "5", "user_id", "2", "id_episode", "1", "text", "Pedangnya terbang, keren!"));
        assertTrue(loggedUrl("/comment/do").startsWith("https://"));
    }

    @Test
    public void anEmptyCommentIsRefusedWithTheServersMessage() {
        loginAs(2);
        VideoActivity video = openEpisodeOne();
        click(video.findViewById(R.id.fab));
        // Sends with the editor still empty. The refusal text comes from the server and appears in
        // labelInternet.
        click(video.findViewById(R.id.btnSend));
        TextView label = video.findViewById(R.id.labelInternet);
        waitFor("the refusal", () -> label.getVisibility() == View.VISIBLE);
        assertEquals("Komentar tidak boleh kosong", label.getText().toString());
        // The table still holds 4 comments, so nothing was stored.
        assertEquals(4, dbRows("comments"));
    }

    @Test
    public void aCommentIsLikedThenDisliked() {
        loginAs(2);
        VideoActivity video = openEpisodeOne();
        RecyclerView list = list(video);
        // Row 1 starts with 1 like, given by user 1.
        assertEquals("Animasinya halus sekali.", text(list, 1, R.id.labelComment));

        click(row(list, 1).findViewById(R.id.imageLike));
        // Read straight after the click, without waiting for the server, so the list must update
        // on its own. The stored map then holds user 2's "Y" beside user 1's.
        assertEquals("2", text(list, 1, R.id.labelLike));
        waitFor("the like", () -> dbField("comments", "2", "reaction").equals("{\"1\":\"Y\",\"2\":\"Y\"}"));

        // Disliking moves user 2 from Y to N. Likes drop from 2 to 1 and dislikes rise to 1 at
        // once, and user 2's entry in the stored map becomes "N".
        click(row(list, 1).findViewById(R.id.imageDisLike));
        assertEquals("1", text(list, 1, R.id.labelLike));
        assertEquals("1", text(list, 1, R.id.labelDisLike));
        waitFor("the dislike", () -> dbField("comments", "2", "reaction").equals("{\"1\":\"Y\",\"2\":\"N\"}"));
    }

    @Test
    public void repliesAreReadAndAnswered() {
        loginAs(2);
        VideoActivity video = openEpisodeOne();
        // btnReplay on row 0 (the "Pembukaan" comment) starts ReplayActivity for that comment.
        click(row(list(video), 0).findViewById(R.id.btnReplay));
        Intent intent = nextStarted(video);
        assertEquals(ReplayActivity.class.getName(), intent.getComponent().getClassName());

        ReplayActivity replay = open(ReplayActivity.class, intent);
        RecyclerView replies = replay.findViewById(R.id.listItem);
        waitFor("the replies", () -> replies.getAdapter() != null);
        // The comment has 2 replies, oldest first. The header shows the comment text and its
        // author.
        assertEquals(2, replies.getAdapter().getItemCount());
        assertEquals("Pembukaan yang mantap!", header(replay, R.id.labelComment));
        assertEquals("budi", header(replay, R.id.labelUsername));
        assertEquals("Setuju, langsung seru dari awal.", ((TextView) row(replies, 0).findViewById(R.id.labelComment)).getText().toString());

        ((EditText) replay.findViewById(R.id.edMessage)).setText("Episode 2 lebih seru lagi.");
        click(replay.findViewById(R.id.btnSend));
        // The replies table grows from 3 rows to 4 and the list from 2 items to 3. The new reply
        // is stored with id 4 and shown last, at position 2.
        waitFor("the new reply", () -> dbRows("replies") == 4 && replies.getAdapter().getItemCount() == 3);
        assertEquals("Episode 2 lebih seru lagi.", ((TextView) row(replies, 2).findViewById(R.id.labelComment)).getText().toString());
        assertEquals("sari", ((TextView) row(replies, 2).findViewById(R.id.labelUsername)).getText().toString());
        assertEquals(1, dbRows("replies", "id", "4", "id_comment", "1", "user_id", "2", "text", "Episode 2 lebih seru lagi."));
        assertTrue(loggedUrl("/comment/doreplay").startsWith("https://"));
    }

    @Test
    public void theReplyScreenRecreatedWithoutItsCommentCloses() {
        // ReplayActivity.comment is static. When it is null, as after the screen is recreated
        // without it, the activity must finish at once.
        ReplayActivity.comment = null;
        assertTrue(open(ReplayActivity.class).isFinishing());
    }
}
