// Stand-in for FML's ModConfig: one registered config file of a mod (type, spec, file name, loaded path).
package net.neoforged.fml.config;

import java.nio.file.Path;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final ModConfigSpec spec;
    final ModContainer container;
    private final String fileName;
    Path fullPath;

    /** Registers itself with ConfigTracker.INSTANCE. */
    public ModConfig(Type type, ModConfigSpec spec, ModContainer container, String fileName) {
        this.type = type; this.spec = spec; this.container = container; this.fileName = fileName;
        ConfigTracker.INSTANCE.add(this);
    }

    public Type getType() { return type; }
    public ModConfigSpec getSpec() { return spec; }
    public String getFileName() { return fileName; }
    public String getModId() { return container.getModId(); }
    /** The file last loaded, or null before the first load. */
    public Path getFullPath() { return fullPath; }
}
