// Stand-in for Minecraft's effect type.
package net.minecraft.world.effect;

public class MobEffect {
}
