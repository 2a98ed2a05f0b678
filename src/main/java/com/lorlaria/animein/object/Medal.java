/*
 * Holds a medal's id, name, description and image strings, set only by the constructor; getters
 * expose the name, description and image.
 */
package com.lorlaria.animein.object;

public class Medal {
    private String id;
    private String name;
    private String desc;
    private String image;

    public Medal(String id, String name, String desc, String image) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }
}
