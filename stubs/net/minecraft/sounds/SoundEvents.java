// Stand-in for Minecraft's sound events.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS =
            new Holder<>(new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "block.note_block.bass")));

    private SoundEvents() {
    }
}
