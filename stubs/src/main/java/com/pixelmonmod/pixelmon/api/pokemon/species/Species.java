// Stand-in for Pixelmon's Species: a name, and the tags of its default form.
package com.pixelmonmod.pixelmon.api.pokemon.species;

public class Species {
    private final String name;
    private final Form defaultForm;

    public Species(String name, boolean legendary, boolean ultraBeast) {
        this.name = name;
        this.defaultForm = new Form(new Tags(legendary, ultraBeast));
    }

    public String getName() {
        return name;
    }

    public Form getDefaultForm() {
        return defaultForm;
    }

    public record Form(Tags getTags) {}

    public record Tags(boolean isLegendary, boolean isUltraBeast) {}
}
