// Stand-in for Minecraft's ChunkPos: the 16x16 column a block lies in.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public BlockPos getWorldPosition() {
        return new BlockPos(x << 4, 0, z << 4);
    }
}
