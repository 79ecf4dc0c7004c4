/*
 * Keeps each entity's progression in one tag: XP, levels paid out, unspent points, per-stat spend
 * and reset use. Every change goes through changed, which bumps revision. allocate and reset take
 * the revision the caller last saw and refuse if it has moved, so a request built on a stale view
 * is rejected rather than applied twice.
 */
package com.pribefen.levelbound.core;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public final class Ledger {
    public static final String KEY = "Levelbound_v1";

    public static CompoundTag data(LivingEntity entity) { return data(entity.getPersistentData()); }
    public static CompoundTag data(CompoundTag root) { return LegacyMigration.data(root); }
    public static boolean hasData(CompoundTag root) { return LegacyMigration.hasData(root); }

    public static boolean initialized(LivingEntity entity) {
        var root = entity.getPersistentData();
        // hasData is checked first because data would otherwise create an empty compound on the
        // entity.
        return hasData(root) && data(entity).getBoolean("initialized");
    }

    public static void changed(CompoundTag data) {data.putLong("revision", Rules.add(data.getLong("revision"), 1));}
    /**
     * Runs only once; later calls leave spawn level and points untouched.
     */
    public static void init(CompoundTag d, int spawn, int points) {if (d.getBoolean("initialized")) return;d.putBoolean("initialized", true);d.putInt("spawn", spawn);d.putLong("points", points);changed(d);}

    /**
     * Level is the spawn level, at least 1, plus the levels already paid out.
     */
    public static long level(CompoundTag d) {return Rules.add(Math.max(1, d.getInt("spawn")), d.getLong("paid"));}

    public static long[] stats(CompoundTag d) {var s = new long[Rules.COUNT];for (int i = 0; i < s.length; i++) s[i] = Math.max(0, d.getLong("stat_" + i));return s;}

    /**
     * Levels come from total XP, so only the difference from paid is rewarded. XP is capped at a
     * quarter of Double.MAX_VALUE, and the revision moves even when no level is gained.
     */
    public static long earn(CompoundTag d, double amount, double first, double growth, int pointsPerLevel){if (!Double.isFinite(amount) || amount <= 0) return 0;d.putDouble("xp", Math.min(Double.MAX_VALUE / 4, Math.max(0, d.getDouble("xp")) + amount));var levels = Rules.levels(d.getDouble("xp"), first, growth);var previous = Math.max(0, d.getLong("paid"));var gained = Math.max(0, levels - previous);if (gained > 0) {d.putLong("paid", levels);d.putLong("points", Rules.add(d.getLong("points"), Rules.reward(gained, pointsPerLevel)));}changed(d);return gained;}

    /**
     * A negative cost means the request is refused; otherwise stats grow by add and the cost comes
     * out of points.
     */
    public static boolean allocate(CompoundTag d, long revision, int mask, int[] add){if (d.getLong("revision") != revision) return false;var current = stats(d);var cost = Rules.cost(current, add, d.getLong("points"), mask);if (cost < 0) return false;for (int i = 0; i < current.length; i++) d.putLong("stat_" + i, current[i] + add[i]);d.putLong("points", d.getLong("points") - cost);changed(d);return true;}

    /**
     * Uses count only within the level stored in resetLevel, so after a level change the full
     * limit returns.
     */
    public static int resets(CompoundTag d, int limit) {return d.getLong("resetLevel") == level(d) ? Math.max(0, limit - d.getInt("resetUses")) : limit;}
    /**
     * Refunds the sum of all stats into points and zeroes them. It fails when nothing is spent,
     * and it restarts the use count if the level has changed.
     */
    public static boolean reset(CompoundTag d, long revision, int limit){if (d.getLong("revision") != revision || resets(d, limit) <= 0) return false;long points = 0;for (long value : stats(d)) points = Rules.add(points, value);if (points == 0) return false;int uses = d.getLong("resetLevel") == level(d) ? d.getInt("resetUses") : 0;d.putLong("resetLevel", level(d));d.putInt("resetUses", uses + 1);for (int i = 0; i < Rules.COUNT; i++) d.putLong("stat_" + i, 0);d.putLong("points", Rules.add(d.getLong("points"), points));changed(d);return true;}

    private Ledger() {}
}
