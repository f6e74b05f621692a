// Stand-in for Pixelmon's CaptureEvent.
package com.pixelmonmod.pixelmon.api.events;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public abstract class CaptureEvent extends Event {
    private final ServerPlayer player;

    protected CaptureEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** A player caught a Pokémon. */
    public static class SuccessfulCapture extends CaptureEvent {
        private final Pokemon pokemon;

        public SuccessfulCapture(ServerPlayer player, Pokemon pokemon) {
            super(player);
            this.pokemon = pokemon;
        }

        public Pokemon getPokemon() {
            return pokemon;
        }
    }
}
