// Stand-in for Minecraft's BlockEntity: data kept with a block at a position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public abstract class BlockEntity {
    private final BlockPos pos;

    protected BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    /** Marks the data for saving; the launcher saves every block entity at stop anyway. */
    public void setChanged() {}
}
