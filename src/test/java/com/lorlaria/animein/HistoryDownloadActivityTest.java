/*
 * Tests the downloaded-episodes screen from a prepared download: before each test the video file
 * is fetched from the test server into the downloader's default folder, a small thumbnail is saved
 * and a row is inserted into the download database. The tests then check the listed row,
 * full-screen playback of the file, deletion of both file and row, and the info dialog.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lorlaria.animein.database.Database;
import com.lorlaria.animein.database.DownloadDatabase;
import com.lorlaria.animein.modal.DownloadDeleteModal;
import com.lorlaria.animein.modal.DownloadInfoModal;
import com.lorlaria.animein.object.Download;
import com.lorlaria.animein.support.ImageSave;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The downloaded episodes: listed, played full screen, deleted, and the info dialog. */
public class HistoryDownloadActivityTest extends JobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File video;

    /** What a finished in-app download leaves (see VideoActivityTest): the server's file, its thumbnail and the row. */
    @Before
    public void downloaded() throws Exception {
        // The file name matches the server path, 16.mp4, fetched below.
        video = new File(FileDownloadUtils.getDefaultSaveRootPath(), "16.mp4");
        video.getParentFile().mkdirs();
        // try-with-resources closes the stream even if the write fails.
        try (InputStream in = new URL(server.url() + "/video/16.mp4").openStream()) {
            Files.write(video.toPath(), in.readAllBytes());
        }
        // A blank 8 by 8 bitmap is enough to give the row a thumbnail path.
        String thumbnail = ImageSave.saveToStorage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "16", app);
        // The row points at the file just written, which the play and delete tests use.
        new DownloadDatabase(new Database(app)).insert(
                new Download("", "Bintang Lapangan", "Episode 2", thumbnail, video.getPath(), "10 Dec 2025"));
    }

    private View firstRow(HistoryDownloadActivity activity) {
        return row(activity.findViewById(R.id.listItem), 0);
    }

    @Test
    public void tappingADownloadPlaysTheFileFullScreen() {
        HistoryDownloadActivity activity = open(HistoryDownloadActivity.class);
        View row = firstRow(activity);
        assertEquals("Bintang Lapangan", ((TextView) row.findViewById(R.id.labelMovie)).getText().toString());
        assertEquals("Episode 2", ((TextView) row.findViewById(R.id.labelEpisode)).getText().toString());
        assertEquals("10 Dec 2025", ((TextView) row.findViewById(R.id.labelDate)).getText().toString());

        click(row);
        // The full-screen player is added to the activity's content view under jz_fullscreen_id,
        // so it is looked up there and not in the layout.
        Jzvd player = activity.findViewById(android.R.id.content).findViewById(cn.jzvd.R.id.jz_fullscreen_id);
        assertEquals(video.getPath(), player.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.SCREEN_WINDOW_FULLSCREEN, player.currentScreen);
        assertEquals(Jzvd.CURRENT_STATE_PREPARING, player.currentState);
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() {
        HistoryDownloadActivity activity = open(HistoryDownloadActivity.class);
        click(firstRow(activity).findViewById(R.id.btnDelete));
        DownloadDeleteModal modal = (DownloadDeleteModal) ShadowDialog.getLatestDialog();
        click(modal.findViewById(R.id.btnYes));

        // Confirming must remove the file on disk, the database row and the list tile together.
        assertFalse(video.exists());
        assertEquals(0, new DownloadDatabase(new Database(app)).get_all().size());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.listItem)).getAdapter().getItemCount());
    }

    @Test
    public void infoButtonShowsTheDownloadInfo() {
        HistoryDownloadActivity activity = open(HistoryDownloadActivity.class);
        click(activity.findViewById(R.id.btnInfo));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadInfoModal);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
