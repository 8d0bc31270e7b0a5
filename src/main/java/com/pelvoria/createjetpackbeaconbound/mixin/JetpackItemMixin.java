/*
 * Changes the jetpack item's usability result so a jetpack that would otherwise be usable reports
 * unusable when the entity using it is a player outside beacon range.
 */
package com.pelvoria.createjetpackbeaconbound.mixin;

import com.pelvoria.createjetpackbeaconbound.BeaconRangeCache;
import com.possible_triangle.flightlib.api.IJetpack;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.possible_triangle.create_jetpack.item.JetpackItem", remap = false)
public abstract class JetpackItemMixin {
    @Inject(method = "isUsable(Lcom/possible_triangle/flightlib/api/IJetpack$Context;)Z",
            at = @At("RETURN"), cancellable = true, remap = false)
    private void createJetpackBeaconBound$requireBeaconRange(IJetpack.Context context,
                                                             CallbackInfoReturnable<Boolean> cir) {
        // An already-false result is kept as it is, which also skips the range lookup.
        if (!cir.getReturnValueZ()) {
            return;
        }

        // Entities that are not players are never affected. For players, only an existing true
        // result can be turned into false.
        if (context.getEntity() instanceof Player player
                && !BeaconRangeCache.isPlayerInsideBeaconRange(player)) {
            cir.setReturnValue(false);
        }
    }
}
