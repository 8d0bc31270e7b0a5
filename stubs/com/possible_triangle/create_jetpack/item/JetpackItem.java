// Stand-in for Create Jetpack's jetpack item, registered under its two ids; it does not run under water.
package com.possible_triangle.create_jetpack.item;

import com.possible_triangle.flightlib.api.IJetpack;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class JetpackItem extends Item implements IJetpack {
    public static final JetpackItem JETPACK = register("jetpack");
    public static final JetpackItem NETHERITE_JETPACK = register("netherite_jetpack");

    private static JetpackItem register(String path) {
        return (JetpackItem) BuiltInRegistries.ITEM.register(
                ResourceLocation.fromNamespaceAndPath("create_jetpack", path), new JetpackItem());
    }

    @Override
    public boolean isUsable(Context context) {
        return !context.getEntity().isInWaterOrBubble();
    }
}
