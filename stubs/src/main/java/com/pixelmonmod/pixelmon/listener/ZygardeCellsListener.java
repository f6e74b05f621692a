// Stand-in for Pixelmon's ZygardeCellsListener: places Zygarde cells and cores near players.
package com.pixelmonmod.pixelmon.listener;

import com.pixelmonmod.pixelmon.init.registry.BlockRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkAccess;

public class ZygardeCellsListener {
    private static final ResourceLocation ZYGARDE_CUBE = ResourceLocation.fromNamespaceAndPath("pixelmon", "zygarde_cube");

    /** The block the next spawnOn places: a cell unless the launcher's zygarde line asks for a core. */
    public static Block nextBlock = BlockRegistration.ZYGARDE_CELL.value();

    /** Places the block at {@code pos}, which is relative to the chunk's origin. */
    public static void spawnOn(ChunkAccess chunk, BlockPos pos, Direction facing, ServerPlayer player) {
        ((ServerLevel) chunk.getLevel()).setBlock(chunk.getPos().getWorldPosition().offset(pos),
                nextBlock.defaultBlockState(), 3);
    }

    public static boolean hasCube(ServerPlayer player) {
        return player.has(ZYGARDE_CUBE);
    }
}
