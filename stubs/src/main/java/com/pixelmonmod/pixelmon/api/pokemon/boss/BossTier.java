// Stand-in for Pixelmon's BossTier: a boss's tier name and colour.
package com.pixelmonmod.pixelmon.api.pokemon.boss;

import java.awt.Color;

public class BossTier {
    private final String name;
    private final Color color;

    /** {@code color} may be null. */
    public BossTier(String name, Color color) {
        this.name = name;
        this.color = color;
    }

    public String getName() { return name; }
    public Color getColor() { return color; }
}
