/*
 * Turns a player's points in one of six stats into attribute effects. rates copies each per-point
 * rate from the config into a tag, and effects reads only that tag to scale the points. A caller
 * therefore builds the rate tag first and passes it in, and effects needs nothing else.
 */
package com.pribefen.levelbound.core;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

public final class AttributeBonuses {
    /**
     * One bonus to apply: amount is already multiplied out, and percent marks a fractional bonus
     * rather than a flat value.
     */
    public record Effect(String key, double amount, boolean percent) {}

    public static CompoundTag rates() {
        var rates = new CompoundTag();
        rates.putDouble("strength", LevelboundConfig.value(LevelboundConfig.STRENGTH));
        rates.putDouble("dex_attack", LevelboundConfig.value(LevelboundConfig.DEX_ATTACK));
        rates.putDouble("dex_move", LevelboundConfig.value(LevelboundConfig.DEX_MOVE));
        rates.putDouble("constitution", LevelboundConfig.value(LevelboundConfig.CON_HEALTH));
        rates.putDouble("vit_heal", LevelboundConfig.value(LevelboundConfig.VIT_HEAL));
        rates.putDouble("vit_passive", LevelboundConfig.value(LevelboundConfig.VIT_PASSIVE));
        rates.putDouble("vit_percent", LevelboundConfig.value(LevelboundConfig.VIT_PERCENT));
        rates.putDouble("precision", LevelboundConfig.value(LevelboundConfig.PRECISION));
        rates.putDouble("res_armor", LevelboundConfig.value(LevelboundConfig.RES_ARMOR));
        rates.putDouble("res_tough", LevelboundConfig.value(LevelboundConfig.RES_TOUGH));
        rates.putDouble("res_knock", LevelboundConfig.value(LevelboundConfig.RES_KNOCK));
        rates.putDouble("res_guard", LevelboundConfig.value(LevelboundConfig.RES_GUARD));
        rates.putDouble("res_guard_cap", LevelboundConfig.value(LevelboundConfig.RES_GUARD_CAP));
        return rates;
    }

    /**
     * Stat is an index from 0 to 5, and any other value yields an empty list; negative points are
     * treated as zero.
     */
    public static List<Effect> effects(int stat, long points, CompoundTag rates) {
        var spent = Math.max(0L, points);
        return switch (stat) {
            case 0 -> List.of(effect("attack", spent, rates, "strength", true));
            case 1 -> List.of(
                    effect("attack_speed", spent, rates, "dex_attack", true),
                    effect("movement", spent, rates, "dex_move", true)
            );
            case 2 -> List.of(effect("health", spent, rates, "constitution", true));
            case 3 -> List.of(
                    effect("healing", spent, rates, "vit_heal", true),
                    effect("regeneration", spent, rates, "vit_passive", false),
                    effect("regeneration_percent", spent, rates, "vit_percent", true)
            );
            case 4 -> List.of(effect("projectile", spent, rates, "precision", true));
            // Resistance bonuses; guard is the only one not linear in points, since it runs
            // through BalanceRules.guard and levels off below its cap.
            case 5 -> List.of(
                    effect("armor", spent, rates, "res_armor", false),
                    effect("toughness", spent, rates, "res_tough", false),
                    effect("knockback", spent, rates, "res_knock", true),
                    new Effect("guard", BalanceRules.guard(spent, rates.getDouble("res_guard"), rates.getDouble("res_guard_cap")), true)
            );
            default -> List.of();
        };
    }

    private static Effect effect(String key, long points, CompoundTag rates, String rate, boolean percent) {
        // A rate key missing from the tag reads as 0.0, giving a zero amount; 5 points at a rate
        // of 0.01 gives 0.05.
        return new Effect(key, points * rates.getDouble(rate), percent);
    }

    private AttributeBonuses() {}
}
