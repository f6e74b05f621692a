/*
 * Wires the mod into the NeoForge lifecycle and routes server-side events into the notification
 * code. The constructor loads sprite glyphs, registers the server config and subscribes the
 * instance to the game bus. Server start loads player preferences and clears the spawn registry;
 * server stop saves preferences and clears the registry again. Pixelmon and wormhole entities that
 * join a level are notified on a later server tick. Captures, wild-battle wins and discard
 * removals of tracked Pokémon are passed on as follow-ups keyed by the Pokémon UUID.
 */
package fr.elletia.spawn;

import com.mojang.logging.LogUtils;
import com.pixelmonmod.pixelmon.api.events.BeatWildPixelmonEvent;
import com.pixelmonmod.pixelmon.api.events.CaptureEvent;
import com.pixelmonmod.pixelmon.battles.controller.participants.PixelmonWrapper;
import com.pixelmonmod.pixelmon.entities.WormholeEntity;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import fr.elletia.spawn.command.PixelNotifCommands;
import fr.elletia.spawn.data.PlayerPrefs;
import fr.elletia.spawn.notification.FollowUps;
import fr.elletia.spawn.notification.NotifCategory;
import fr.elletia.spawn.notification.SpawnRegistry;
import fr.elletia.spawn.text.SpriteGlyphs;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

@Mod(PixelNotifMod.MOD_ID)
public class PixelNotifMod {

    /**
     * Serves both as the mod id and as the config file name, which becomes pixelnotifmod.toml.
     */
    public static final String MOD_ID = "pixelnotifmod";
    private static final Logger LOGGER = LogUtils.getLogger();

    // ── Constructeur ──────────────────────────────────────────────────────────────

    public PixelNotifMod(IEventBus modEventBus, ModContainer modContainer) {
        // Registering the class rather than an instance hooks its static subscriber methods onto
        // the mod bus.
        modEventBus.register(PokeNotifierConfig.class);
        // Pré-charge les glyphes de sprites.
        SpriteGlyphs.load();
        // Config de type SERVER (stockée par monde).
        modContainer.registerConfig(
                ModConfig.Type.SERVER,
                PokeNotifierConfig.SPEC,
                MOD_ID + ".toml");
        // Without this registration on the game bus, none of the instance handlers below would
        // receive events.
        NeoForge.EVENT_BUS.register(this);
    }

    // ── Lifecycle serveur ─────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        PlayerPrefs.get().load();
        // Clearing the registry at both start and stop keeps tracked spawns from carrying over
        // into a new server session in the same JVM.
        SpawnRegistry.clear();
        LOGGER.info("Pixel Notifications ready — {} categories, range {} blocks",
                NotifCategory.values().length, PokeNotifier.getNotificationRange());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Preferences are written before the registry is emptied.
        PlayerPrefs.get().saveIfDirty();
        SpawnRegistry.clear();
    }

    // ── Enregistrement des commandes ──────────────────────────────────────────────

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        PixelNotifCommands.register(event.getDispatcher());
    }

    // ── Interception des spawns/wormholes ─────────────────────────────────────────
    // Côté serveur uniquement : la notification est différée au prochain tick serveur,
    // puis ignorée si l'entité a été retirée entre-temps.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // At LOWEST priority, handlers at other priorities have already run, so a join they
        // canceled is skipped here.
        if (event.getLevel().isClientSide() || event.isCanceled()) return;
        Entity e = event.getEntity();
        if (!(e instanceof PixelmonEntity) && !(e instanceof WormholeEntity)) return;

        // Outside a running server there is nothing to schedule on, so the event is dropped.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // The lambda runs later on the server thread. The checks inside it drop an entity that was
        // removed or died in the meantime, for example one discarded by another mod right after
        // joining.
        server.execute(() -> {
            if (e.isRemoved() || !e.isAlive() || e.level() == null) return;
            if (e instanceof PixelmonEntity pixelmon) {
                // Notifier seulement les spawns spéciaux.
                PokeNotifier.notifySpecialSpawn(pixelmon);
            } else {
                // Only wormholes reach this branch, because of the type filter above.
                PokeNotifier.notifyWormhole((WormholeEntity) e);
            }
        });
    }

    // ── Follow-ups : capture & KO ─────────────────────────────────────────────────

    /** Capture réussie : suivi de la notification pour le joueur qui a capturé. */
    @SubscribeEvent
    public void onCaptureSuccess(CaptureEvent.SuccessfulCapture event) {
        // Without a Pokémon there is no UUID to key the follow-up on.
        if (event.getPokemon() == null) return;
        FollowUps.caught(event.getPokemon().getUUID(), event.getPlayer());
    }

    /** Battu au combat : suivi pour chaque pokémon suivi de l'équipe sauvage. */
    @SubscribeEvent
    public void onBeatWildPokemon(BeatWildPixelmonEvent event) {
        // Each wrapper in the wild team is checked against the registry. With a team of three
        // where one is tracked, exactly one defeated follow-up is sent.
        if (event.wpp == null || event.wpp.allPokemon == null) return;
        for (PixelmonWrapper who : event.wpp.allPokemon) {
            if (who == null) continue;
            if (SpawnRegistry.isTracked(who.getPokemonUUID())) {
                FollowUps.defeated(who.getPokemonUUID(), event.player);
            }
        }
    }

    // ── Despawn ───────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        Entity entity = event.getEntity();
        if (!(entity instanceof PixelmonEntity pixelmon)) return;
        // The Pokémon is needed for its UUID, so entities without one are skipped.
        if (pixelmon.getPokemon() == null) return;
        // Despawn réel seulement (raison de retrait DISCARDED)
        if (entity.getRemovalReason() != Entity.RemovalReason.DISCARDED) return;
        if (SpawnRegistry.isTracked(pixelmon.getPokemon().getUUID())) {
            FollowUps.despawned(pixelmon.getPokemon().getUUID());
        }
    }
}
