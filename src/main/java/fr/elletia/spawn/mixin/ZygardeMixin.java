/*
 * Sends a notification after Pixelmon's Zygarde spawn routine places a cell or core, only in
 * server levels. The notification category and name are chosen by the block actually found at the
 * spawn spot.
 */
package fr.elletia.spawn.mixin;

import com.pixelmonmod.pixelmon.init.registry.BlockRegistration;
import com.pixelmonmod.pixelmon.listener.ZygardeCellsListener;

import fr.elletia.spawn.PokeNotifierConfig;
import fr.elletia.spawn.notification.NotifCategory;
import fr.elletia.spawn.notification.Notification;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ZygardeCellsListener.class)
public abstract class ZygardeMixin {

    @Inject(method = "spawnOn", at = @At("TAIL"))
    private static void pixelNotif$onZygardeSpawn(ChunkAccess chunk, BlockPos pos, Direction dir, ServerPlayer player, CallbackInfo ci) {
        if (!PokeNotifierConfig.CONFIG.enableZygardeNotifications.get()) return;

        if (!(chunk.getLevel() instanceof ServerLevel level)) return;

        // pos is relative to the chunk, so it is offset by the chunk's world origin; for example,
        // chunk (2, -1) with pos (3, 64, 5) gives (35, 64, -11).
        BlockPos spawnedBlockPos = chunk.getPos().getWorldPosition().offset(pos);
        // Checked after the spawn routine has finished. Any block other than the Zygarde core,
        // including air, is reported as a cell.
        boolean isCore = level.getBlockState(spawnedBlockPos).getBlock() == BlockRegistration.ZYGARDE_CORE.value();
        String name = isCore ? "Zygarde Core" : "Zygarde Cell";
        NotifCategory category = isCore ? NotifCategory.ZYGARDE_CORE : NotifCategory.ZYGARDE_CELL;

        Notification.of(category)
                .at(level, spawnedBlockPos)
                .name(Component.literal(name), name)
                // Only players carrying a Zygarde Cube get pinged.
                .recipientFilter(ZygardeCellsListener::hasCube)
                .send();
    }
}
