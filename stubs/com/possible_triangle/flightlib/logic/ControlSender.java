// Stand-in for FlightLib's key sender, over a keyboard of held keys and queued toggle presses.
package com.possible_triangle.flightlib.logic;

import com.possible_triangle.flightlib.api.FlightKey;
import com.possible_triangle.flightlib.logic.network.KeyPressedEvent;

import java.util.ArrayDeque;
import java.util.EnumSet;
import java.util.Queue;
import java.util.Set;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ControlSender {
    public static final ControlSender INSTANCE = new ControlSender();

    public final Set<FlightKey> heldKeys = EnumSet.noneOf(FlightKey.class);
    public final Queue<FlightKey> togglePresses = new ArrayDeque<>();
    private final Set<FlightKey> toggledOn = EnumSet.noneOf(FlightKey.class);
    private final Set<FlightKey> sentHeld = EnumSet.noneOf(FlightKey.class);

    public void checkKeys() {
        for (FlightKey key = togglePresses.poll(); key != null; key = togglePresses.poll()) {
            boolean on = toggledOn.add(key) || !toggledOn.remove(key);
            PacketDistributor.sendToServer(new KeyPressedEvent(key, on, true));
        }
    }

    public void onTick(LocalPlayer player) {
        for (FlightKey key : FlightKey.values()) {
            boolean held = heldKeys.contains(key);
            // Sent when add or remove changes what was last sent.
            if (!key.getToggle() && (held ? sentHeld.add(key) : sentHeld.remove(key))) {
                PacketDistributor.sendToServer(new KeyPressedEvent(key, held, false));
            }
        }
    }
}
