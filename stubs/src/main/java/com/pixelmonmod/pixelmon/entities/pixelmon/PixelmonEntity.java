// Stand-in for Pixelmon's PixelmonEntity: a Pokémon out in a level.
package com.pixelmonmod.pixelmon.entities.pixelmon;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.boss.BossTier;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PixelmonEntity extends Entity {
    private final Pokemon pokemon;
    private UUID ownerUUID;
    private BossTier bossTier;
    private boolean raidPokemon;

    public PixelmonEntity(Level level, Pokemon pokemon) {
        super(level);
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() { return pokemon; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public boolean isTamed() { return ownerUUID != null; }
    public BossTier getBossTier() { return bossTier; }
    public boolean isBossPokemon() { return bossTier != null; }
    public boolean isRaidPokemon() { return raidPokemon; }
    public Component getDisplayName() { return pokemon.getDisplayName(); }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public void setBossTier(BossTier bossTier) {
        this.bossTier = bossTier;
    }

    public void setRaidPokemon(boolean raidPokemon) {
        this.raidPokemon = raidPokemon;
    }
}
