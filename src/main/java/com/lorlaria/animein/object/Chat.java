/*
 * Holds six string fields for one chat entry; all are set once in the constructor and exposed only
 * through getters, so an instance does not change after creation.
 */
package com.lorlaria.animein.object;

public class Chat {
    /**
     * Every field, including the user id, the time and the type, is kept as text, and nothing here
     * parses or validates it.
     */
    private String id_user;
    private String username;
    private String pokemon;
    private String text;
    private String time;
    private String type;

    public Chat(String id_user, String username, String pokemon, String text, String time, String type) {
        this.id_user = id_user;
        this.username = username;
        this.pokemon = pokemon;
        this.text = text;
        this.time = time;
        this.type = type;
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

    public String getType() {
        return type;
    }
}
