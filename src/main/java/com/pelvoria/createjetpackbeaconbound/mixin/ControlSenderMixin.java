/*
 * Hooks the start of the flight library's client control sender so it does nothing while the
 * player is outside beacon signal. The per-tick path uses shouldSuppressFlightControls, which also
 * sends the one-time key release burst. checkKeys uses only isOutsideBeaconSignal, so toggle keys
 * are ignored without sending a burst. Both read the same per-tick cache in ClientBeaconGate.
 */
package com.pelvoria.createjetpackbeaconbound.mixin;

import com.pelvoria.createjetpackbeaconbound.client.ClientBeaconGate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.possible_triangle.flightlib.logic.ControlSender", remap = false)
public abstract class ControlSenderMixin {
    @Inject(method = "onTick(Lnet/minecraft/client/player/LocalPlayer;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void createJetpackBeaconBound$suppressControlPacketsOutsideBeacon(LocalPlayer player, CallbackInfo ci) {
        if (ClientBeaconGate.shouldSuppressFlightControls(player)) {
            ci.cancel();
        }
    }

    @Inject(method = "checkKeys()V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void createJetpackBeaconBound$suppressToggleKeysOutsideBeacon(CallbackInfo ci) {
        final LocalPlayer player = Minecraft.getInstance().player;
        // With no local player, for example before a world is loaded, the original checkKeys runs
        // unchanged.
        if (player == null) {
            return;
        }
        if (ClientBeaconGate.isOutsideBeaconSignal(player)) {
            ci.cancel();
        }
    }
}
