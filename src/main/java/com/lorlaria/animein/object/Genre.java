/*
 * Holds a genre's id, name and image strings, set only by the constructor and read back through
 * the three getters.
 */
package com.lorlaria.animein.object;

public class Genre {
    private String id;
    private String name;
    private String image;

    public Genre(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
