/*
 * Holds six string fields that are set once in the constructor and read through getters; compared
 * with Chat it adds an id and has no type.
 */
package com.lorlaria.animein.object;

public class Replay {
    private String id;
    private String id_user;
    private String username;
    private String pokemon;
    private String text;
    private String time;

    /**
     * All parameters are Strings, so the compiler does not check the order of the arguments.
     */
    public Replay(String id, String id_user, String username, String pokemon, String text, String time) {
        this.id = id;
        this.id_user = id_user;
        this.username = username;
        this.pokemon = pokemon;
        this.text = text;
        this.time = time;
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
}
