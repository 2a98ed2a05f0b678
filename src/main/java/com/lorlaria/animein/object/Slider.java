/*
 * Holds one slider entry's id, image, type and link strings, set only by the constructor; getters
 * expose the image, type and link.
 */
package com.lorlaria.animein.object;

public class Slider {
    private String id;
    private String image;
    private String type;
    private String link;

    public Slider(String id, String image, String type, String link) {
        this.id = id;
        this.image = image;
        this.type = type;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
