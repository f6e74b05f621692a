// Stand-in for Pixelmon's PixelmonWrapper: a Pokémon taking part in a battle.
package com.pixelmonmod.pixelmon.battles.controller.participants;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import java.util.UUID;

public class PixelmonWrapper {
    private final Pokemon pokemon;

    public PixelmonWrapper(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public UUID getPokemonUUID() {
        return pokemon.getUUID();
    }
}
