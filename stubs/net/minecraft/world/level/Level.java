// Stand-in for Minecraft's level: one side of the overworld, flat ground and stored chunks.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.LevelChunk;

public class Level {
    public static final double GROUND_HEIGHT = 64.0D;

    private final boolean clientSide;
    private final Map<List<Integer>, LevelChunk> chunks = new HashMap<>();
    private final Set<List<Integer>> loaded = new HashSet<>();
    private long gameTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    /**
     * Always the overworld here, as a new key on each call, unlike Minecraft, where each level
     * reports its own dimension.
     */
    public ResourceKey<Level> dimension() {
        return new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return loaded.contains(List.of(chunkX, chunkZ));
    }

    // Loads the chunk, making it first if it was never stored.
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        loaded.add(List.of(chunkX, chunkZ));
        return chunks.computeIfAbsent(List.of(chunkX, chunkZ), key -> new LevelChunk());
    }

    public void unloadChunk(int chunkX, int chunkZ) {
        loaded.remove(List.of(chunkX, chunkZ));
    }
}
