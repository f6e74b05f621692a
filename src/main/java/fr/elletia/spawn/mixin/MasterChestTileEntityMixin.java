/*
 * Adds an "already notified" flag to each Pixelmon Poke chest block entity and exposes it through
 * ChestNotifier. The flag is saved and loaded with the block entity's own NBT under the key
 * MasterChest_Notified, so it survives chunk unloads and server restarts.
 */
package fr.elletia.spawn.mixin;

import com.pixelmonmod.pixelmon.blocks.tileentity.PokeChestTileEntity;

import fr.elletia.spawn.ChestNotifier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PokeChestTileEntity.class)
public class MasterChestTileEntityMixin implements ChestNotifier {

    /**
     * Starts false, so a newly placed chest can be announced once.
     */
    @Unique
    private boolean hasNotified = false;

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void saveNotifiedState(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        tag.putBoolean("MasterChest_Notified", this.hasNotified);
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void loadNotifiedState(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        // A tag saved before this flag existed has no such key, and CompoundTag.getBoolean reads a
        // missing key as false.
        this.hasNotified = tag.getBoolean("MasterChest_Notified");
    }

    @Override
    public boolean masterChest$hasNotified() {
        return this.hasNotified;
    }

    @Override
    public void masterChest$setNotified(boolean notified) {
        this.hasNotified = notified;
    }
}
