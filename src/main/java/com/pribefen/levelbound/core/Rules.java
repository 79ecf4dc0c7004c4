/*
 * Holds pure arithmetic for progression: saturating additions, geometric XP thresholds and their
 * inverse, stat-point spending checks, and XP reward scaling. None of it touches game state, and
 * all of it clamps or rejects bad input rather than throwing.
 */
package com.pribefen.levelbound.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Pure formulas and immutable validation for attributes and reward scaling. */
public final class Rules {
    /**
     * Equals the number of Stat constants; cost indexes its arrays and mask bits by stat ordinal.
     */
    public static final int COUNT = 6;

    public enum Stat { STRENGTH, DEXTERITY, CONSTITUTION, VITALITY, PRECISION, RESILIENCE }

    /**
     * Saturates at Long.MAX_VALUE on overflow and floors at zero: add(5, -10) is 0.
     */
    public static long add(long base, long addend) {
        return addend > 0 && base > Long.MAX_VALUE - addend
                ? Long.MAX_VALUE : Math.max(0, base + addend);
    }

    public static long reward(long levels, int perLevel) {
        if (levels <= 0 || perLevel <= 0) return 0;
        // Saturating product: 10 levels at 3 each give 30.
        return levels > Long.MAX_VALUE / perLevel ? Long.MAX_VALUE : levels * perLevel;
    }

    public static double threshold(long level, double base, double growth) {
        // Sum of a geometric series base*(growth^level - 1)/(growth - 1), computed with expm1 for
        // precision: base 100, growth 2, level 3 gives 700.
        return level <= 0 ? 0 : base * Math.expm1(level * Math.log(growth)) / (growth - 1);
    }

    public static long levels(double xp, double base, double growth) {
        // Non-finite XP, XP below base, or parameters that don't make a rising series all give
        // level 0.
        if (!Double.isFinite(xp) || xp < base || base <= 0 || growth <= 1) return 0;
        // Inverts threshold: 700 XP with base 100 and growth 2 gives log(8)/log(2) = 3.
        long result = (long) Math.floor(
                Math.log1p(xp / base * (growth - 1)) / Math.log(growth));
        // Correct the floating-point estimate in both directions.
        while (result > 0 && !reached(xp, threshold(result, base, growth))) result--;
        while (reached(xp, threshold(result + 1, base, growth))) result++;
        return result;
    }

    private static boolean reached(double xp, double threshold) {
        // An infinite threshold is never reached, which ends the upward loop; within 4 ulps counts
        // as reached, so rounding just below a threshold still counts.
        return Double.isFinite(threshold)
                && (threshold <= xp || threshold - xp <= Math.ulp(Math.max(xp, threshold)) * 4);
    }

    /**
     * Returns the points spent, or -1 if invalid. Invalid input means arrays of the wrong length,
     * negative values, a level that would overflow, raising a stat whose mask bit is clear, or a
     * total of zero or above available. Example: delta {1,0,2,0,0,0} with mask 0b101 and 5
     * available costs 3.
     */
    public static long cost(long[] levels, int[] delta, long available, int mask) {
        if (levels.length != COUNT || delta.length != COUNT || available < 0) return -1;
        long total = 0;
        for (int i = 0; i < COUNT; i++) {
            if (delta[i] < 0 || levels[i] < 0 || levels[i] > Long.MAX_VALUE - delta[i]
                    || (delta[i] > 0 && (mask & (1 << i)) == 0)) return -1;
            total += delta[i];
        }
        return total > 0 && total <= available ? total : -1;
    }

    public static double killXP(double maxHealth, boolean hostile) {
        // 5 plus half the max health, capped at 1000, and a quarter of that for non-hostile kills:
        // 20 health gives 15 hostile or 3.75 otherwise.
        return Math.min(1000.0, 5.0 + Math.max(0.0, maxHealth) * 0.5) * (hostile ? 1.0 : 0.25);
    }

    public static double xpMultiplier(long playerLevel, double perLevel) {
        // Level 1 or below gives 1.0; level 11 at 0.05 per level gives 1.5. A negative or
        // non-finite rate counts as 0.
        return 1.0 + (Math.max(1L, playerLevel) - 1)
                * Math.max(0.0, Double.isFinite(perLevel) ? perLevel : 0.0);
    }

    public static int droppedXP(int vanillaXP, long playerLevel, double perLevel) {
        if (vanillaXP <= 0) return vanillaXP;
        // BigDecimal keeps the ceiling from rounding up binary errors: 3 XP at level 11 and rate
        // 0.05 is exactly 4.5, which rounds up to 5.
        BigDecimal multiplier = BigDecimal.valueOf(
                        Math.max(0.0, Double.isFinite(perLevel) ? perLevel : 0.0))
                .multiply(BigDecimal.valueOf(Math.max(1L, playerLevel) - 1)).add(BigDecimal.ONE);
        BigDecimal result = multiplier.multiply(BigDecimal.valueOf(vanillaXP))
                .setScale(0, RoundingMode.CEILING);
        // Results above Integer.MAX_VALUE are capped there.
        return result.min(BigDecimal.valueOf(Integer.MAX_VALUE)).intValue();
    }

    private Rules() {}
}
