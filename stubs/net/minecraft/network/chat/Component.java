// Stand-in for Minecraft's text: a translation key, read from the loaded mods' en_us lang files.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.neoforged.fml.ModList;

public final class Component {
    private final String key;

    private Component(String key) {
        this.key = key;
    }

    public static Component translatable(String key) {
        return new Component(key);
    }

    /**
     * Reads only en_us files, unlike Minecraft's client, which uses the chosen language.
     */
    public String getString() {
        for (String modId : ModList.get().getModIds()) {
            InputStream lang = ClassLoader.getSystemResourceAsStream("assets/" + modId + "/lang/en_us.json");
            JsonObject texts = lang == null ? new JsonObject()
                    : new JsonParser().parse(new InputStreamReader(lang, StandardCharsets.UTF_8)).getAsJsonObject();
            if (texts.has(key)) {
                return texts.get(key).getAsString();
            }
        }
        return key;
    }
}
