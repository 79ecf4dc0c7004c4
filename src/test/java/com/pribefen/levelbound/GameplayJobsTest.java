/*
 * Checks the progression rules through the host: starting level and points, vanilla XP turning
 * into levels, payment for kills, spent points becoming attribute modifiers and combat changes,
 * respawn, name-tag taming, companion behaviour, flight speed and weapon tooltips. Most tests
 * parse the host's printed info or status text. One test instead posts death events straight to
 * NeoForge's bus on an in-process server. HostRun.spend opens the status screen and shift-clicks
 * the given plus buttons, each adding up to ten points.
 */
package com.pribefen.levelbound;

import static com.pribefen.levelbound.HostRun.spend;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.pribefen.levelbound.core.Ledger;
import com.pribefen.levelbound.core.LevelboundProgression;

import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Gameplay jobs through the host: levels, XP, kills, bonuses, taming, companions, flight and tooltips. */
class GameplayJobsTest {
    /**
     * Holds two commands in one string; HostRun.type joins its lines with newlines, so the host
     * reads two lines that pin every new mob to level 1.
     */
    private static final String LEVEL_1 = "/levelbound config set mobs.min_spawn_level 1\n/levelbound config set mobs.max_spawn_level 1";
    private static final String LEVEL_3 = "/levelbound config set mobs.min_spawn_level 3\n/levelbound config set mobs.max_spawn_level 3";

    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing \"" + part + "\" in:\n" + out);
    }

    /**
     * Finds the first match of the regex and parses its first group as a double, failing with the
     * full output when there is none.
     */
    private static double number(String out, String regex) {
        Matcher m = Pattern.compile(regex).matcher(out);
        assertTrue(m.find(), regex + " in:\n" + out);
        return Double.parseDouble(m.group(1));
    }

    /**
     * A level-3 zombie spawns with no unspent points and six points spread over its stat_ entries,
     * none of them stat_4. Its raised max health must also be its current health.
     */
    @Test
    void levelsAndPointsOnJoining(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        has(host.type("/levelbound status"), "Dev: level 1, 6 unspent points");
        String zombie = host.type(LEVEL_3, "spawn zombie", "info 2");
        has(zombie, "spawn:3", "points:0L");
        assertFalse(zombie.contains("stat_4"), zombie);
        // Sums every stat_N:…L value found in the zombie's info.
        long spread = Pattern.compile("stat_\\d:(\\d+)L").matcher(zombie).results().mapToLong(r -> Long.parseLong(r.group(1))).sum();
        assertEquals(6, spread);
        double max = number(zombie, "generic\\.max_health (\\d+\\.\\d+)");
        assertTrue(max > 20, zombie);
        assertEquals(max, number(zombie, "health (\\d+\\.\\d+) / "), 0.01);
        host.finish();
    }

    /**
     * 50 XP finishes level 1, so 60 XP gives level 2 and 9 points (6 + 3). The XP total keeps
     * counting: it reads 65 after five more.
     */
    @Test
    void minecraftXpBecomesRpgXp(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        has(host.type("xp 60", "/levelbound status"), "Dev: level 2, 9 unspent points, 60.00 XP");
        has(host.type("xp 5", "/levelbound status"), "Dev: level 2, 9 unspent points, 65.00 XP");
        host.finish();
    }

    /**
     * Cows #2 and #4 and wolf #3 are tamed, #4 is moved 60 blocks away, and zombie #5 spawns at
     * level 3.
     */
    @Test
    void killRewardsScaleShareWithPetsAndPayMobKillers(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        host.type(LEVEL_1, "xp 60", "spawn cow", "spawn wolf", "spawn cow", "tame 2 Bessie", "tame 3 Rex", "tame 4 Far", "tp 4 60 64 0", LEVEL_3, "spawn zombie");
        // Killing the zombie gives the player 6 Minecraft XP, which adds 6 RPG XP (60 to 66). Each
        // nearby companion gets 4.5 XP and the far one gets nothing.
        has(host.type("hit me 5 100", "/levelbound status"), "[xp] Dev +6 Minecraft XP", "Dev: level 2, 9 unspent points, 66.00 XP");
        has(host.type("info 2"), "xp:4.5d");
        has(host.type("info 3"), "xp:4.5d");
        assertFalse(host.type("info 4").contains("xp:"));
        // A zombie that kills another zombie earns 18.0 XP and spends its new points at once: none
        // stay unspent, and its stats sum to 9, three more than a freshly spawned level-3 mob.
        String killer = host.type("/levelbound config set mobs.first_level_combat_xp 10", "spawn zombie", "spawn zombie", "hit 6 7 100", "info 6");
        has(killer, "xp:18.0d", "paid:1L", "points:0L");
        long spent = Pattern.compile("stat_\\d:(\\d+)L").matcher(killer).results().mapToLong(r -> Long.parseLong(r.group(1))).sum();
        assertEquals(9, spent);
        host.finish();
    }

    /** The victim's flag stops a second death event from paying again (no host verb can post one). */
    @Test
    void aSecondDeathEventPaysNothing(@TempDir Path dir) {
        // Registering first puts the progression handlers on the bus; both zombies are made with
        // EntityType.create and added to the overworld directly.
        LevelboundProgression.register();
        MinecraftServer server = new MinecraftServer(dir, new GameProfile(UUID.randomUUID(), "Test"));
        Zombie killer = EntityType.ZOMBIE.create(server.overworld()), victim = EntityType.ZOMBIE.create(server.overworld());
        server.overworld().addFreshEntity(killer);
        server.overworld().addFreshEntity(victim);
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, DamageSource.mobAttack(killer)));
        double first = Ledger.data(killer).getDouble("xp");
        // The same victim and killer are posted again, and the killer's xp must stay as it was.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, DamageSource.mobAttack(killer)));
        assertTrue(first > 0);
        assertEquals(first, Ledger.data(killer).getDouble("xp"));
    }

    @Test
    void spentPointsBecomeModifiersAndRespecRemovesThem(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        // Puts one point each into widgets 1, 3, 5 and 11. The info shows the per-point rates; for
        // example, Constitution's 0.03 gives max health 20 × 1.03 = 20.6.
        host.type("key k", "tick", "click 1", "click 3", "click 5", "click 11", "click Confirm", "tick 2", "key escape");
        has(host.type("info me"), "[levelbound:status/strength ADD_MULTIPLIED_TOTAL 0.0200]", "[levelbound:status/dex_attack ADD_MULTIPLIED_TOTAL 0.0075]",
                "generic.movement_speed 0.1005", "[levelbound:status/dex_swim ADD_MULTIPLIED_TOTAL 0.0050]", "generic.max_health 20.6000",
                "generic.armor 0.2000", "[levelbound:status/res_tough ADD_VALUE 0.0500]", "[levelbound:status/res_knock ADD_VALUE 0.0050]");
        assertFalse(host.type("/levelbound respec", "info me").contains("levelbound:status/"));
        // A zombie spawned after the respec still carries status modifiers, so mobs get them too.
        has(host.type(LEVEL_3, "spawn zombie", "info 2"), "[levelbound:status/");
        host.finish();
    }

    @Test
    void vitalityRegeneratesAndRaisesHealing(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        // All ten points go to widget 7, and a magic hit of 10 halves the player's health.
        host.type("/levelbound points set @s 10");
        host.type(spend("7"));
        has(host.type("spawn zombie", "hit 2 me 10 magic"), "health 10.00 / 20.00");
        // Over 20 ticks health rises by 0.25. A heal of 2 then restores 2.20, where the plain
        // amount would have given 12.25.
        has(host.type("tick 20", "info me"), "health 10.25 / 20.00");
        has(host.type("heal me 2"), "health 12.45 / 20.00");
        host.finish();
    }

    @Test
    void precisionRaisesArrowsAndResilienceGuardsMelee(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        host.type(LEVEL_1, "spawn zombie", "spawn zombie");
        // Before any points are spent, a 4-damage melee hit and a 4-damage arrow from the player
        // deal the same, and a zombie's melee hit on the player deals the full 4.
        double melee = number(host.type("hit me 2 4"), "took (\\d+\\.\\d+) damage"), arrow = number(host.type("hit me 3 4 arrow"), "took (\\d+\\.\\d+) damage");
        assertEquals(melee, arrow, 0.001);
        assertEquals(4, number(host.type("hit 2 me 4"), "took (\\d+\\.\\d+) damage"), 0.001);
        host.type("/levelbound points set @s 20", "heal me 20");
        // Ten points each go into widgets 9 and 11. Afterwards arrows hit harder than melee and
        // zombie melee drops below 3.7, while magic damage still lands at 4.
        host.type(spend("9", "11"));
        assertTrue(number(host.type("hit me 3 4 arrow"), "took (\\d+\\.\\d+) damage") > number(host.type("hit me 2 4"), "took (\\d+\\.\\d+) damage"));
        assertTrue(number(host.type("hit 2 me 4"), "took (\\d+\\.\\d+) damage") < 3.7);
        assertEquals(4, number(host.type("hit 2 me 4 magic"), "took (\\d+\\.\\d+) damage"), 0.001);
        host.finish();
    }

    @Test
    void respawnKeepsProgress(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        host.type("xp 60");
        host.type(spend("5"));
        host.type("spawn zombie", "hit 2 me 15 magic");
        // After a 15-damage magic hit, respawn brings back full health of 25.65, with all nine
        // points still in Constitution.
        has(host.type("respawn", "/levelbound status"), "respawned: health 25.65 / 25.65", "Dev: level 2, 0 unspent points", "Constitution: 9");
        // A relog saves and loads the player: the health above the base maximum is kept.
        has(host.type("logout"), "joined again: health 25.65 / 25.65");
        host.finish();
    }

    @Test
    void nameTagTamingRefusalsRenameAndFollow(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        host.type(LEVEL_1, "spawn cow");
        // A level-1 player is refused and keeps the name tag.
        has(host.type("tame 2 Bessie"), "This mob is level 1; your level (1) must be higher to tame it.", "name tags left in hand: 1");
        // Once the player reaches level 2, the same tag tames the level-1 cow and is used up.
        has(host.type("xp 60", "tame 2 Bessie", "info 2"), "Bessie is now your companion.", "name tags left in hand: 0", "nameTagTamed:1b", "points:6L");
        has(host.type(LEVEL_3, "spawn zombie", "tame 3 Nope"), "This mob is level 3; your level (2) must be higher to tame it.");
        // Using a tag on one's own companion only renames it; its points stay at 6.
        String renamed = host.type("tame 2 Daisy", "info 2");
        has(renamed, "[info] Daisy #2", "points:6L");
        assertFalse(renamed.contains("companion"));
        // After the player moves to x 20, the companion must pass x 15 within 40 ticks.
        assertTrue(number(host.type("tp me 20 64 0", "tick 40", "info 2"), "at (\\d+\\.\\d+) 64") > 15);
        host.finish();
    }

    @Test
    void companionsDefendAndNeverHurtTheirOwn(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        // Cow #2 and wolf #3 become companions; the zombies are #4 and #5.
        host.type(LEVEL_1, "xp 60", "spawn cow", "spawn wolf", "tame 2 Bessie", "tame 3 Rex", "spawn zombie", "spawn zombie");
        // A companion's hits on its owner or on a fellow companion deal 0, and orders to target
        // either one end with no target.
        has(host.type("hit 2 me 5"), "Dev #1 took 0.00 damage");
        has(host.type("hit 3 2 5"), "Bessie #2 took 0.00 damage");
        has(host.type("target 2 me"), "target: none");
        has(host.type("target 3 2"), "target: none");
        // When zombie #4 hits the player, both companions target it; when the player hits zombie
        // #5, the cow switches to it.
        host.type("hit 4 me 2");
        has(host.type("info 2"), "target Zombie #4");
        has(host.type("info 3"), "target Zombie #4");
        host.type("hit me 5 1");
        has(host.type("info 2"), "target Zombie #5");
        host.finish();
    }

    @Test
    void dexterityRaisesCreativeFlight(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        // Ten points in widget 3 raise flying speed from 0.0500 to 0.0525, five percent.
        has(host.type("fly"), "flying speed 0.0500");
        host.type("/levelbound points set @s 10");
        host.type(spend("3"));
        has(host.type("fly"), "flying speed 0.0525");
        host.finish();
    }

    @Test
    void strengthShowsOnTheWeaponTooltip(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        // Ten points on Strength turn the tooltip's 6 into 6 × 1.2 = 7.2, and the advanced view
        // adds the base and the factor.
        String plain = host.type("tooltip");
        has(plain, "[tooltip]  6 Attack Damage");
        assertFalse(plain.contains("Strength"));
        host.type("/levelbound points set @s 10");
        host.type(spend("1"));
        has(host.type("tooltip"), "[tooltip]  7.2 Attack Damage (+20% Strength)");
        has(host.type("tooltip advanced"), "7.2 Attack Damage (+20% Strength) [base 6 x 1.2]");
        host.finish();
    }
}
