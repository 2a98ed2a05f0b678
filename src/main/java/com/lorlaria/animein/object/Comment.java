/*
 * Holds ten string fields for one comment. Only like, dislike and is_like have setters, so those
 * three can be updated in place after construction while the other seven stay as the constructor
 * set them.
 */
package com.lorlaria.animein.object;

public class Comment {
    private String id;
    private String id_user;
    private String username;
    private String pokemon;
    private String text;
    private String time;
    /**
     * like and dislike are plain strings, so any arithmetic on them has to parse and reformat
     * outside this class.
     */
    private String like;
    private String dislike;
    private String replay;
    private String is_like;

    /**
     * All ten parameters are Strings, so the compiler accepts a swapped pair of arguments; callers
     * must keep this exact order.
     */
    public Comment(String id, String id_user, String username, String pokemon, String text, String time, String like, String dislike, String replay, String is_like) {
        this.id = id;
        this.id_user = id_user;
        this.username = username;
        this.pokemon = pokemon;
        this.text = text;
        this.time = time;
        this.like = like;
        this.dislike = dislike;
        this.replay = replay;
        this.is_like = is_like;
    }

    /**
     * Each setter replaces its value outright, and nothing here keeps like, dislike and is_like
     * consistent with one another, so a caller changing one decides whether the others change too.
     */
    public void setLike(String like) {
        this.like = like;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getId() {
        return id;
    }

    public String getId_user() {
        return id_user;
    }

    public String getUsername() {
        return username;
    }

    public String getPokemon() {
        return pokemon;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getLike() {
        return like;
    }

    public String getDislike() {
        return dislike;
    }

    public String getReplay() {
        return replay;
    }

    public String getIs_like() {
        return is_like;
    }

}
