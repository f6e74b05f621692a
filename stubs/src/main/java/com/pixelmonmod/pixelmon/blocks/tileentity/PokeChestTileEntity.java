// Stand-in for Pixelmon's PokeChestTileEntity: a loot chest of some ball type.
package com.pixelmonmod.pixelmon.blocks.tileentity;

import com.pixelmonmod.pixelmon.blocks.enums.EnumPokeChestType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PokeChestTileEntity extends BlockEntity {
    private EnumPokeChestType chestType;

    public PokeChestTileEntity(BlockPos pos, EnumPokeChestType chestType) {
        super(pos);
        this.chestType = chestType;
    }

    public EnumPokeChestType getChestType() {
        return chestType;
    }

    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("ChestType", chestType.name());
    }

    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        chestType = EnumPokeChestType.valueOf(tag.getString("ChestType"));
    }
}
