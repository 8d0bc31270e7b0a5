// Stand-in for FlightLib's server key state: setKey records a key, load applies what was recorded.
package com.possible_triangle.flightlib.logic;

import com.possible_triangle.flightlib.api.FlightKey;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class ControlManager {
    public static final ControlManager INSTANCE = new ControlManager();

    private final Map<UUID, Set<FlightKey>> recorded = new ConcurrentHashMap<>();
    private final Map<UUID, Set<FlightKey>> applied = new ConcurrentHashMap<>();

    public void setKey(LivingEntity entity, FlightKey key, boolean pressed) {
        Set<FlightKey> keys = recorded.computeIfAbsent(entity.getUUID(), id -> EnumSet.noneOf(FlightKey.class));
        if (pressed) {
            keys.add(key);
        } else {
            keys.remove(key);
        }
    }

    public void load(LivingEntity entity) {
        applied.put(entity.getUUID(), EnumSet.copyOf(recorded.get(entity.getUUID())));
    }

    public boolean isPressed(FlightKey key, LivingEntity entity) {
        return applied.getOrDefault(entity.getUUID(), Set.of()).contains(key);
    }
}
