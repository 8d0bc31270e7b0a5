/*
 * Prints one line per game tick of a scripted flight. The player is moved one block east each tick
 * while key presses are queued and released. Each line shows position, range, engine, fall
 * distance, health and what was sent on that tick.
 */
package com.pelvoria.createjetpackbeaconbound;

import com.possible_triangle.create_jetpack.item.JetpackItem;
import com.possible_triangle.flightlib.api.FlightKey;
import com.possible_triangle.flightlib.api.IFlightApi;
import com.possible_triangle.flightlib.logic.ControlSender;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.network.PacketDistributor;

// The example: the host's part of a flight, with the mod loaded as the loader loads it.
public final class Example {
    private Example() {
    }

    // A level-2 beacon reaches 30 blocks: the player climbs, flies east, leaves range, toggles the engine, lands.
    public static void main(String[] args) {
        new CreateJetpackBeaconBound(BusBuilder.builder().build());
        Minecraft game = new Minecraft();
        game.placeBeacon(new BlockPos(0, 64, 0), 2);
        ServerPlayer player = game.join(10.5D, 64.0D, 0.5D);
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(JetpackItem.JETPACK));
        // Both keys are held from the start, and DOWN is never released.
        ControlSender.INSTANCE.heldKeys.add(FlightKey.UP);
        ControlSender.INSTANCE.heldKeys.add(FlightKey.DOWN);
        // Runs at least 29 ticks and then keeps going until the player lands.
        for (int tick = 1; tick < 30 || !player.onGround(); tick++) {
            // The engine is toggled at tick 1 and again at tick 25, when x is 35.5 and past the
            // 30-block reach.
            if (tick == 1 || tick == 25) {
                ControlSender.INSTANCE.togglePresses.add(FlightKey.TOGGLE_ACTIVE);
            }
            if (tick == 6) {
                ControlSender.INSTANCE.heldKeys.remove(FlightKey.UP);
            }
            // Starting at 10.5, the player is exactly 30 out at tick 20 and outside from tick 21;
            // setPos alone does not invalidate the cached range, so the change can show up to
            // twenty ticks late.
            player.setPos(player.getX() + 1.0D, player.getY(), player.getZ());
            game.tick();
            System.out.printf("%d: x %.1f y %.1f in range %s engine %s fall %.1f health %.1f toggles waiting %s"
                    + " to server %s to client %s%n", tick, player.getX(), player.getY(),
                    BeaconRangeCache.isPlayerInsideBeaconRange(player),
                    IFlightApi.Companion.getINSTANCE().isPressed(FlightKey.TOGGLE_ACTIVE, player), player.fallDistance,
                    player.health, ControlSender.INSTANCE.togglePresses, PacketDistributor.DELIVERED,
                    player.sentToClient);
            // Cleared so that each line shows only that tick's traffic.
            PacketDistributor.DELIVERED.clear();
            player.sentToClient.clear();
        }
    }
}
