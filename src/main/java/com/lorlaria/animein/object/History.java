/*
 * Ties a movie string and a time_stream string to an Episode object, all fixed at construction and
 * read back through getters.
 */
package com.lorlaria.animein.object;

public class History {
    private String movie;
    private String time_stream;
    /**
     * The Episode is stored by reference, so changes made to that object show through getEpisode.
     */
    private Episode episode;

    public History(String movie, String time_stream, Episode episode) {
        this.movie = movie;
        this.time_stream = time_stream;
        this.episode = episode;
    }

    public String getMovie() {
        return movie;
    }

    public String getTime_stream() {
        return time_stream;
    }

    public Episode getEpisode() {
        return episode;
    }
}
