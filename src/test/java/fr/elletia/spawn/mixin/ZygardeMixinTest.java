/*
 * Tests Zygarde cell and core notices. Through the launcher, a cell is told only to a player
 * holding a Zygarde cube. In the direct test, the injected spawn handler is called by reflection
 * with a chunk and a chunk-relative position. It is expected to report world coordinates and to
 * name a core or a cell from the block found there.
 */
package fr.elletia.spawn.mixin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pixelmonmod.pixelmon.init.registry.BlockRegistration;

import fr.elletia.spawn.TestWorld;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class ZygardeMixinTest {

    @Test
    void cellIsToldToTheCubeHolderOnly(@TempDir Path run) throws Exception {
        // Alex is 5 blocks away but holds no cube, so he must not be told.
        String out = TestWorld.console(run, "join Steve 0 64 0", "join Alex 5 64 5",
                "give Steve pixelmon:zygarde_cube", "zygarde cell 37 64 -13");

        assertTrue(out.contains("[chat Steve] [PixelNotif] ❖ [Zygarde Cell] discovered at 37, 64, -13"), out);
        assertFalse(out.contains("Alex]"), out);
    }

    @Test
    void coreOrCellIsReadAtTheChunkOriginPlusThePosition() throws Exception {
        TestWorld world = new TestWorld();
        // Chunk 2,-1 has its origin at 32,-16. Relative 5,64,3 becomes 37,64,-13, where the core
        // block is placed, so Core is reported. Relative 6,64,3 becomes 38,64,-13, where there is
        // no core, so Cell is reported.
        world.join("Steve", world.overworld, 37, -13).give(ResourceLocation.tryParse("pixelmon:zygarde_cube"));
        ChunkAccess chunk = world.overworld.getChunkSource().getChunk(2, -1);
        world.overworld.setBlock(new BlockPos(37, 64, -13), BlockRegistration.ZYGARDE_CORE.value().defaultBlockState(), 3);

        Method handler = ZygardeMixin.class.getDeclaredMethod("pixelNotif$onZygardeSpawn",
                ChunkAccess.class, BlockPos.class, Direction.class, ServerPlayer.class, CallbackInfo.class);
        handler.setAccessible(true);
        // The player argument is null here, and Steve, holding the cube, is still expected to be
        // told.
        handler.invoke(null, chunk, new BlockPos(5, 64, 3), Direction.UP, null, new CallbackInfo("spawnOn", false));
        assertTrue(world.output().contains("[Zygarde Core] discovered at 37, 64, -13"));

        handler.invoke(null, chunk, new BlockPos(6, 64, 3), Direction.UP, null, new CallbackInfo("spawnOn", false));
        assertTrue(world.output().contains("[Zygarde Cell] discovered at 38, 64, -13"));
    }
}
