/*
 * Groups a name, a quality label and a link string for one video, fixed at construction and read
 * through getters.
 */
package com.lorlaria.animein.object;

public class Video {
    private String name;
    private String quality;
    private String link;

    public Video(String name, String quality, String link) {
        this.name = name;
        this.quality = quality;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getQuality() {
        return quality;
    }

    public String getLink() {
        return link;
    }
}
