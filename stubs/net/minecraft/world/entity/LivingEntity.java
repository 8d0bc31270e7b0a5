// Stand-in for Minecraft's living entity.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity {
    public float fallDistance;
    /**
     * No maximum and no death at zero, unlike Minecraft.
     */
    public float health = 20.0F;
    public boolean inWater;
    // Set by a flight tick holding the entity up; the game tick clears it.
    public boolean heldUp;

    private final Level level;
    private final UUID uuid;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private double x;
    private double y;
    private double z;

    public LivingEntity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * Flat ground at one height, unlike Minecraft's collision test.
     */
    public boolean onGround() {
        return y <= Level.GROUND_HEIGHT;
    }

    public boolean isInWaterOrBubble() {
        return inWater;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    /**
     * Always replaces, unlike Minecraft, which keeps the longer or stronger effect.
     */
    public void addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
    }

    public void tickEffects() {
        effects.values().removeIf(effect -> !effect.tick());
    }

    // The client's copy follows the server's.
    public void copyFrom(LivingEntity other) {
        setPos(other.x, other.y, other.z);
        equipment.clear();
        equipment.putAll(other.equipment);
    }
}
