// Stand-in for Minecraft's built-in registries: an item's id, minecraft:air for one never registered.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final ItemRegistry ITEM = new ItemRegistry();

    private BuiltInRegistries() {
    }

    public static final class ItemRegistry {
        private static final ResourceLocation AIR = ResourceLocation.fromNamespaceAndPath("minecraft", "air");
        private final Map<Item, ResourceLocation> keys = new HashMap<>();

        /**
         * Accepts late registrations, unlike Minecraft, whose built-in registries are frozen after
         * startup.
         */
        public Item register(ResourceLocation id, Item item) {
            keys.put(item, id);
            return item;
        }

        public ResourceLocation getKey(Item item) {
            return keys.getOrDefault(item, AIR);
        }
    }
}
