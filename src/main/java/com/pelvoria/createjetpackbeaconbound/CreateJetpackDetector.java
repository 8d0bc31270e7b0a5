/*
 * Decides whether an entity is a player wearing a Create Jetpack jetpack, checking the chest slot
 * first and then, when Curios is loaded, its curio slots. Items are recognised by registry
 * namespace plus one of two paths. The Curios methods are found by reflection on first use and
 * kept in static fields. Any reflection failure sets a flag that turns the Curios check off for
 * the rest of the run. Non-player entities never count.
 */
package com.pelvoria.createjetpackbeaconbound;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class CreateJetpackDetector {
    private static final String CREATE_JETPACK_NAMESPACE = "create_jetpack";

    /**
     * Once set this flag is never cleared, so a single failure disables the Curios lookup
     * permanently.
     */
    private static boolean curiosLookupFailed = false;
    private static Method curiosGetInventory = null;
    private static Method curiosFindCurios = null;

    private CreateJetpackDetector() {
    }

    public static boolean hasCreateJetpack(LivingEntity entity) {
        if (!(entity instanceof Player player)) {
            return false;
        }

        if (isCreateJetpackStack(player.getItemBySlot(EquipmentSlot.CHEST))) {
            return true;
        }

        return hasCreateJetpackInCurios(player);
    }

    /**
     * Null and empty stacks are false; create_jetpack:netherite_jetpack matches, while an item
     * from another namespace with path jetpack does not.
     */
    public static boolean isCreateJetpackStack(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!CREATE_JETPACK_NAMESPACE.equals(id.getNamespace())) {
            return false;
        }

        String path = id.getPath();
        return "jetpack".equals(path) || "netherite_jetpack".equals(path);
    }

    // Curios is an optional dependency, so it is reached through reflection
    private static boolean hasCreateJetpackInCurios(Player player) {
        if (curiosLookupFailed || !ModList.get().isLoaded("curios")) {
            return false;
        }

        try {
            if (curiosGetInventory == null) {
                Class<?> curiosApi = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                curiosGetInventory = curiosApi.getMethod("getCuriosInventory", LivingEntity.class);
            }

            Object optionalObj = curiosGetInventory.invoke(null, player);
            // getCuriosInventory yields an Optional; an empty one means the player has no curios
            // handler.
            if (!(optionalObj instanceof Optional<?> optional) || optional.isEmpty()) {
                return false;
            }

            Object handler = optional.get();
            if (curiosFindCurios == null) {
                // Resolved on the runtime class of the first handler seen and reused for every
                // later handler.
                curiosFindCurios = handler.getClass().getMethod("findCurios", Predicate.class);
            }

            // Reuses the chest-slot predicate, so a non-empty result means at least one curio slot
            // holds a matching jetpack.
            Object result = curiosFindCurios.invoke(handler, (Predicate<ItemStack>) CreateJetpackDetector::isCreateJetpackStack);
            return result instanceof Collection<?> collection && !collection.isEmpty();
        } catch (Throwable ignored) {
            curiosLookupFailed = true;
            return false;
        }
    }
}
