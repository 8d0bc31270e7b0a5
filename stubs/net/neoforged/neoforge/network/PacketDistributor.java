// Stand-in for NeoForge's packets: a payload reaches its server handler at once, from the client's player.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    public static final List<CustomPacketPayload> DELIVERED = new ArrayList<>();

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft game = Minecraft.getInstance();
        // No server before a world is joined.
        ServerPlayer sender = game.player == null ? null : game.serverPlayers.get(game.player.getUUID());
        if (sender != null) {
            DELIVERED.add(payload);
            // Handled at once on the calling thread; NeoForge delivers it over the connection,
            // later.
            payload.handleOnServer(sender);
        }
    }
}
