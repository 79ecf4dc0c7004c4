/*
 * Builds one NeoForge config spec in a static initializer, with settings in progression,
 * attributes and mobs sections, and records each defined value in an insertion-ordered map keyed
 * by its dotted path. The small helpers attach a comment and translation key to the builder before
 * each define call, then register the result in that map. Text edits go through parse, which
 * checks the value against the default's type and the spec's range test, and then through set to
 * store it. The value method returns live values once the spec is loaded and defaults before that.
 */
package com.pribefen.levelbound.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Live balancing values supplied through the mod's NeoForge configuration. */
public final class LevelboundConfig {
    /**
     * Assigned last in the static block, only after every section has been popped, so the built
     * spec sees the complete tree.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue START, PER_LEVEL, WILD_MIN, WILD_MAX,
            WILD_POINTS, PET_START, RESETS;
    public static final ModConfigSpec.DoubleValue FIRST, GROWTH, MOB_FIRST, MOB_GROWTH,
            HP_LEVEL, STRENGTH, DEX_ATTACK, DEX_MOVE, CON_HEALTH, VIT_HEAL,
            VIT_PASSIVE, VIT_PERCENT, PRECISION,
            RES_ARMOR, RES_TOUGH, RES_KNOCK, RES_GUARD, RES_GUARD_CAP, SHARE,
            RANGE, XP_PER_MOB_LEVEL;
    public static final ModConfigSpec.BooleanValue MOBS;
    /**
     * Declared above the static block because static initializers run in textual order; placed
     * below it, the map would still be null when entry() runs during building.
     */
    private static final Map<String, ModConfigSpec.ConfigValue<?>> ENTRIES = new LinkedHashMap<>();

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Each section push is matched by a b.pop() before the next section; a missing pop would
        // nest the following section and change every later entry's path.
        section(b, "progression");
        START = integer(b, "starting_points", 6, 0, 10000,
                "Unspent starting points for newly initialized players only. Existing players keep their points.");
        PER_LEVEL = integer(b, "points_per_level", 3, 0, 1000,
                "Points awarded for future RPG levels. Does not repay previous levels; zero disables new point rewards.");
        FIRST = number(b, "first_level_xp", 50, 1, 1_000_000_000,
                "Minecraft XP points needed for the first RPG level. Changing the curve affects future leveling, not levels already earned.");
        GROWTH = number(b, "level_cost_growth", 1.06, 1.001, 2,
                "Next-level XP cost growth. 1.06 means 6% more XP per level; does not multiply attribute points.");
        RESETS = integer(b, "resets_per_level", 1, 0, 100,
                "Respec uses per RPG level. Refunds assigned points without healing; zero disables respecs.");
        b.pop();
        section(b, "attributes");
        HP_LEVEL = number(b, "health_per_level", 0.01, 0, 0.1,
                "Automatic maximum-health bonus per RPG level above level one. 0.01 = +1%; linear, not compounded.");
        // rate() fixes the allowed range at 0 to 0.1, so per-point attribute rates can never
        // exceed +10% per point.
        STRENGTH = rate(b, "strength_melee_damage", 0.02,
                "Melee attack damage per Strength point. 0.02 = +2%. Does not improve projectile damage.");
        DEX_ATTACK = rate(b, "dexterity_attack_speed", 0.0075,
                "Attack speed per Dexterity point. 0.0075 = +0.75%; only attacks that respect the native attribute.");
        DEX_MOVE = rate(b, "dexterity_movement_speed", 0.005,
                "Running, swimming and supported flight speed per Dexterity point. 0.005 = +0.5%.");
        CON_HEALTH = rate(b, "constitution_health", 0.03,
                "Maximum health per Constitution point. 0.03 = +3%; suited to burst/magic survival.");
        VIT_HEAL = rate(b, "vitality_received_healing", 0.01,
                "Received healing per Vitality point. 0.01 = +1%; affects existing healing sources.");
        VIT_PASSIVE = number(b, "vitality_hp_per_second", 0.02, 0, 10,
                "Flat HP regenerated each second per Vitality point, including combat. 1 HP is half a heart.");
        VIT_PERCENT = number(b, "vitality_max_health_per_second", 0.00025, 0, 0.01,
                "Fraction of current maximum HP regenerated per second per Vitality point. 0.00025 = 0.025%. Added to flat regeneration without double healing amplification.");
        PRECISION = rate(b, "precision_projectile_damage", 0.025,
                "Projectile damage per Precision point. 0.025 = +2.5%; requires the damage source to identify the shooter.");
        RES_ARMOR = number(b, "resilience_armor", 0.2, 0, 10,
                "Flat armor per Resilience point. Native armor limits still apply.");
        RES_TOUGH = number(b, "resilience_toughness", 0.05, 0, 10,
                "Armor toughness per Resilience point; protects armor effectiveness against large hits.");
        RES_KNOCK = rate(b, "resilience_knockback_resistance", 0.005,
                "Knockback resistance per Resilience point. 0.005 = +0.5 percentage points; native limit still applies.");
        RES_GUARD = rate(b, "resilience_physical_guard", 0.0125,
                "Diminishing physical protection per Resilience point, applied before armor. Ignores damage that bypasses armor or invulnerability.");
        // Worked example of the formula in the description: 20 points at the default rate 0.0125
        // give 0.25, so guard = 0.35 * 0.25 / (0.35 + 0.25) ≈ 0.146, about 14.6%.
        RES_GUARD_CAP = number(b, "resilience_physical_guard_cap", 0.35, 0, 0.8,
                "Asymptotic cap for physical protection. Guard = cap * (points * rate) / (cap + points * rate). 0.35 = 35%; never grants full immunity.");
        b.pop();
        section(b, "mobs");
        MOBS = flag(b, "enabled", true, "Enable RPG mob progression, attribute bonuses and level-based XP rewards.");
        WILD_MIN = integer(b, "min_spawn_level", 1, 1, 1000,
                "Minimum level for newly initialized wild mobs. Existing mobs keep their spawn level.");
        WILD_MAX = integer(b, "max_spawn_level", 10, 1, 1000,
                "Maximum level for newly initialized wild mobs. Existing mobs keep their spawn level.");
        WILD_POINTS = integer(b, "wild_points_per_level", 3, 0, 100,
                "Automatic points per spawn level above one, assigned only when a wild mob is first initialized.");
        PET_START = integer(b, "pet_starting_points", 6, 0, 10000,
                "Unspent points awarded once when a mob first gains a recognized owner.");
        MOB_FIRST = number(b, "first_level_combat_xp", 50, 1, 1_000_000_000,
                "Combat XP required for a mob's first earned RPG level.");
        // Same leaf name as the progression growth setting; the map keys stay distinct because the
        // section name is part of the path, e.g. "progression.level_cost_growth" versus
        // "mobs.level_cost_growth".
        MOB_GROWTH = number(b, "level_cost_growth", 1.06, 1.001, 2,
                "Growth in combat XP cost per mob level. 1.06 = +6%.");
        SHARE = number(b, "owner_kill_xp_share", 0.5, 0, 1,
                "Owner kill combat XP shared across nearby companions as one pool. 0.5 = 50%.");
        RANGE = number(b, "share_radius", 24, 0, 80,
                "Maximum distance in blocks for owner-kill combat XP sharing.");
        XP_PER_MOB_LEVEL = number(b, "xp_bonus_per_victim_level", 0.10, 0, 10,
                "XP multiplier = 1 + (victim RPG level - 1) * value, for normal drops and companion combat XP. 0.10 = +10% per level above one.");
        b.pop();
        SPEC = b.build();
    }

    private static void section(ModConfigSpec.Builder b, String name) {
        // The translation set here labels the section itself, e.g. "levelbound.config.mobs",
        // before push opens it.
        b.translation("levelbound.config." + name).push(name);
    }

    private static ModConfigSpec.Builder describe(
            ModConfigSpec.Builder b, String path, String comment) {
        // The translation key uses only the leaf name, so the two level_cost_growth entries map to
        // the same key, "levelbound.config.level_cost_growth".
        return b.comment(comment).translation("levelbound.config." + path);
    }

    /**
     * The type parameter returns the exact subtype (IntValue, DoubleValue, BooleanValue), so
     * callers keep typed access; the key joins the full path, sections included.
     */
    private static <T extends ModConfigSpec.ConfigValue<?>> T entry(T value) {
        ENTRIES.put(String.join(".", value.getPath()), value);
        return value;
    }

    private static ModConfigSpec.IntValue integer(
            ModConfigSpec.Builder b, String path, int fallback, int minimum, int maximum, String comment) {
        // defineInRange records the bounds, and parse later relies on them through the spec's
        // test.
        return entry(describe(b, path, comment).defineInRange(path, fallback, minimum, maximum));
    }

    private static ModConfigSpec.DoubleValue number(
            ModConfigSpec.Builder b, String path, double fallback, double minimum, double maximum, String comment) {
        return entry(describe(b, path, comment).defineInRange(path, fallback, minimum, maximum));
    }

    private static ModConfigSpec.DoubleValue rate(
            ModConfigSpec.Builder b, String path, double fallback, String comment) {
        return number(b, path, fallback, 0, 0.1, comment);
    }

    private static ModConfigSpec.BooleanValue flag(
            ModConfigSpec.Builder b, String path, boolean fallback, String comment) {
        return entry(describe(b, path, comment).define(path, fallback));
    }

    /**
     * A read-only view, so callers cannot add or remove settings; iteration follows definition
     * order.
     */
    public static Map<String, ModConfigSpec.ConfigValue<?>> entries() {
        return Collections.unmodifiableMap(ENTRIES);
    }

    /**
     * The expected type comes from the class of the default value. Every failure surfaces as an
     * IllegalArgumentException, because NumberFormatException from Integer.valueOf and
     * Double.parseDouble is a subclass of it.
     */
    public static Object parse(String path, String raw) {
        ModConfigSpec.ConfigValue<?> value = ENTRIES.get(path);
        if (value == null) throw new IllegalArgumentException("Unknown setting: " + path);
        Object current = value.getDefault();
        Object parsed;
        if (current instanceof Integer) {
            parsed = Integer.valueOf(raw);
        } else if (current instanceof Double) {
            double number = Double.parseDouble(raw);
            // Double.parseDouble accepts "NaN" and "Infinity", so this check rejects them before
            // the range test.
            if (!Double.isFinite(number)) throw new IllegalArgumentException("Non-finite number");
            parsed = number;
        } else {
            // Boolean.parseBoolean returns false for any text other than "true", so this check
            // stops a typo from becoming false.
            if (!raw.equalsIgnoreCase("true") && !raw.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException("Expected true or false");
            }
            parsed = Boolean.parseBoolean(raw);
        }
        // Applies the range given at definition. For example, "20000" for
        // progression.starting_points parses as an Integer but fails here, because its maximum is
        // 10000.
        if (!value.getSpec().test(parsed)) throw new IllegalArgumentException("Outside allowed range");
        return parsed;
    }

    /**
     * Does no parsing or range checking itself, so callers are expected to pass the output of
     * parse. An unknown path throws NullPointerException, and the raw cast is needed because the
     * map holds wildcard-typed values.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void set(String path, Object value) {
        ((ModConfigSpec.ConfigValue) Objects.requireNonNull(ENTRIES.get(path))).set(value);
    }

    /** Returns the configured value, or the default before the config is loaded. */
    public static <T> T value(ModConfigSpec.ConfigValue<T> value) {
        // Before loading, get() has no backing config to read, so the default is returned instead.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    /**
     * Only static members exist, so the private constructor keeps the class from being
     * instantiated.
     */
    private LevelboundConfig() {}
}
