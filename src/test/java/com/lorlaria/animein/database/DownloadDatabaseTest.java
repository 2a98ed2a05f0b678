/*
 * Round-trips DownloadDatabase on Robolectric's SQLite. It inserts two downloads with a null id
 * and checks that get_all returns the later one first. Deleting that row by its assigned id must
 * leave only Episode 1.
 */
package com.lorlaria.animein.database;

import static org.junit.Assert.assertEquals;

import com.lorlaria.animein.object.Download;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseTest {

    @Test
    public void insertListAndDeleteDownloads() {
        DownloadDatabase downloads = new DownloadDatabase(new Database(RuntimeEnvironment.getApplication()));
        downloads.insert(new Download(null, "Naruto", "Episode 1", "/img/1.png", "/video/1.mp4", "2026-12-10"));
        downloads.insert(new Download(null, "Naruto", "Episode 2", "/img/2.png", "/video/2.mp4", "2026-12-11"));

        ArrayList<Download> all = downloads.get_all();
        assertEquals(2, all.size());
        // Episode 2 was inserted last and sits at index 0, while Episode 1's video path is at
        // index 1.
        assertEquals("Episode 2", all.get(0).getEpisode_title());
        assertEquals("/video/1.mp4", all.get(1).getVideo_path());

        downloads.delete_by_id(all.get(0).getId());
        all = downloads.get_all();
        assertEquals(1, all.size());
        assertEquals("Episode 1", all.get(0).getEpisode_title());
    }
}
