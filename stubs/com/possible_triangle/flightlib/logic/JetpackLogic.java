// Stand-in for FlightLib's flight tick: engine on and jetpack usable, the entity holds height and climbs on UP.
package com.possible_triangle.flightlib.logic;

import com.possible_triangle.flightlib.api.FlightKey;
import com.possible_triangle.flightlib.api.IFlightApi;

import net.minecraft.world.entity.LivingEntity;

public final class JetpackLogic {
    public static final JetpackLogic INSTANCE = new JetpackLogic();

    public void onTick(LivingEntity entity) {
        IFlightApi api = IFlightApi.Companion.getINSTANCE();
        if (!api.isPressed(FlightKey.TOGGLE_ACTIVE, entity) || api.findActiveJetpack(entity) == null) {
            return;
        }
        entity.fallDistance = 0.0F;
        entity.heldUp = true;
        if (api.isPressed(FlightKey.UP, entity)) {
            entity.setPos(entity.getX(), entity.getY() + 1.0D, entity.getZ());
        }
    }
}
