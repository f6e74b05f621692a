// Stand-in for Pixelmon's EnumPokeChestType.
package com.pixelmonmod.pixelmon.blocks.enums;

public enum EnumPokeChestType { POKEBALL, ULTRABALL, MASTERBALL, BEASTBALL }
