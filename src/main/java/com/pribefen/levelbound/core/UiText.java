/*
 * Builds translatable chat text under the levelbound namespace. Each key carries an English
 * fallback, read once from the bundled en_us.json when the class loads.
 */
package com.pribefen.levelbound.core;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Translatable text that falls back to the bundled English strings, or to the key itself. */
public final class UiText {
    private static final Map<String, String> FALLBACK = new HashMap<>();
    static {
        // A missing resource leaves the map empty, so fallbacks become the bare keys; a read error
        // fails class initialization.
        try (InputStream input = UiText.class.getResourceAsStream("/assets/levelbound/lang/en_us.json")) {
            if (input != null) JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8))
                    .getAsJsonObject().entrySet().forEach(entry ->
                            FALLBACK.put(entry.getKey(), entry.getValue().getAsString()));
        } catch (IOException exception) { throw new ExceptionInInitializerError(exception); }
    }

    public static MutableComponent tr(String key, Object... args) {
        // Callers pass keys without the prefix; when no bundled string exists, the fallback is
        // that unprefixed key.
        String full = "levelbound." + key;
        return Component.translatableWithFallback(full, FALLBACK.getOrDefault(full, key), args);
    }

    /**
     * Resolves to a plain string with whatever translation is active where it runs.
     */
    public static String text(String key, Object... args) { return tr(key, args).getString(); }
    private UiText() {}
}
