// Stand-in for FML's ConfigTracker: loads and unloads every registered config of a type, reloads one edited on disk, posting ModConfigEvents.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.neoforged.fml.event.config.ModConfigEvent;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<ModConfig, Long> modified = new HashMap<>();

    void add(ModConfig config) { configs.add(config); }

    /** Loads each config of the type from directory, copying defaults/&lt;file&gt; in first when absent. */
    public void loadConfigs(ModConfig.Type type, Path directory, Path defaults) {
        for (ModConfig config : configs) {
            if (config.getType() != type) continue;
            Path file = directory.resolve(config.getFileName());
            try {
                Files.createDirectories(directory);
                Path copy = defaults == null ? null : defaults.resolve(config.getFileName());
                if (!Files.exists(file) && copy != null && Files.exists(copy)) {
                    Files.copy(copy, file);
                    System.out.println("[config] copied default " + copy + " to " + file);
                }
            } catch (IOException e) { throw new UncheckedIOException(e); }
            load(config, file);
            System.out.println("[config] loaded " + file);
            config.container.getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    private void load(ModConfig config, Path file) {
        config.getSpec().load(file);
        config.fullPath = file;
        modified.put(config, file.toFile().lastModified());
    }

    /** Called once a server tick: reads again each loaded config whose file changed on disk, as NeoForge's file watcher does. */
    public void reloadChanged() {
        for (ModConfig config : configs) {
            if (!config.getSpec().isLoaded() || config.fullPath.toFile().lastModified() == modified.get(config)) continue;
            load(config, config.fullPath);
            System.out.println("[config] reloaded " + config.fullPath);
            config.container.getEventBus().post(new ModConfigEvent.Reloading(config));
        }
    }

    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs) {
            if (config.getType() != type || !config.getSpec().isLoaded()) continue;
            config.container.getEventBus().post(new ModConfigEvent.Unloading(config));
            config.getSpec().unload();
            System.out.println("[config] unloaded " + config.getFullPath());
        }
    }
}
