/*
 * Wraps a Pokemon with an optional discount_gem string, which the one-argument constructor leaves
 * null.
 */
package com.lorlaria.animein.object;

public class Shop {
    private Pokemon pokemon;
    private String discount_gem;

    public Shop(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Shop(Pokemon pokemon, String discount_gem) {
        this.pokemon = pokemon;
        this.discount_gem = discount_gem;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    /**
     * Returns "0" for null and for the text "null" in any case; any other value passes through
     * unchanged.
     */
    public String getDiscount_gem() {
        return discount_gem == null || discount_gem.equalsIgnoreCase("null") ? "0" : discount_gem;
    }
}
