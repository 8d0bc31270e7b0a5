// Stand-in for Minecraft's effect types.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> SLOW_FALLING = new Holder<>(new MobEffect());

    private MobEffects() {
    }
}
