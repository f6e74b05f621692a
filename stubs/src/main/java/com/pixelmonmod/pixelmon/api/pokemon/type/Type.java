// Stand-in for Pixelmon's Type: an elemental type's name and colour.
package com.pixelmonmod.pixelmon.api.pokemon.type;

import java.awt.Color;

import net.minecraft.network.chat.Component;

public record Type(Component name, Color color) {}
