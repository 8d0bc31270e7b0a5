// Stand-in for Minecraft's custom packet: each payload type carries its server handler.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.server.level.ServerPlayer;

public interface CustomPacketPayload {
    void handleOnServer(ServerPlayer sender);
}
