// Stand-in for FlightLib's API: ControlManager's key state, and the usable jetpack worn.
package com.possible_triangle.flightlib.api;

import com.possible_triangle.flightlib.logic.ControlManager;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public interface IFlightApi {
    default boolean isPressed(FlightKey key, LivingEntity entity) {
        return ControlManager.INSTANCE.isPressed(key, entity);
    }

    default IJetpack findActiveJetpack(LivingEntity entity) {
        return entity.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof IJetpack jetpack
                && jetpack.isUsable(new IJetpack.Context(entity)) ? jetpack : null;
    }

    final class Companion {
        private Companion() {
        }

        public static IFlightApi getINSTANCE() {
            return new IFlightApi() {
            };
        }
    }
}
