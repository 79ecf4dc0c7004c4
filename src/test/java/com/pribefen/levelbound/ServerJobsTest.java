/*
 * Exercises the server side through the host: migration of older rpgsystem config files, defaults
 * written for a new world, the /levelbound command tree and its refusals, and setting changes
 * reaching live entities. A change can arrive by command, by reload or by a file edit. Max health
 * is read from info output with one shared pattern, so values before and after a change can be
 * compared.
 */
package com.pribefen.levelbound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pribefen.levelbound.core.LevelboundConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Server jobs through the host: start and migration, commands, world settings. */
class ServerJobsTest {
    private static final Pattern MAX_HEALTH = Pattern.compile("generic\\.max_health (\\d+\\.\\d+)");

    /**
     * Creates any missing parent folders and returns the written path so the test can read it
     * back.
     */
    private static Path write(Path dir, String file, String text) throws Exception {
        Path path = dir.resolve(file);
        Files.createDirectories(path.getParent());
        return Files.writeString(path, text);
    }

    private static String maxHealth(String info) {
        Matcher m = MAX_HEALTH.matcher(info);
        assertTrue(m.find(), info);
        return m.group(1);
    }

    /**
     * Old-name files exist in config, in defaultconfigs and in the world's serverconfig, next to a
     * new-name default. The world value 9 decides the status, the old config is copied unchanged
     * under the new name, and the existing levelbound default is left as it was.
     */
    @Test
    void legacyConfigsMigrateAndFreshWorldGetsDefaults(@TempDir Path dir, @TempDir Path fresh) throws Exception {
        Path config = write(dir, "config/rpgsystem-server.toml", "[progression]\nstarting_points = 4\n");
        write(dir, "defaultconfigs/rpgsystem-server.toml", "[progression]\nstarting_points = 5\n");
        Path kept = write(dir, "defaultconfigs/levelbound-server.toml", "[progression]\nstarting_points = 3\n");
        write(dir, "saves/world/serverconfig/rpgsystem-server.toml", "[progression]\nstarting_points = 9\n");
        String out = HostRun.run(dir, "/levelbound status");
        assertEquals(Files.readString(config), Files.readString(dir.resolve("config/levelbound-server.toml")));
        assertEquals("[progression]\nstarting_points = 3\n", Files.readString(kept));
        assertTrue(out.contains("Dev: level 1, 9 unspent points"), out);

        // A run with no input on an empty folder must write every entry's key, default and comment
        // into the world's serverconfig file.
        HostRun.run(fresh);
        String file = Files.readString(fresh.resolve("saves/world/serverconfig/levelbound-server.toml"));
        LevelboundConfig.entries().forEach((key, value) -> {
            // The key written in the file is only the last element of the entry's path.
            String leaf = value.getPath().get(value.getPath().size() - 1);
            assertTrue(file.contains(leaf + " = " + value.getDefault()), key);
            assertTrue(file.contains("#" + value.getComment()), key);
        });
    }

    @Test
    void commandsAndTheirRefusals(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        assertTrue(host.type("/levelbound").contains("/levelbound config list|get|set|reset|reload"));
        assertTrue(host.type("/levelbound help").contains("/levelbound points add|set"));
        assertTrue(host.type("/levelbound respec").contains("error: "));
        String spawn = host.type("spawn zombie");
        // The spawn output ends with the mob's UUID, which status accepts as a target.
        String uuid = spawn.substring(spawn.lastIndexOf(' ') + 1).strip();
        assertTrue(host.type("/levelbound status " + uuid).contains("Zombie: level "));
        assertTrue(host.type("/levelbound points add @s 5", "/levelbound status").contains("Dev: level 1, 11 unspent points"));
        assertTrue(host.type("/levelbound points set @s 2", "/levelbound status").contains("Dev: level 1, 2 unspent points"));
        // The 2 points set earlier plus 3 for reaching level 2 give 5.
        assertTrue(host.type("/levelbound xp add @s 60", "/levelbound status").contains("Dev: level 2, 5 unspent points, 60.00 XP"));
        String list = host.type("/levelbound config list");
        LevelboundConfig.entries().keySet().forEach(key -> assertTrue(list.contains(key), key));
        assertTrue(host.type("/levelbound config set progression.starting_points 8", "/levelbound config get progression.starting_points")
                .contains("progression.starting_points = 8 (default 6)"));
        assertTrue(host.type("/levelbound config reset progression.starting_points").contains("progression.starting_points = 6 (default 6)"));
        assertFalse(host.type("/levelbound config reload").contains("error"));
        assertTrue(host.type("/levelbound config get bogus.key").contains("error: Failed: bogus.key"));
        assertTrue(host.type("/levelbound config set mobs.enabled maybe").contains("error: Failed: Expected true or false"));
        assertTrue(host.type("/levelbound config set attributes.strength_melee_damage 0.2").contains("error: Failed: Outside allowed range"));
        assertTrue(host.type("console /levelbound status").contains("[console] error: "));
        // After deop the points subcommand is an unknown command and help no longer lists it.
        host.type("deop");
        assertTrue(host.type("/levelbound points add @s 5").contains("error: Unknown or incomplete command"));
        assertFalse(host.type("/levelbound help").contains("/levelbound points"));
        host.finish();
    }

    @Test
    void worldSettingsRefreshLiveAndOnReload(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        // A level-6 zombie (#2) makes the Constitution scaling visible in its max health.
        host.type("/levelbound config set mobs.min_spawn_level 6", "/levelbound config set mobs.max_spawn_level 6", "spawn zombie");
        String before = maxHealth(host.type("info 2"));
        host.type("/levelbound config set attributes.constitution_health 0.05");
        String afterSet = maxHealth(host.type("info 2"));
        assertTrue(Double.parseDouble(afterSet) > Double.parseDouble(before), before + " -> " + afterSet);

        Path file = dir.resolve("saves/world/serverconfig/levelbound-server.toml");
        Files.writeString(file, Files.readString(file).replace("constitution_health = 0.05", "constitution_health = 0.07"));
        host.type("/levelbound config reload");
        String afterReload = maxHealth(host.type("info 2"));
        assertTrue(Double.parseDouble(afterReload) > Double.parseDouble(afterSet), afterSet + " -> " + afterReload);

        // An edit on disk is picked up on the next tick, as NeoForge's watcher does; the player spends all six points on Constitution.
        host.type(HostRun.spend("5"));
        // The file is edited with no command; one tick applies 0.06, so six Constitution points
        // give 6 × 0.06 = 0.36.
        Files.writeString(file, Files.readString(file).replace("constitution_health = 0.07", "constitution_health = 0.06"));
        assertTrue(host.type("tick", "info me").contains("levelbound:status/constitution ADD_MULTIPLIED_TOTAL 0.3600"));
        afterReload = maxHealth(host.type("info 2"));

        // An out-of-range value rejects the whole reload: the zombie keeps its health, and the
        // valid starting_points edit is not taken either.
        Files.writeString(file, Files.readString(file).replace("constitution_health = 0.06", "constitution_health = 0.5")
                .replace("starting_points = 6", "starting_points = 7"));
        assertTrue(host.type("/levelbound config reload").contains("error: Failed: Outside allowed range"));
        assertEquals(afterReload, maxHealth(host.type("info 2")));
        assertTrue(host.type("/levelbound config get progression.starting_points").contains("= 6 (default 6)"));
        host.finish();
    }
}
