/*
 * Holds a title's descriptive fields as strings. The two constructors differ only in season, which
 * stays null when the thirteen-argument constructor is used. Synonyms and genre are stored as raw
 * comma-separated text and reformatted on read: the plain getters add a space after each comma,
 * and getGenre(int) keeps only the leading entries up to a limit.
 */
package com.lorlaria.animein.object;

public class Movie {
    private String id;
    private String title;
    private String synopsis;
    private String synonyms;
    private String image_poster;
    private String image_cover;
    private String type;
    private String year;
    private String day;
    private String status;
    private String views;
    private String favorites;
    private String genre;
    /**
     * The shorter constructor leaves this null, so getSeason may return null.
     */
    private String season;

    public Movie(String id, String title, String synopsis, String synonyms, String image_poster, String image_cover, String type, String year, String day, String status, String views, String favorites, String genre) {
        this.id = id;
        this.title = title;
        this.synopsis = synopsis;
        this.synonyms = synonyms;
        this.image_poster = image_poster;
        this.image_cover = image_cover;
        this.type = type;
        this.year = year;
        this.day = day;
        this.status = status;
        this.views = views;
        this.favorites = favorites;
        this.genre = genre;
    }

    public Movie(String id, String title, String synopsis, String synonyms, String image_poster, String image_cover, String type, String year, String day, String status, String views, String favorites, String genre, String season) {
        this.id = id;
        this.title = title;
        this.synopsis = synopsis;
        this.synonyms = synonyms;
        this.image_poster = image_poster;
        this.image_cover = image_cover;
        this.type = type;
        this.year = year;
        this.day = day;
        this.status = status;
        this.views = views;
        this.favorites = favorites;
        this.genre = genre;
        this.season = season;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    /**
     * Throws NullPointerException if synonyms is null. "a,b" becomes "a, b", but text that already
     * has "a, b" would come back as "a,  b" with two spaces; getGenre() behaves the same way.
     */
    public String getSynonyms() {
        return synonyms.replace(",", ", ");
    }

    public String getImage_poster() {
        return image_poster;
    }

    public String getImage_cover() {
        return image_cover;
    }

    public String getType() {
        return type;
    }

    public String getYear() {
        return year;
    }

    public String getDay() {
        return day;
    }

    public String getStatus() {
        return status;
    }

    public String getViews() {
        return views;
    }

    public String getFavorites() {
        return favorites;
    }

    public String getGenre() {
        return genre.replace(",", ", ");
    }

    /**
     * Example with genre "Action,Comedy,Drama" and limit 2: at i=0 it appends Action and then ",
     * "; at i=1 it appends Comedy, reaches the limit and breaks, giving "Action, Comedy". A limit
     * of 0 or 1 still returns the first entry, a limit above the entry count returns them all, and
     * an empty genre returns "".
     */
    public String getGenre(int limit) {
        String genre = "";
        String[] explode = this.genre.split(",");
        int i;
        for (i = 0; i < explode.length; i++) {
            genre += explode[i];
            // The limit is checked before the separator is added, so no trailing ", " is left when
            // the list is cut short; the last entry of the full list also gets no separator.
            if ((i + 1) >= limit) break;
            if ((i + 1) < explode.length) genre += ", ";
        }
        return genre;
    }

    public String getSeason() {
        return season;
    }
}
