// Stand-in for Minecraft's server player: what it sends its client is kept, in order.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    /**
     * Records messages and sounds, unlike Minecraft, which sends them to the client.
     */
    public final List<String> sentToClient = new ArrayList<>();

    public ServerPlayer(Level level, UUID uuid) {
        super(level, uuid);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        sentToClient.add(message.getString());
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        sentToClient.add(sound.location().getPath());
    }
}
