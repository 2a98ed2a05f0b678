/*
 * Pairs a year's name with an image, both strings set only by the constructor and read through
 * getters.
 */
package com.lorlaria.animein.object;

public class Year {
    private String name;
    private String image;

    public Year(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
