// Stand-in for FML's ConfigTracker: loads and unloads every registered config of a type, posting ModConfigEvents.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.event.config.ModConfigEvent;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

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
            config.getSpec().load(file);
            config.fullPath = file;
            System.out.println("[config] loaded " + file);
            config.container.getEventBus().post(new ModConfigEvent.Loading(config));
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
