// Stand-in for Minecraft's client and its integrated server, with a game tick in Minecraft's order.
package net.minecraft.client;

import com.possible_triangle.flightlib.logic.ControlSender;
import com.possible_triangle.flightlib.logic.JetpackLogic;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class Minecraft {
    private static Minecraft instance;

    public final Level level = new Level(true);
    public final Level serverLevel = new Level(false);
    public final Map<UUID, ServerPlayer> serverPlayers = new LinkedHashMap<>();
    public LocalPlayer player;

    // A new game, which the client plays from now on.
    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void placeBeacon(BlockPos pos, int levels) {
        for (Level side : List.of(level, serverLevel)) {
            side.getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntities().put(pos, new BeaconBlockEntity(pos, levels));
        }
    }

    public ServerPlayer join(double x, double y, double z) {
        ServerPlayer joined = new ServerPlayer(serverLevel, UUID.randomUUID());
        joined.setPos(x, y, z);
        serverPlayers.put(joined.getUUID(), joined);
        player = new LocalPlayer(level, joined.getUUID());
        return joined;
    }

    /**
     * Runs client and then server on one thread, unlike Minecraft's separate integrated server
     * thread.
     */
    public void tick() {
        level.tickTime();
        if (player != null) {
            player.copyFrom(serverPlayers.get(player.getUUID()));
        }
        ControlSender.INSTANCE.checkKeys();
        if (player != null) {
            ControlSender.INSTANCE.onTick(player);
        }

        serverLevel.tickTime();
        for (ServerPlayer each : serverPlayers.values()) {
            each.tickEffects();
            JetpackLogic.INSTANCE.onTick(each);
            fall(each);
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(each));
        }
    }

    // What no flight tick holds up drops a block a tick, a tenth of that under slow falling.
    private static void fall(ServerPlayer player) {
        if (player.heldUp || player.onGround()) {
            player.heldUp = false;
            return;
        }
        double drop = Math.min(player.getEffect(MobEffects.SLOW_FALLING) != null ? 0.1D : 1.0D,
                player.getY() - Level.GROUND_HEIGHT);
        player.setPos(player.getX(), player.getY() - drop, player.getZ());
        // Slow falling still adds to the fall distance here, unlike Minecraft, which resets it
        // while the effect lasts.
        player.fallDistance += (float) drop;
        if (player.onGround()) {
            LivingFallEvent landing = NeoForge.EVENT_BUS.post(new LivingFallEvent(player, player.fallDistance));
            if (!landing.isCanceled()) {
                // Damage is not rounded up, unlike Minecraft, which rounds fall damage up.
                player.health -= Math.max(0.0F, landing.getDistance() - 3.0F);
            }
            player.fallDistance = 0.0F;
        }
    }
}
