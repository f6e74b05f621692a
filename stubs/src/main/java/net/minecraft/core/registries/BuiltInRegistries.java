// Stand-in for Minecraft's BuiltInRegistries: the sound registry, holding the vanilla sounds the mod's
// defaults name and Pixelmon's loot sound.
package net.minecraft.core.registries;

import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        Stream.of("minecraft:entity.experience_orb.pickup", "minecraft:ui.toast.challenge_complete",
                "minecraft:entity.ender_dragon.growl", "minecraft:entity.elder_guardian.curse",
                "minecraft:block.amethyst_block.chime", "minecraft:block.note_block.chime",
                "minecraft:block.portal.trigger", "pixelmon:pixelmon.block.pokelootobtained")
            .map(ResourceLocation::tryParse)
            .forEach(id -> SOUND_EVENT.register(id, new SoundEvent(id)));
    }

    private BuiltInRegistries() {}
}
