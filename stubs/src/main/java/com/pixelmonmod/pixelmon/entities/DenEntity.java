// Stand-in for Pixelmon's DenEntity: a raid den and the raid it holds.
package com.pixelmonmod.pixelmon.entities;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.battles.raids.data.RaidData;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class DenEntity extends Entity {
    private final RaidData serverData;

    public DenEntity(Level level, RaidData serverData) {
        super(level);
        this.serverData = serverData;
    }

    public RaidData getServerData() {
        return serverData;
    }

    /** Pixelmon's own announcement of a den's raid; the host's message is not rebuilt here. */
    public void announce(DenEntity den, Species species, Holder<Biome> biome) {}
}
