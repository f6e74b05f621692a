// Stand-in for Pixelmon's RaidType; raid types are told apart by their registry key.
package com.pixelmonmod.pixelmon.battles.raids;

public class RaidType {}
