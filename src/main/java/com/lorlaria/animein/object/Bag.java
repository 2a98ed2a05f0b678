/*
 * Pairs a Pokemon with a boxed Boolean own flag; both are fixed at construction, and the flag can
 * be null.
 */
package com.lorlaria.animein.object;

public class Bag {
    private Pokemon pokemon;
    private Boolean own;

    public Bag(Pokemon pokemon, Boolean own) {
        this.pokemon = pokemon;
        this.own = own;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public Boolean getOwn() {
        return own;
    }
}
