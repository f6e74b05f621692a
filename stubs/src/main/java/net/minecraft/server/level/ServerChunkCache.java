// Stand-in for Minecraft's ServerChunkCache: a chunk is loaded once something has been put in it.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** The chunk if it is loaded, else null; never loads one. */
    public LevelChunk getChunkNow(int x, int z) {
        return loaded.get(key(x, z));
    }

    /** The chunk, loaded first when it is not. */
    public LevelChunk getChunk(int x, int z) {
        return loaded.computeIfAbsent(key(x, z), k -> new LevelChunk(level, new ChunkPos(x, z)));
    }

    public Iterable<LevelChunk> loadedChunks() {
        return loaded.values();
    }

    private static long key(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }
}
