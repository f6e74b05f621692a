// Stand-in for Pixelmon's RaidData: a den's raid, its stars, boss and raid type.
package com.pixelmonmod.pixelmon.battles.raids.data;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.battles.raids.RaidType;

import net.minecraft.core.Holder;

public record RaidData(int getStars, Pokemon getPokemon, Holder<RaidType> getType) {}
