// Stand-in for Pixelmon's Pokemon: one Pokémon's data, whether in the wild, a battle or a party.
package com.pixelmonmod.pixelmon.api.pokemon;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.battles.controller.BattleController;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final boolean shiny;
    private Holder<Type> teraType;
    private BattleController battleController;

    public Pokemon(Species species, boolean shiny) {
        this.species = species;
        this.shiny = shiny;
    }

    public UUID getUUID() { return uuid; }
    public Species getSpecies() { return species; }
    public boolean isShiny() { return shiny; }
    public boolean isLegendary() { return species.getDefaultForm().getTags().isLegendary(); }
    public boolean isUltraBeast() { return species.getDefaultForm().getTags().isUltraBeast(); }
    /**
     * Fixed at 50 for every Pokémon here; Pixelmon returns the Pokémon's own level.
     */
    public int getPokemonLevel() { return 50; }
    public Component getDisplayName() { return Component.literal(species.getName()); }
    public Holder<Type> getTeraType() { return teraType; }
    public BattleController getBattleController() { return battleController; }

    public void setTeraType(Holder<Type> teraType) {
        this.teraType = teraType;
    }

    public void setBattleController(BattleController battleController) {
        this.battleController = battleController;
    }

    public Base toBase() {
        return new Base(this);
    }

    /** The Pokémon's species, form, gender and palette, which pick its sprite. */
    public record Base(Pokemon pokemon) {
        public ResourceLocation getSprite() {
            String species = pokemon.species.getName().toLowerCase().replaceAll("[^a-z0-9]", "");
            // Form, gender and palette are fixed here except for shininess, so species and
            // shininess alone pick the path.
            return ResourceLocation.fromNamespaceAndPath("pixelmon", "textures/pokemon/" + species
                    + "/default/none/" + (pokemon.shiny ? "shiny" : "normal") + "/sprite.png");
        }
    }
}
