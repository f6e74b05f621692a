// Stand-in for Pixelmon's BeatWildPixelmonEvent: a player won a battle against wild Pokémon.
package com.pixelmonmod.pixelmon.api.events;

import com.pixelmonmod.pixelmon.battles.controller.participants.WildPixelmonParticipant;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class BeatWildPixelmonEvent extends Event {
    public final ServerPlayer player;
    public final WildPixelmonParticipant wpp;

    public BeatWildPixelmonEvent(ServerPlayer player, WildPixelmonParticipant wpp) {
        this.player = player;
        this.wpp = wpp;
    }
}
