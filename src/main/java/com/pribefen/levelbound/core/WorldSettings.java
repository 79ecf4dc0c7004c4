/*
 * Keeps live entities in step with the world's config values. A snapshot of all values is taken,
 * and every initialized living entity is refreshed whenever the snapshot changes. The check runs
 * on config events, once a second on the server tick, and after set or reload. set and reload
 * write values and save, and put the old values back if any step throws.
 */
package com.pribefen.levelbound.core;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class WorldSettings {
    /**
     * The last seen config values, in entry order; ensureCurrent compares against it.
     */
    private static List<Object> fingerprint = List.of();
    /**
     * Captured from config events so that reload can read the same file.
     */
    private static Path path;

    public static void configEvent(ModConfigEvent event) {
        // Events for other config specs are ignored.
        if (event.getConfig().getSpec() != LevelboundConfig.SPEC) return;
        path = event.getConfig().getFullPath();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The check is handed to the server thread instead of running on the event's thread.
        if (server != null) server.execute(() -> ensureCurrent(server));
    }

    private static List<Object> values() {
        return LevelboundConfig.entries().values().stream()
                .map(LevelboundConfig::value).map(value -> (Object) value).toList();
    }

    public static void tick(ServerTickEvent.Post event) {
        // Checks every 20 server ticks, so values changed by other means are also noticed.
        if (event.getServer().getTickCount() % 20 == 0) ensureCurrent(event.getServer());
    }

    /** Refreshes every initialized living entity once the loaded values differ from the last seen ones. */
    public static void ensureCurrent(MinecraftServer server) {
        if (server == null || !LevelboundConfig.SPEC.isLoaded()) return;
        List<Object> now = values();
        if (now.equals(fingerprint)) return;
        // The snapshot is stored before the refresh, so one change triggers exactly one pass.
        fingerprint = now;
        for (ServerLevel level : server.getAllLevels()) for (Entity raw : level.getAllEntities()) {
            if (raw instanceof LivingEntity living && Ledger.initialized(living)) {
                LevelboundProgression.refresh(living);
                Ledger.changed(Ledger.data(living));
            }
        }
    }

    public static void set(MinecraftServer server, String key, String value) {
        if (!LevelboundConfig.SPEC.isLoaded()) throw new IllegalStateException("World configuration is not loaded");
        // Parsing comes first, so a bad value throws before anything is changed.
        Object parsed = LevelboundConfig.parse(key, value);
        ModConfigSpec.ConfigValue<?> entry = LevelboundConfig.entries().get(key);
        Object old = LevelboundConfig.value(entry);
        try {
            LevelboundConfig.set(key, parsed);
            LevelboundConfig.SPEC.save();  // commits only after the whole value is valid
        } catch (RuntimeException e) { LevelboundConfig.set(key, old); throw e; }
        ensureCurrent(server);
    }

    /** Re-reads the current world's file through the same validation used for `set`. */
    public static void reload(MinecraftServer server) {
        if (path == null || !LevelboundConfig.SPEC.isLoaded()) throw new IllegalStateException("World configuration is not loaded");
        LinkedHashMap<String, Object> next = new LinkedHashMap<>();
        try (CommentedFileConfig file = CommentedFileConfig.builder(path).sync().build()) {
            file.load();
            for (var entry : LevelboundConfig.entries().entrySet()) {
                Object raw = file.get(entry.getValue().getPath());
                // A key absent from the file takes its default, and every value is parsed through
                // its string form, as set does.
                if (raw == null) raw = entry.getValue().getDefault();
                next.put(entry.getKey(), LevelboundConfig.parse(entry.getKey(), String.valueOf(raw)));
            }
        }
        LinkedHashMap<String, Object> backup = new LinkedHashMap<>();
        LevelboundConfig.entries().forEach((key, entry) -> backup.put(key, LevelboundConfig.value(entry)));
        try {
            // Live values change only after every entry has parsed; if set or save throws, all the
            // backed-up values are restored.
            next.forEach(LevelboundConfig::set);
            LevelboundConfig.SPEC.save();  // commits only after the whole file is valid
        } catch (RuntimeException e) { backup.forEach(LevelboundConfig::set); throw e; }
        ensureCurrent(server);
    }

    /**
     * Forgets the snapshot and file path, so the next check compares against an empty list and
     * reload throws until a config event supplies the path again.
     */
    public static void clear() { fingerprint = List.of(); path = null; }
    private WorldSettings() {}
}
