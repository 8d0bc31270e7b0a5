/*
 * At the start of each flight-logic tick for a player with the jetpack, tells SafetyFallHandler
 * whether this tick is inside or outside beacon range. When outside, the original tick is
 * cancelled so the jetpack logic does not run. Non-player entities and players without the jetpack
 * pass through untouched.
 */
package com.pelvoria.createjetpackbeaconbound.mixin;

import com.pelvoria.createjetpackbeaconbound.BeaconRangeCache;
import com.pelvoria.createjetpackbeaconbound.CreateJetpackDetector;
import com.pelvoria.createjetpackbeaconbound.SafetyFallHandler;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.possible_triangle.flightlib.logic.JetpackLogic", remap = false)
public abstract class JetpackLogicMixin {
    @Inject(method = "onTick(Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void createJetpackBeaconBound$skipOutsideBeaconRange(LivingEntity entity, CallbackInfo ci) {
        if (!(entity instanceof Player player)) {
            return;
        }

        // Players without the jetpack skip both the range lookup and the fall handler.
        if (!CreateJetpackDetector.hasCreateJetpack(player)) {
            return;
        }

        if (BeaconRangeCache.isPlayerInsideBeaconRange(player)) {
            SafetyFallHandler.onInsideBeaconRangeTick(player);
            return;
        }

        // The handler is told about the outside tick before the original logic is cancelled.
        SafetyFallHandler.onOutsideBeaconRangeTick(player);
        ci.cancel();
    }
}
