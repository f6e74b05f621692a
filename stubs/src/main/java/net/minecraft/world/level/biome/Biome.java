// Stand-in for Minecraft's Biome; every position here is in minecraft:plains.
package net.minecraft.world.level.biome;

public class Biome {}
