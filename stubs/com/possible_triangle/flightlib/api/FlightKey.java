// Stand-in for FlightLib's keys: two toggles and the keys held to steer.
package com.possible_triangle.flightlib.api;

public enum FlightKey {
    TOGGLE_ACTIVE(true),
    TOGGLE_HOVER(true),
    UP(false),
    DOWN(false);

    private final boolean toggle;

    FlightKey(boolean toggle) {
        this.toggle = toggle;
    }

    public boolean getToggle() {
        return toggle;
    }
}
