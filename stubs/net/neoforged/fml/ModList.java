// Stand-in for NeoForge's mod list: the stand-in mods, and each modId the loader read.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    /**
     * These three read as loaded before any toml is read.
     */
    private final Set<String> modIds = new LinkedHashSet<>(List.of("flightlib", "create_jetpack", "curios"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }

    public void add(String modId) {
        modIds.add(modId);
    }

    public Set<String> getModIds() {
        return modIds;
    }
}
