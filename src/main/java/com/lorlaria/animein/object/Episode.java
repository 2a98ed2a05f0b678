/*
 * Immutable record of one episode, filled once through the constructor and read back through
 * getters only. Count, position and time fields are kept as strings, so callers must parse them
 * before doing any arithmetic. The id_movie field points back to the owning movie.
 */
package com.lorlaria.animein.object;

public class Episode {
    private String id;
    private String index;
    private String title;
    private String image;
    private String views;
    private String key_time;
    /**
     * Boxed Booleans may hold null, so unboxing getNew() or getBook() into a boolean can throw.
     */
    private Boolean isNew;
    private Boolean isBook;
    private String id_movie;

    public Episode(String id, String index, String title, String image, String views, String key_time, Boolean isNew, Boolean isBook, String id_movie) {
        this.id = id;
        this.index = index;
        this.title = title;
        this.image = image;
        this.views = views;
        this.key_time = key_time;
        this.isNew = isNew;
        this.isBook = isBook;
        this.id_movie = id_movie;
    }

    public String getId_movie() {
        return id_movie;
    }

    public String getId() {
        return id;
    }

    public String getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getViews() {
        return views;
    }

    public String getKey_time() {
        return key_time;
    }

    public Boolean getNew() {
        return isNew;
    }

    public Boolean getBook() {
        return isBook;
    }

}
