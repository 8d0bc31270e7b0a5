/*
 * Bridges to FlightLib, reading toggle state and the active jetpack through its public API and
 * switching toggles off through reflection on its ControlManager singleton. The two query methods
 * return false on any throwable. forceDeactivate resolves the singleton plus its setKey and load
 * methods once, caches them in static fields, and stops trying after its first failure.
 */
package com.pelvoria.createjetpackbeaconbound;

import com.possible_triangle.flightlib.api.FlightKey;
import com.possible_triangle.flightlib.api.IFlightApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class FlightLibToggleAccess {
    private static Object controlManagerInstance = null;
    private static Method setKeyMethod = null;
    private static Method loadMethod = null;
    /**
     * Sticky; after any failure in forceDeactivate, later calls return at once without touching
     * FlightLib.
     */
    private static boolean reflectionFailed = false;

    private FlightLibToggleAccess() {
    }

    public static boolean isEngineEnabled(LivingEntity entity) {
        try {
            // True when TOGGLE_ACTIVE is on for the entity; any error counts as off.
            return IFlightApi.Companion.getINSTANCE().isPressed(FlightKey.TOGGLE_ACTIVE, entity);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean hasActiveUsableJetpack(LivingEntity entity) {
        try {
            // A non-null result from findActiveJetpack counts as an active usable jetpack.
            return IFlightApi.Companion.getINSTANCE().findActiveJetpack(entity) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Switches off the engine and hover toggles, then reloads the player's control state
    public static void forceDeactivate(ServerPlayer player) {
        if (reflectionFailed) {
            return;
        }

        try {
            ensureReflection();
            setKeyMethod.invoke(controlManagerInstance, player, FlightKey.TOGGLE_ACTIVE, false);
            setKeyMethod.invoke(controlManagerInstance, player, FlightKey.TOGGLE_HOVER, false);
            // load runs last, after both keys have been written as false.
            loadMethod.invoke(controlManagerInstance, player);
        } catch (Throwable ignored) {
            reflectionFailed = true;
        }
    }

    private static void ensureReflection() throws ReflectiveOperationException {
        // Resolution runs only while the singleton is unset; a partial result is caught below and
        // makes the caller set reflectionFailed.
        if (controlManagerInstance == null) {
            Class<?> controlManagerClass = Class.forName("com.possible_triangle.flightlib.logic.ControlManager");
            Field instanceField = controlManagerClass.getField("INSTANCE");
            controlManagerInstance = instanceField.get(null);

            for (Method method : controlManagerClass.getDeclaredMethods()) {
                // Matched by name prefix and parameter count only; if several methods match,
                // whichever is iterated last is kept.
                if (method.getName().startsWith("setKey") && method.getParameterCount() == 3) {
                    setKeyMethod = method;
                    setKeyMethod.setAccessible(true);
                } else if (method.getName().equals("load") && method.getParameterCount() == 1) {
                    loadMethod = method;
                    loadMethod.setAccessible(true);
                }
            }
        }

        // Throwing here makes forceDeactivate set reflectionFailed instead of invoking a null
        // method.
        if (setKeyMethod == null || loadMethod == null) {
            throw new NoSuchMethodException("Could not find FlightLib ControlManager setKey/load methods");
        }
    }
}
