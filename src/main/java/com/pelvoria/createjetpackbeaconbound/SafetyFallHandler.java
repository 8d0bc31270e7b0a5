/*
 * Shuts off jetpack flight for server players outside beacon range and lowers them safely.
 * HAD_ACTIVE_USABLE_JETPACK_INSIDE_BEACON holds players whose last inside-range tick found an
 * active usable jetpack in survival or adventure; RESCUE_UNTIL_LANDING holds players being
 * lowered. An outside tick removes the first mark, and if one was present it warns and, when
 * airborne, starts a rescue. The post tick refreshes slow falling until the player lands, reaches
 * water, loses the jetpack or re-enters range. The fall event cancels damage for a rescued player
 * and ends the rescue.
 */
package com.pelvoria.createjetpackbeaconbound;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class SafetyFallHandler {
    /**
     * 60 ticks is three seconds of slow falling per application.
     */
    private static final int SLOW_FALLING_DURATION_TICKS = 60;
    /**
     * Refresh once 20 or fewer ticks remain, so an effect down to 20 is reset to 60 and never
     * lapses between post ticks.
     */
    private static final int SLOW_FALLING_REFRESH_THRESHOLD_TICKS = 20;

    private static final Set<UUID> RESCUE_UNTIL_LANDING = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> HAD_ACTIVE_USABLE_JETPACK_INSIDE_BEACON = ConcurrentHashMap.newKeySet();

    private SafetyFallHandler() {
    }

    public static void onInsideBeaconRangeTick(Player player) {
        if (player.level().isClientSide()) {
            return;
        }

        var id = player.getUUID();
        // Re-entering range ends any rescue at once.
        RESCUE_UNTIL_LANDING.remove(id);

        if (player instanceof ServerPlayer serverPlayer
                && !serverPlayer.isCreative()
                && !serverPlayer.isSpectator()
                && FlightLibToggleAccess.hasActiveUsableJetpack(serverPlayer)) {
            HAD_ACTIVE_USABLE_JETPACK_INSIDE_BEACON.add(id);
        } else {
            HAD_ACTIVE_USABLE_JETPACK_INSIDE_BEACON.remove(id);
        }
    }

    public static void onOutsideBeaconRangeTick(Player player) {
        if (player.level().isClientSide()) {
            return;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            var id = serverPlayer.getUUID();
            // remove reports whether the mark was present, so the warning and rescue fire only on
            // the first outside tick after leaving.
            boolean justLostBeaconSignal = HAD_ACTIVE_USABLE_JETPACK_INSIDE_BEACON.remove(id);

            // The engine is switched off on every outside tick, including for players who never
            // had the mark.
            if (FlightLibToggleAccess.isEngineEnabled(serverPlayer)) {
                FlightLibToggleAccess.forceDeactivate(serverPlayer);
            }

            if (!justLostBeaconSignal) {
                return;
            }

            warnSignalLost(serverPlayer);

            // The warning plays even when grounded, but a rescue starts only for airborne survival
            // or adventure players.
            if (serverPlayer.isCreative()
                    || serverPlayer.isSpectator()
                    || serverPlayer.onGround()
                    || serverPlayer.isInWaterOrBubble()) {
                return;
            }

            RESCUE_UNTIL_LANDING.add(id);
            applySafetyFall(serverPlayer);
        }
    }

    public static void onPlayerTickPost(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        var id = player.getUUID();
        if (!RESCUE_UNTIL_LANDING.contains(id)) {
            return;
        }

        // Any of these ends the rescue; the range check goes through the cache and can lag by up
        // to 20 ticks.
        if (player.isCreative()
                || player.isSpectator()
                || player.onGround()
                || player.isInWaterOrBubble()
                || !CreateJetpackDetector.hasCreateJetpack(player)
                || BeaconRangeCache.isPlayerInsideBeaconRange(player)) {
            RESCUE_UNTIL_LANDING.remove(id);
            // Zeroing fall distance keeps the height fallen so far from hurting on landing.
            player.fallDistance = 0.0F;
            return;
        }

        applySafetyFall(player);
    }

    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        var id = player.getUUID();
        // remove both tests and clears the mark, so only the first fall event of a rescue is
        // cancelled.
        if (RESCUE_UNTIL_LANDING.remove(id)) {
            event.setCanceled(true);
            player.fallDistance = 0.0F;
        }
    }

    private static void applySafetyFall(ServerPlayer player) {
        // Reset on every call so fall distance cannot build up while drifting down.
        player.fallDistance = 0.0F;

        MobEffectInstance current = player.getEffect(MobEffects.SLOW_FALLING);
        // An effect with more than 20 ticks left, from here or elsewhere, is left in place.
        if (current != null && current.getDuration() > SLOW_FALLING_REFRESH_THRESHOLD_TICKS) {
            return;
        }

        // Amplifier 0, ambient, no particles, icon shown.
        player.addEffect(new MobEffectInstance(
            MobEffects.SLOW_FALLING,
            SLOW_FALLING_DURATION_TICKS,
            0,
            true,
            false,
            true
        ));
    }

    private static void warnSignalLost(ServerPlayer player) {
        // Passing true shows the message above the hotbar rather than in chat.
        player.displayClientMessage(Component.translatable("message.create_jetpack_beacon_bound.signal_lost"), true);
        player.playNotifySound(SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.PLAYERS, 0.75F, 0.55F);
    }
}
