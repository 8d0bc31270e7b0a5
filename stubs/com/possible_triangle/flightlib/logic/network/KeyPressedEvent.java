// Stand-in for FlightLib's key packet: its server handler sets the sender's key.
package com.possible_triangle.flightlib.logic.network;

import com.possible_triangle.flightlib.api.FlightKey;
import com.possible_triangle.flightlib.logic.ControlManager;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public record KeyPressedEvent(FlightKey key, boolean pressed, boolean toggle) implements CustomPacketPayload {
    @Override
    public void handleOnServer(ServerPlayer sender) {
        ControlManager.INSTANCE.setKey(sender, key, pressed);
        ControlManager.INSTANCE.load(sender);
    }
}
