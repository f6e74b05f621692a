/*
 * Gives each server player a tick countdown. When the countdown runs out, the game scans loaded
 * chunks around that player for Master Ball Poke chests that are not yet flagged. It sends a
 * notification to that player alone for each such chest in range. The flag that ChestNotifier
 * keeps is set right after the announcement, so each chest is announced once, to the first player
 * who comes close enough.
 */
package fr.elletia.spawn.mixin;

import com.pixelmonmod.pixelmon.blocks.enums.EnumPokeChestType;
import com.pixelmonmod.pixelmon.blocks.tileentity.PokeChestTileEntity;

import fr.elletia.spawn.ChestNotifier;
import fr.elletia.spawn.PokeNotifier;
import fr.elletia.spawn.PokeNotifierConfig;
import fr.elletia.spawn.notification.NotifCategory;
import fr.elletia.spawn.notification.Notification;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scans the chunks around a player every N ticks for Master Ball chests that haven't already
 * been flagged as found (persisted per block entity via {@link ChestNotifier} + NBT, so server
 * restarts keep the "already notified" state).
 */
@Mixin(ServerPlayer.class)
public abstract class PlayerMixin {

    /**
     * -1 means no scan has been scheduled yet; a positive value is the number of ticks left before
     * the next scan.
     */
    @Unique
    private int pixelNotif$chestScanCooldown = -1;

    @Inject(method = "tick", at = @At("TAIL"))
    private void pixelNotif$checkNearbyMasterChests(CallbackInfo ci) {
        if (!PokeNotifierConfig.CONFIG.enableMasterChestNotifications.get()) return;

        ServerPlayer player = (ServerPlayer) (Object) this;
        if (!(player.level() instanceof ServerLevel level)) return;

        // Read on every tick, so a changed interval takes effect at the next reset. It must be
        // positive, because floorMod by zero throws.
        int interval = PokeNotifierConfig.CONFIG.chestScanIntervalTicks.get();
        if (pixelNotif$chestScanCooldown < 0) {
            // Staggered first-scan so a crowd of players doesn't all hit the same tick.
            pixelNotif$chestScanCooldown = Math.floorMod(player.getId(), interval) + 1;
            return;
        }
        // Example: with an interval of 100 and an entity id of 250, the first wait is 51 ticks.
        // After that, the counter drops by one each tick, and a scan runs each time it reaches
        // zero, which is every 100 ticks.
        if (--pixelNotif$chestScanCooldown > 0) return;
        pixelNotif$chestScanCooldown = interval;

        pixelNotif$scan(player, level);
    }

    @Unique
    private void pixelNotif$scan(ServerPlayer player, ServerLevel level) {
        int notifyRange = PokeNotifier.getNotificationRange();
        int chunkRadius = PokeNotifierConfig.CONFIG.chestScanChunkRadius.get();
        // The cast comes before the multiply, so a large range cannot overflow int; a range of 64
        // gives 4096.
        double rangeSqr = (double) notifyRange * notifyRange;
        BlockPos playerPos = player.blockPosition();
        ChunkPos centre = new ChunkPos(playerPos);

        // Covers a square of (2r+1) by (2r+1) chunks centred on the player's chunk, for example 25
        // chunks for radius 2.
        for (int dx = -chunkRadius; dx <= chunkRadius; dx++) {
            for (int dz = -chunkRadius; dz <= chunkRadius; dz++) {
                // getChunkNow returns null for chunks that are not already loaded, so the scan
                // never forces a chunk to load.
                LevelChunk chunk = level.getChunkSource().getChunkNow(centre.x + dx, centre.z + dz);
                if (chunk == null) continue;
                for (Map.Entry<BlockPos, BlockEntity> entry : chunk.getBlockEntities().entrySet()) {
                    if (!(entry.getValue() instanceof PokeChestTileEntity chest)) continue;
                    if (chest.getChestType() != EnumPokeChestType.MASTERBALL) continue;
                    if (!(chest instanceof ChestNotifier masterChest)) continue;

                    if (masterChest.masterChest$hasNotified()) continue;
                    // A chest out of range stays unflagged and can still be announced on a later
                    // scan, possibly to another player.
                    if (entry.getKey().distSqr(playerPos) > rangeSqr) continue;

                    pixelNotif$announce(player, level, entry.getKey());
                    masterChest.masterChest$setNotified(true);
                    // Marks the block entity dirty so that saveAdditional writes the new flag.
                    chest.setChanged();
                }
            }
        }
    }

    @Unique
    private void pixelNotif$announce(ServerPlayer player, ServerLevel level, BlockPos pos) {
        Notification.of(NotifCategory.MASTER_CHEST)
                .at(level, pos)
                .name(Component.literal("Master Ball Chest"), "Master Ball Chest")
                .recipientFilter(p -> p == player)
                .send();
    }
}
