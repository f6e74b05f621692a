/*
 * Tests the den raid announcement: message text and reach, the category picked from the tera,
 * shiny, legendary and ultra-beast flags, capping the star bar at ten, the minimum-star setting
 * and tera detection. method() reaches private static helpers of DenMixin by reflection.
 * announce() calls the injected handler directly with a fresh DenMixin and a CallbackInfo,
 * matching what the applied mixin passes. den() and raidType() build a Pikachu den at the
 * overworld origin with the given stars and raid type.
 */
package fr.elletia.spawn.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.battles.raids.RaidType;
import com.pixelmonmod.pixelmon.battles.raids.data.RaidData;
import com.pixelmonmod.pixelmon.entities.DenEntity;

import fr.elletia.spawn.PokeNotifierConfig;
import fr.elletia.spawn.TestWorld;
import fr.elletia.spawn.notification.NotifCategory;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class DenMixinTest {
    private final TestWorld world = new TestWorld();

    @Test
    void denAnnouncementReachesEveryOnlinePlayer(@TempDir Path run) throws Exception {
        // Alex is 3000 blocks away in the nether and is still expected to hear both raids; den
        // announcements should reach every online player whatever the range or dimension.
        String out = TestWorld.console(run, "join Steve 0 64 0", "join Alex 3000 64 3000 minecraft:the_nether",
                "den Pikachu 3 100 64 100", "den Charizard 4 0 64 0 tera fire");

        assertTrue(out.contains("[chat Steve] [PixelNotif] ⚔ [Raid] ★★★ Pikachu appeared at 100, 64, 100"), out);
        assertTrue(out.contains("[chat Alex] [PixelNotif] ⚔ [Raid] ★★★ Pikachu appeared at 100, 64, 100"), out);
        assertTrue(out.contains("[chat Alex] [PixelNotif] ◆ [Tera Raid] ★★★★ Charizard [Fire] appeared at 0, 64, 0"), out);
        // The Fire type name should be coloured #F08030.
        assertTrue(out.contains("{\"text\":\"Fire\",\"color\":\"#F08030\"}"), out);
    }

    @Test
    void categoryFitsEachFlagCombination() throws Exception {
        // The index is the three-bit flags value: shiny is 4, legendary is 2 and ultra beast is 1,
        // so flags 5 gives raid_shiny_ultra_beast. Index 6 and index 7 both give
        // raid_shiny_legendary, so ultra beast changes nothing once shiny and legendary are both
        // set.
        String[] regular = {"raid", "raid_ultra_beast", "raid_legendary", "raid_legendary_ultra_beast",
            "raid_shiny", "raid_shiny_ultra_beast", "raid_shiny_legendary", "raid_shiny_legendary"};
        Method category = method("category", boolean.class, boolean.class, boolean.class, boolean.class);
        for (int flags = 0; flags < 8; flags++) {
            boolean shiny = (flags & 4) != 0;
            boolean legendary = (flags & 2) != 0;
            boolean ultraBeast = (flags & 1) != 0;
            assertEquals(regular[flags], ((NotifCategory) category.invoke(null, false, shiny, legendary, ultraBeast)).getId());
            // The tera category for the same flags is the regular id with "tera_" in front.
            assertEquals("tera_" + regular[flags],
                    ((NotifCategory) category.invoke(null, true, shiny, legendary, ultraBeast)).getId());
        }
    }

    @Test
    void starBarIsClampedToTen() throws Exception {
        Method starBar = method("starBar", int.class);
        // Twelve stars are capped at ten, and a negative count gives an empty bar.
        assertEquals("★".repeat(10), ((Component) starBar.invoke(null, 12)).getString());
        assertEquals("", ((Component) starBar.invoke(null, -1)).getString());
    }

    @Test
    void densBelowTheStarMinimumStaySilent() throws Exception {
        world.join("Steve", world.overworld, 0, 0);
        // With a minimum of 4, a 3-star den stays silent and a 4-star den is announced, so the
        // minimum counts as reached when equal.
        PokeNotifierConfig.CONFIG.minRaidStars.set(4);
        announce(den(3, raidType("pixelmon", "tera")));
        assertEquals("", world.output());
        announce(den(4, raidType("pixelmon", "tera")));
        assertTrue(world.output().contains("[Tera Raid] ★★★★ Pikachu"));
    }

    @Test
    void onlyThePixelmonTeraKeyMakesATeraRaid() throws Exception {
        Method isTeraRaid = method("isTeraRaid", RaidData.class);
        // Only the key pixelmon:tera counts as tera. The same path in another namespace, a direct
        // holder with no key, or a null type all give false.
        assertTrue((boolean) isTeraRaid.invoke(null, den(3, raidType("pixelmon", "tera")).getServerData()));
        assertFalse((boolean) isTeraRaid.invoke(null, den(3, raidType("other", "tera")).getServerData()));
        assertFalse((boolean) isTeraRaid.invoke(null, den(3, Holder.direct(new RaidType())).getServerData()));
        assertFalse((boolean) isTeraRaid.invoke(null, den(3, null).getServerData()));
    }

    private DenEntity den(int stars, Holder<RaidType> type) {
        DenEntity den = new DenEntity(world.overworld,
                new RaidData(stars, new Pokemon(new Species("Pikachu", false, false), false), type));
        den.setPos(world.overworld, 0, 64, 0);
        return den;
    }

    private static Holder<RaidType> raidType(String namespace, String path) {
        return Holder.of(ResourceKey.create(ResourceLocation.fromNamespaceAndPath(namespace, path)), new RaidType());
    }

    /** Runs the injected handler as the applied mixin would at the end of announce. */
    private void announce(DenEntity den) throws Exception {
        // The handler is found by its injected name and parameter types and made accessible
        // because it is private; the biome is read at the den's block position.
        Method handler = DenMixin.class.getDeclaredMethod("pixelNotif$onDenAnnounce",
                DenEntity.class, Species.class, Holder.class, CallbackInfo.class);
        handler.setAccessible(true);
        Holder<Biome> biome = world.overworld.getBiome(den.blockPosition());
        handler.invoke(new DenMixin(), den, den.getServerData().getPokemon().getSpecies(), biome,
                new CallbackInfo("announce", false));
    }

    private static Method method(String name, Class<?>... parameters) throws Exception {
        Method method = DenMixin.class.getDeclaredMethod(name, parameters);
        method.setAccessible(true);
        return method;
    }
}
