/*
 * Holds seven string fields for one Pokemon entry, all set once by the constructor and only read
 * afterward; Bag and Shop each wrap an instance.
 */
package com.lorlaria.animein.object;

public class Pokemon {
    private String id;
    private String no;
    private String name;
    private String image_gif;
    /**
     * Prices are kept as text, so any comparison or arithmetic has to parse them first, and a
     * non-numeric value is not rejected here.
     */
    private String price_coin;
    private String price_gem;
    private String no_pokemon_evo;

    public Pokemon(String id, String no, String name, String image_gif, String price_coin, String price_gem, String no_pokemon_evo) {
        this.id = id;
        this.no = no;
        this.name = name;
        this.image_gif = image_gif;
        this.price_coin = price_coin;
        this.price_gem = price_gem;
        this.no_pokemon_evo = no_pokemon_evo;
    }

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }

    public String getImage_gif() {
        return image_gif;
    }

    public String getPrice_coin() {
        return price_coin;
    }

    public String getPrice_gem() {
        return price_gem;
    }

    public String getNo_pokemon_evo() {
        return no_pokemon_evo;
    }
}
