/*
 * Describes one downloaded episode with six strings fixed at construction, plus an optional Bitmap
 * that starts null and is attached later through setBitmap.
 */
package com.lorlaria.animein.object;

import android.graphics.Bitmap;

public class Download {
    private String id;
    private String movie_title;
    private String episode_title;
    private String episode_image;
    private String video_path;
    private String time_download;
    /**
     * The constructor does not set this, so getBitmap returns null until setBitmap has been
     * called, and callers must handle that case.
     */
    private Bitmap bitmap;

    public Download(String id, String movie_title, String episode_title, String episode_image, String video_path, String time_download) {
        this.id = id;
        this.movie_title = movie_title;
        this.episode_title = episode_title;
        this.episode_image = episode_image;
        this.video_path = video_path;
        this.time_download = time_download;
    }

    public String getId() {
        return id;
    }

    public String getMovie_title() {
        return movie_title;
    }

    public String getEpisode_title() {
        return episode_title;
    }

    public String getEpisode_image() {
        return episode_image;
    }

    public String getVideo_path() {
        return video_path;
    }

    public String getTime_download() {
        return time_download;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * This is the only mutable member; replacing it drops this object's reference to the previous
     * Bitmap but does not recycle it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
