/*
 * Turns a stat's attribute effects into display text. Percent effects are multiplied by 100 and
 * followed by "%", and several effects are joined with " · ". line formats the totals at a given
 * level. incrementLine formats what one more point would add. tooltip combines these with the
 * stat's name and tip, plus planned totals when points are pending.
 */
package com.pribefen.levelbound.client;

import com.pribefen.levelbound.core.AttributeBonuses;
import com.pribefen.levelbound.core.Rules;
import com.pribefen.levelbound.core.UiText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public final class BonusPresentation {
    private static String number(double value) {
        // The pattern keeps up to four decimals and drops trailing zeros, so 2.0 prints "2" and
        // 1.5 prints "1.5". Locale.ROOT makes the separator always a dot.
        DecimalFormat format = new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return format.format(value);
    }

    /**
     * A percent effect with amount 0.05 is formatted as "5" plus "%" and passed as the argument of
     * its "rpg.effect.<key>" translation.
     */
    public static String line(int stat, long level, CompoundTag bonusRates) {
        return String.join(" · ", AttributeBonuses.effects(stat, level, bonusRates).stream()
                .map(effect -> UiText.text("rpg.effect." + effect.key(),
                        number(effect.amount() * (effect.percent() ? 100 : 1))
                                + (effect.percent() ? "%" : "")))
                .toList());
    }

    public static String incrementLine(int stat, long level, CompoundTag bonusRates) {
        List<AttributeBonuses.Effect> next = AttributeBonuses.effects(stat, Rules.add(level, 1L), bonusRates);
        List<AttributeBonuses.Effect> old = AttributeBonuses.effects(stat, level, bonusRates);
        List<String> deltas = new ArrayList<>();
        // Effects are paired by index, so this relies on both levels returning the same effects in
        // the same order. Example: a percent effect at 0.10 that becomes 0.12 yields a delta of
        // about 0.02, which shows as "2%".
        for (int i = 0; i < next.size(); i++) {
            AttributeBonuses.Effect effect = next.get(i);
            double delta = effect.amount() - old.get(i).amount();
            deltas.add(UiText.text("rpg.effect." + effect.key(),
                    number(delta * (effect.percent() ? 100 : 1)) + (effect.percent() ? "%" : "")));
        }
        return String.join(" · ", deltas);
    }

    public static List<Component> tooltip(int stat, long level, int pending, CompoundTag bonusRates) {
        List<Component> lines = new ArrayList<>();
        lines.add(UiText.tr("rpg.stat." + stat));
        lines.add(UiText.tr("rpg.stat." + stat + ".tip"));
        lines.add(UiText.tr("rpg.bonus.next_point", incrementLine(stat, level, bonusRates)));
        lines.add(UiText.tr("rpg.bonus.current", line(stat, level, bonusRates)));
        // The planned line appears only when points are pending, and it shows totals at level plus
        // pending rather than the difference.
        if (pending > 0) {
            lines.add(UiText.tr("rpg.bonus.planned", line(stat, Rules.add(level, pending), bonusRates)));
        }
        return lines;
    }

    private BonusPresentation() {
    }
}
