/*
 * Answers whether a player stands within horizontal reach of any powered beacon in the loaded
 * chunks around them, and keeps each answer for 20 game ticks. isPlayerInsideBeaconRange returns
 * the stored answer until its expiry tick, then rescans and stores a fresh result. invalidate
 * drops a player's entry so the next query always rescans. The static concurrent map is shared by
 * every caller, with entries keyed by player, dimension and logical side.
 */
package com.pelvoria.createjetpackbeaconbound;

import com.pelvoria.createjetpackbeaconbound.mixin.BeaconBlockEntityAccessor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public final class BeaconRangeCache {
    /**
     * Caps any beacon's radius and is also the half-width of the scanned square; a level 4 beacon
     * gives 4 * 10 + 10 = 50, so the cap equals the largest pyramid's reach.
     */
    private static final int MAX_BEACON_RADIUS = 50;
    /**
     * A cached answer lives this many game ticks, so a player who crosses a range edge can get a
     * stale answer for up to one second.
     */
    private static final int CHECK_INTERVAL_TICKS = 20;

    /**
     * Keying on side as well as player and dimension keeps client and server answers apart when
     * both run in one process; entries are overwritten or removed by invalidate but never evicted
     * for age.
     */
    private static final Map<CacheKey, CacheEntry> CACHE = new ConcurrentHashMap<>();

    private BeaconRangeCache() {
    }

    /**
     * Hit when now < expiresAtTick: a scan at tick 100 stores expiry 120, so ticks 100 to 119
     * reuse it and tick 120 rescans.
     */
    public static boolean isPlayerInsideBeaconRange(Player player) {
        Level level = player.level();
        long now = level.getGameTime();
        CacheKey key = new CacheKey(player.getUUID(), level.dimension(), level.isClientSide());
        CacheEntry cached = CACHE.get(key);

        if (cached != null && now < cached.expiresAtTick()) {
            return cached.insideRange();
        }

        boolean insideRange = scanLoadedBeacons(player);
        CACHE.put(key, new CacheEntry(now + CHECK_INTERVAL_TICKS, insideRange));
        return insideRange;
    }

    public static void invalidate(Player player) {
        Level level = player.level();
        CACHE.remove(new CacheKey(player.getUUID(), level.dimension(), level.isClientSide()));
    }

    private static boolean scanLoadedBeacons(Player player) {
        Level level = player.level();
        int playerBlockX = player.blockPosition().getX();
        int playerBlockZ = player.blockPosition().getZ();
        // Arithmetic shift floors toward negative infinity, so negative coordinates land in the
        // right chunk: x = -3 gives -53 >> 4 = -4, the chunk holding blocks -64 to -49.
        int minChunkX = (playerBlockX - MAX_BEACON_RADIUS) >> 4;
        int maxChunkX = (playerBlockX + MAX_BEACON_RADIUS) >> 4;
        int minChunkZ = (playerBlockZ - MAX_BEACON_RADIUS) >> 4;
        int maxChunkZ = (playerBlockZ + MAX_BEACON_RADIUS) >> 4;

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                // Unloaded chunks are skipped rather than fetched, so beacons in them count as
                // absent.
                if (!level.hasChunk(chunkX, chunkZ)) {
                    continue;
                }

                LevelChunk chunk = level.getChunk(chunkX, chunkZ);
                for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                    if (!(blockEntity instanceof BeaconBlockEntity beacon)) {
                        continue;
                    }

                    BlockPos beaconPos = beacon.getBlockPos();
                    int beaconLevel = getBeaconLevel(beacon);
                    // Level 0 means no valid pyramid, so the beacon grants no range.
                    if (beaconLevel <= 0) {
                        continue;
                    }

                    // 10 blocks per pyramid level plus 10, capped at the scan radius
                    int radius = Math.min(MAX_BEACON_RADIUS, beaconLevel * 10 + 10);
                    // Distance is taken from the beacon block's centre on X and Z only, so height
                    // is ignored and the range is a circle.
                    double dx = player.getX() - (beaconPos.getX() + 0.5D);
                    double dz = player.getZ() - (beaconPos.getZ() + 0.5D);
                    // Squared values avoid a square root; a level 2 beacon gives radius 30, so a
                    // player 25 blocks away matches (625 <= 900). The first match ends the whole
                    // scan.
                    if (dx * dx + dz * dz <= (double) radius * radius) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static int getBeaconLevel(BeaconBlockEntity beacon) {
        // Reads the beacon's pyramid level through the mixin accessor and clamps it to 0..4 before
        // the radius formula uses it.
        int levels = ((BeaconBlockEntityAccessor) beacon).createJetpackBeaconBound$getLevels();
        return Math.max(0, Math.min(4, levels));
    }

    private record CacheKey(UUID playerId, ResourceKey<Level> dimension, boolean clientSide) {
    }

    private record CacheEntry(long expiresAtTick, boolean insideRange) {
    }
}
