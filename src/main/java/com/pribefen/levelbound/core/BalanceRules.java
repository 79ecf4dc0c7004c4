/*
 * Numeric curves for stat bonuses and a permission check, working on plain numbers with no game
 * objects.
 */
package com.pribefen.levelbound.core;

public final class BalanceRules {
    public static double guard(long points, double perPoint, double cap) {
        if (points <= 0 || !Double.isFinite(perPoint) || !Double.isFinite(cap) || perPoint <= 0 || cap <= 0) return 0;
        cap = Math.min(0.8, cap);
        var linear = points * perPoint;
        // Saturating curve: 10 points at 0.02 with cap 0.5 gives linear 0.2 and 0.5*0.2/0.7 ≈
        // 0.143; the result approaches the cap, held at most 0.8, but never reaches it.
        return cap * (linear / (cap + linear));
    }

    public static double regeneration(long points, double maxHealth, double flat, double percent) {
        if (points <= 0) return 0;
        // Per-point regeneration is a flat amount plus a share of max health, each clamped at
        // zero.
        var baseline = Math.max(0, flat) + Math.max(0, maxHealth) * Math.max(0, percent);
        return Math.max(0, points * baseline);
    }

    public static boolean admin(boolean console, boolean operator, boolean localOwner) {
        return console || operator || localOwner;
    }

    private BalanceRules() {}
}
