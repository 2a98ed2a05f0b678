/*
 * Exercises VideoActivity against the test server by walking the app's own path. A row of the
 * popular list opens EpisodeActivity, an episode tile opens the video screen, and loaded() waits
 * until the loading cover is hidden. The tests then check which URL the player holds, which
 * buttons are visible, and what the server's tables recorded: views, bookmarks, history, coins and
 * reports. The settings dialog, reporting and both download routes are covered too. Several tests
 * call loginAs first so that the user-bound calls are made.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lorlaria.animein.database.Database;
import com.lorlaria.animein.database.DownloadDatabase;
import com.lorlaria.animein.modal.VideoSettingModal;
import com.lorlaria.animein.object.Download;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** VideoActivity: resolving and playing a stream, what a logged-in watch records, next episode, quality and report. */
public class VideoActivityTest extends JobTest {
    // positions in the popular list (by views) and in an anime's episode grid (newest first)
    static final int MECHA_GARUDA = 1, SORA_2 = 2, BINTANG_LAPANGAN = 6;

    /** Taps an anime in the popular list (it hands EpisodeActivity the movie), then an episode tile (it hands over the episodes). */
    private VideoActivity play(int anime, int episode) {
        // Starts from MoviePopularActivity: the row position selects the anime and the tile
        // position selects the episode. For BINTANG_LAPANGAN, tile 2 is Episode 1 and tile 1 is
        // Episode 2, as the tests' label checks show.
        MoviePopularActivity popular = open(MoviePopularActivity.class);
        RecyclerView movies = popular.findViewById(R.id.listItem);
        // The count must exceed the position, or row(movies, anime) would have no row to click.
        // The adapter is null until the first answer arrives, hence the null check.
        waitFor("the popular list", () -> movies.getAdapter() != null && movies.getAdapter().getItemCount() > anime);
        click(row(movies, anime));
        EpisodeActivity detail = open(EpisodeActivity.class, nextStarted(popular));
        RecyclerView episodes = detail.findViewById(R.id.listItem);
        waitFor("the episodes", () -> episodes.getAdapter().getItemCount() > episode);
        click(row(episodes, episode));
        return loaded(open(VideoActivity.class, nextStarted(detail)));
    }

    private static VideoActivity loaded(VideoActivity video) {
        // The failure test also goes through here, so the cover must leave the screen on a failed
        // load as well as a good one.
        waitFor("the video", () -> video.findViewById(R.id.loadingCover).getVisibility() != View.VISIBLE);
        return video;
    }

    private static String playing(VideoActivity video) {
        // String.valueOf turns a missing URL into the text "null". A comparison then fails with a
        // readable message instead of throwing.
        return String.valueOf(video.videoPlayer.jzDataSource.getCurrentUrl());
    }

    private static String text(VideoActivity video, int id) {
        return ((TextView) video.findViewById(id)).getText().toString();
    }

    private static String snackbar(VideoActivity video) {
        // Looks for the snackbar text inside the activity's content view. When no snackbar is
        // shown it gives "", so a startsWith check simply keeps waiting.
        TextView bar = video.findViewById(android.R.id.content).findViewById(android.support.design.R.id.snackbar_text);
        return bar == null ? "" : bar.getText().toString();
    }

    @Test
    public void playsTheFileNamedByTheFirstSourceOfAUservideoPage() {
        // Tile 2 of Bintang Lapangan is Episode 1, whose source is a uservideo page. The player
        // ends up on the mp4 that page names for episode 15, not on the page itself.
        VideoActivity video = play(BINTANG_LAPANGAN, 2);
        assertEquals("Episode 1", text(video, R.id.labelEpisode));
        assertEquals(server.url() + "/video/15.mp4", playing(video));
        assertEquals(View.VISIBLE, video.videoPlayer.getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.btnSetting).getVisibility());
    }

    @Test
    public void playsADirectFileLink() {
        // Tile 1 is Episode 2, episode 16, whose link is the mp4 file itself. The download button
        // is shown for it.
        VideoActivity video = play(BINTANG_LAPANGAN, 1);
        assertEquals("Episode 2", text(video, R.id.labelEpisode));
        assertEquals(server.url() + "/video/16.mp4", playing(video));
        assertEquals(View.VISIBLE, video.findViewById(R.id.btnDownload).getVisibility());
    }

    @Test
    public void playsFromTheQualityListWithTheNaniplayServiceAdded() throws Exception {
        // Tile 2 of Mecha Garuda is episode 10, which offers a quality list. Once the Naniplay
        // service has answered, the list holds four entries, and the last one is its 360p file.
        VideoActivity video = play(MECHA_GARUDA, 2);
        waitFor("the naniplay qualities", () -> video.videos.size() == 4);
        // Lets the posted work finish before the player's URL is read.
        idle();
        assertEquals(server.url() + "/video/10_720.mp4", playing(video));
        assertEquals(server.url() + "/video/10_nani360.mp4", video.videos.get(3).getLink());
        assertEquals(View.VISIBLE, video.videoPlayer.getVisibility());
        // Background calls are awaited first, so any second stream count would already show in the
        // value read below.
        backgroundDone();
        assertEquals("2301", dbField("episodes", "10", "views")); // streamed once, not again when the naniplay sources come
        // Thread names beginning with "Timer-" are java.util.Timer's defaults. Waiting until none
        // is left means the loading-percentage timer has stopped and does not outlive the test.
        waitFor("the loading percentage's timer to stop", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));
    }

    @Test
    public void aFailedLoadSaysSoAndLeavesTheSettingsButton() {
        // Tile 1 of SORA_2 fails to load. The error text replaces the player, which becomes
        // INVISIBLE rather than GONE. Settings stay visible while the download button is GONE.
        VideoActivity video = play(SORA_2, 1);
        assertEquals("Gagal memuat video, silahkan laporkan pada Admin", text(video, R.id.labelInternet));
        assertEquals(View.VISIBLE, video.findViewById(R.id.labelInternet).getVisibility());
        assertEquals(View.INVISIBLE, video.videoPlayer.getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.btnSetting).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.btnDownload).getVisibility());
    }

    @Test
    public void loggedInWatchIsCountedBookmarkedAddedToHistoryAndEarnsCoins() {
        // Logging in as user 1 sends the watch count, bookmark, history entry and coin rewards to
        // that account.
        loginAs(1);
        MoviePopularActivity popular = open(MoviePopularActivity.class);
        RecyclerView movies = popular.findViewById(R.id.listItem);
        waitFor("the popular list", () -> movies.getAdapter() != null && movies.getAdapter().getItemCount() > BINTANG_LAPANGAN);
        click(row(movies, BINTANG_LAPANGAN));
        EpisodeActivity detail = open(EpisodeActivity.class, nextStarted(popular));
        // The play button appears once the episodes have arrived, and its "EP 1" label names the
        // episode it opens, episode 15.
        waitFor("the play button", () -> detail.findViewById(R.id.btnPlay).getVisibility() == View.VISIBLE);
        assertEquals("EP 1", ((TextView) detail.findViewById(R.id.labelEpisode)).getText().toString());
        click(detail.findViewById(R.id.btnPlay));
        VideoActivity video = loaded(open(VideoActivity.class, nextStarted(detail)));

        // Waits on episode 15 reaching 901 views first. The anime's count (id 6), the bookmark row
        // and the history row are then read at once.
        waitFor("the view counted", () -> dbField("episodes", "15", "views").equals("901"));
        assertEquals("5301", dbField("anime", "6", "views"));
        assertEquals(1, dbRows("bookmarks", "id_user", "1", "id_movie", "6", "id_episode", "15"));
        assertEquals(1, dbRows("history", "id_user", "1", "id_episode", "15"));
        // The first reward comes as the greeting, with no coins.
        waitFor("the first reward", () -> snackbar(video).startsWith("Selamat menonton"));

        // Advancing the main looper's clock by five minutes brings the next reward. It reads "+5
        // Coin" and leaves user 1 with 1505 coins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor("five minutes' coins", () -> snackbar(video).startsWith("+5 Coin"));
        assertEquals("1505", dbField("users", "1", "money_coin"));
    }

    @Test
    public void watchOpenedFromTheHistoryIsNotAddedToItAgain() {
        loginAs(1);
        HistoryActivity history = open(HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.listItem);
        // User 1's history holds exactly two entries. Row 0 is episode 2.
        waitFor("the history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        click(row(list, 0));
        Intent intent = nextStarted(history);
        // The history screen marks the intent it starts with "history" = true, and that is the
        // flag the video screen receives.
        assertTrue(intent.getBooleanExtra("history", false));
        loaded(open(VideoActivity.class, intent));

        // The view is still counted, and episode 2 reaches 2901. The history keeps its two rows,
        // though, and episode 2's row keeps its seeded time; a fresh entry would carry the current
        // time instead.
        waitFor("the view counted", () -> dbField("episodes", "2", "views").equals("2901"));
        assertEquals(2, dbRows("history", "id_user", "1"));
        assertEquals(1, dbRows("history", "id_user", "1", "id_episode", "2", "time", "2024-04-29 20:00:00"));
    }

    @Test
    public void nextPlaysTheFollowingEpisode() {
        VideoActivity video = play(BINTANG_LAPANGAN, 2);
        // From Episode 1 (tile 2), next stays in the same activity. loaded() waits for the cover
        // to go again, then the URL switches to 16.mp4 and that episode's views reach 701.
        click(video.findViewById(R.id.btnNext));
        loaded(video);
        waitFor("episode 2", () -> playing(video).endsWith("/video/16.mp4"));
        assertEquals("Episode 2", text(video, R.id.labelEpisode));
        waitFor("its view counted", () -> dbField("episodes", "16", "views").equals("701"));
    }

    @Test
    public void settingsSwitchesToAnotherServerOrQuality() {
        loginAs(2);
        VideoActivity video = play(MECHA_GARUDA, 2);
        waitFor("the naniplay qualities", () -> video.videos.size() == 4);
        idle();
        click(video.findViewById(R.id.btnSetting));
        // The settings button opens a VideoSettingModal that lists the four sources. Row 3 is the
        // Naniplay 360p entry.
        VideoSettingModal modal = (VideoSettingModal) ShadowDialog.getLatestDialog();
        ListView list = modal.findViewById(R.id.listItem);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Server Naniplay", ((TextView) row.findViewById(R.id.labelName)).getText().toString());
        assertEquals("360p", ((TextView) row.findViewById(R.id.labelQuality)).getText().toString());

        // performItemClick stands in for tapping row 3. After idling, the player holds that file.
        shadowOf(list).performItemClick(3);
        idle();
        assertEquals(server.url() + "/video/10_nani360.mp4", playing(video));
    }

    /** Settings, then "report" opens VideoReportModal; sends the message and returns what the modal answers. */
    private String report(String message) {
        // Logs in as user 3 and plays tile 1 (episode 16), so the stored report carries those two
        // ids.
        loginAs(3);
        VideoActivity video = play(BINTANG_LAPANGAN, 1);
        click(video.findViewById(R.id.btnSetting));
        // Yes on the settings dialog opens the report modal, which then becomes the latest dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        // Searches the modal's decor view, so that its edMessage and btnYes are found rather than
        // views of the activity or of the settings dialog.
        ViewGroup modal = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) modal.findViewById(R.id.edMessage)).setText(message);
        click(modal.findViewById(R.id.btnYes));
        // The modal's loading view turns GONE once the server has answered. labelMessage then
        // holds the answer.
        waitFor("the report's answer", () -> modal.findViewById(R.id.loading).getVisibility() == View.GONE);
        return ((TextView) modal.findViewById(R.id.labelMessage)).getText().toString();
    }

    @Test
    public void reportsABrokenVideoFromTheSettings() {
        assertEquals("Terima kasih telah melaporkan kerusakan, kami akan memprosesnya.", report("Suaranya hilang di menit 5"));
        // Exactly one row in reports carries user 3, episode 16 and the exact message.
        assertEquals(1, dbRows("reports", "id_user", "3", "id_episode", "16", "message", "Suaranya hilang di menit 5"));
    }

    @Test
    public void anEmptyReportIsRefused() {
        assertEquals("Pesan tidak boleh kosong", report(""));
        // An empty message leaves the reports table with no rows, so nothing was stored.
        assertEquals(0, dbRows("reports"));
    }

    @Test
    public void downloadsInTheAppAndTheNotificationOpensTheDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the download service here and registers its binder with the shadow application. A
        // bindService call with this intent then reaches this instance.
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get().onBind(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(), binder);

        loginAs(1);
        VideoActivity video = play(BINTANG_LAPANGAN, 1);
        click(video.findViewById(R.id.btnDownload));
        // Yes on the download dialog downloads inside the app; downloadsThroughTheWebBrowser
        // presses btnWeb instead.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        // Reads the app's download table through a new DownloadDatabase on the same Application.
        DownloadDatabase downloads = new DownloadDatabase(new Database(app));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the download", () -> { // FileDownloader hands its messages to the main thread in 10 ms batches: let time pass
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Done means three things together: one saved row, one active notification, and that
            // notification reading "Completed".
            return downloads.get_all().size() == 1 && notifications.getActiveNotifications().length == 1
                    && "Completed".contentEquals(shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());
        });

        // The file is expected under FileDownloader's default root, named after the episode id:
        // 16.mp4. Its bytes must equal what the server sends for the same URL.
        File file = new File(FileDownloadUtils.getDefaultSaveRootPath(), "16.mp4");
        try (InputStream in = new URL(server.url() + "/video/16.mp4").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        Download saved = downloads.get_all().get(0);
        assertEquals(file.getPath(), saved.getVideo_path());
        // The episode picture is saved as 16.png in the app's "imageDir" directory (mode 0 is
        // MODE_PRIVATE), and it must exist as a file.
        assertEquals(new File(app.getDir("imageDir", 0), "16.png").getPath(), saved.getEpisode_image());
        assertTrue(new File(saved.getEpisode_image()).isFile());

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Episode 2 - Bintang Lapangan", shadowOf(notification).getContentTitle().toString());
        assertEquals("Completed", shadowOf(notification).getContentText().toString());
        // Sending the content intent and idling stands in for tapping the notification. It must
        // start HistoryDownloadActivity, whose row 0 then shows the downloaded movie and episode.
        notification.contentIntent.send();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryDownloadActivity.class.getName(), opened.getComponent().getClassName());
        View shown = row(open(HistoryDownloadActivity.class, opened).findViewById(R.id.listItem), 0);
        assertEquals("Bintang Lapangan", ((TextView) shown.findViewById(R.id.labelMovie)).getText().toString());
        assertEquals("Episode 2", ((TextView) shown.findViewById(R.id.labelEpisode)).getText().toString());
    }

    @Test
    public void downloadsThroughTheWebBrowser() {
        loginAs(1);
        VideoActivity video = play(BINTANG_LAPANGAN, 1);
        click(video.findViewById(R.id.btnDownload));
        // btnWeb hands the link to a browser: a plain ACTION_VIEW intent whose data is the mp4
        // URL.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnWeb));
        Intent browser = nextStarted(video);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/video/16.mp4", browser.getDataString());
    }
}
