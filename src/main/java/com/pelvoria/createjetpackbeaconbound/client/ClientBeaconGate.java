/*
 * Tells on the client whether a player who has the jetpack is outside beacon range, and if so
 * stops flight controls. Each query refreshes a static cache keyed by game time and player UUID,
 * so the jetpack check and the range lookup run at most once per tick for a given player. The
 * first suppressed call after being inside sends one burst of release packets for the non-toggle
 * flight keys. Once the player is found inside again, the flag resets, so leaving range again
 * sends a new burst.
 */
package com.pelvoria.createjetpackbeaconbound.client;

import com.pelvoria.createjetpackbeaconbound.BeaconRangeCache;
import com.pelvoria.createjetpackbeaconbound.CreateJetpackDetector;
import com.possible_triangle.flightlib.api.FlightKey;

import java.lang.reflect.Constructor;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientBeaconGate {
    /**
     * Starts at Long.MIN_VALUE and the cached UUID starts null, so the first refresh is not
     * skipped.
     */
    private static long cachedTick = Long.MIN_VALUE;
    private static UUID cachedPlayerId = null;
    private static boolean cachedHasCreateJetpack = false;
    private static boolean cachedInsideBeaconRange = false;
    /**
     * Set when a release burst is sent. isOutsideBeaconSignal clears it whenever the player is not
     * outside.
     */
    private static boolean wasOutsideSignal = false;

    private static Constructor<?> keyPressedEventConstructor = null;
    /**
     * Static and never reset, so a single failure stops all later release packets for the rest of
     * the session.
     */
    private static boolean keyReleaseFailed = false;

    private ClientBeaconGate() {
    }

    public static boolean isOutsideBeaconSignal(LocalPlayer player) {
        refreshCache(player);
        // A player without the jetpack never counts as outside, so their controls are never
        // suppressed.
        boolean outside = cachedHasCreateJetpack && !cachedInsideBeaconRange;
        if (!outside) {
            wasOutsideSignal = false;
        }
        return outside;
    }

    public static boolean shouldSuppressFlightControls(LocalPlayer player) {
        boolean outside = isOutsideBeaconSignal(player);
        if (!outside) {
            return false;
        }
        // On first leaving the signal, tell the server all held keys are released
        if (!wasOutsideSignal) {
            wasOutsideSignal = true;
            sendOneReleaseBurst();
        }
        return true;
    }

    private static void refreshCache(LocalPlayer player) {
        long tick = player.level().getGameTime();
        UUID playerId = player.getUUID();
        // Same tick and same player means the cached values are reused. A different UUID forces a
        // fresh lookup even within the same tick.
        if (tick == cachedTick && playerId.equals(cachedPlayerId)) {
            return;
        }

        cachedTick = tick;
        cachedPlayerId = playerId;
        cachedHasCreateJetpack = CreateJetpackDetector.hasCreateJetpack(player);
        // The range lookup runs only when the jetpack is present; otherwise inside is simply
        // false.
        cachedInsideBeaconRange = cachedHasCreateJetpack
                && BeaconRangeCache.isPlayerInsideBeaconRange(player);
    }

    private static void sendOneReleaseBurst() {
        if (keyReleaseFailed) {
            return;
        }
        for (FlightKey key : FlightKey.values()) {
            // Toggle keys are skipped, so only keys that are held down get a release packet.
            if (!key.getToggle()) {
                sendRelease(key);
            }
        }
    }

    private static void sendRelease(FlightKey key) {
        try {
            // flightlib's key packet is built by reflection
            if (keyPressedEventConstructor == null) {
                Class<?> eventClass = Class.forName("com.possible_triangle.flightlib.logic.network.KeyPressedEvent");
                keyPressedEventConstructor = eventClass.getConstructor(FlightKey.class, boolean.class, boolean.class);
            }
            Object event = keyPressedEventConstructor.newInstance(key, false, false);
            PacketDistributor.sendToServer((CustomPacketPayload) event);
        } catch (Throwable ignored) {
            keyReleaseFailed = true;
        }
    }
}
