// Stand-in for FlightLib's jetpack: whether it works for the entity wearing it.
package com.possible_triangle.flightlib.api;

import net.minecraft.world.entity.LivingEntity;

public interface IJetpack {
    boolean isUsable(Context context);

    record Context(LivingEntity entity) {
        public LivingEntity getEntity() {
            return entity;
        }
    }
}
