package com.pribefen.levelbound.core;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/** Reads data and configuration saved under the legacy RPGSystem names. */
public final class LegacyMigration {
    public static final String MOD_ID = "rpgsystem", DATA_KEY = "RPGSystem_v1";

    /**
     * Either the current key or the legacy key counts as existing data.
     */
    public static boolean hasData(CompoundTag root) {
        return root.contains(Ledger.KEY, Tag.TAG_COMPOUND) || root.contains(DATA_KEY, Tag.TAG_COMPOUND);
    }

    /** Prefer the new key, copying the legacy compound when only it exists, then delete the legacy key. */
    public static CompoundTag data(CompoundTag root) {
        // The legacy compound is moved under the new key only when the new key is absent. The
        // legacy key is then always removed, so the data lives under a single key.
        if (!root.contains(Ledger.KEY, Tag.TAG_COMPOUND)) {
            root.put(Ledger.KEY, root.contains(DATA_KEY, Tag.TAG_COMPOUND) ? root.getCompound(DATA_KEY) : new CompoundTag());
        }
        root.remove(DATA_KEY);
        return root.getCompound(Ledger.KEY);
    }

    public static boolean copyConfig(Path configDirectory, String role) {
        return copyFile(configDirectory, role + ".toml");
    }

    /** Never overwrites Levelbound's own file and leaves the legacy file intact. */
    public static boolean copyFile(Path configDirectory, String name) {
        var legacy = configDirectory.resolve(MOD_ID + "-" + name);
        var current = configDirectory.resolve("levelbound-" + name);
        // Skipped when there is no legacy file or a current file already exists.
        if (!Files.isRegularFile(legacy) || Files.exists(current)) return false;
        try {
            Files.copy(legacy, current);
            return true;
        } catch (FileAlreadyExistsException concurrent) {
            return false;
        } catch (IOException failed) {
            // Other I/O failures are rethrown unchecked, naming the file being migrated.
            throw new UncheckedIOException("Cannot migrate Levelbound " + name + " configuration", failed);
        }
    }

    private LegacyMigration() {}
}
