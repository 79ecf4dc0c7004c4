// Stand-in for Minecraft's SoundManager: no audio; prints each sound that a sounds.json on the class path defines.
package net.minecraft.client.sounds;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    private final Map<String, Set<String>> defined = new HashMap<>();

    public void play(SoundInstance sound) {
        ResourceLocation id = sound.getLocation();
        // This prints instead of playing audio; for a sound that no sounds.json defines, Minecraft
        // logs a warning once rather than printing each time.
        System.out.println(defined.computeIfAbsent(id.getNamespace(), SoundManager::load).contains(id.getPath())
                ? String.format(Locale.ROOT, "[sound] %s volume %.2f", id, sound.getVolume())
                : "[sound] unknown sound " + id);
    }

    /** The sound names of every assets/<namespace>/sounds.json on the class path. */
    private static Set<String> load(String namespace) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = SoundManager.class.getClassLoader();
        Set<String> names = new HashSet<>();
        try {
            for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/sounds.json")))
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    names.addAll(JsonParser.parseReader(reader).getAsJsonObject().keySet());
                }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return names;
    }
}
