// Stand-in for Pixelmon's WormholeEntity: an Ultra Wormhole.
package com.pixelmonmod.pixelmon.entities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class WormholeEntity extends Entity {
    public WormholeEntity(Level level) {
        super(level);
    }
}
