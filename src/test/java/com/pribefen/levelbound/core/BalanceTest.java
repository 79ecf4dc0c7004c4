/*
 * Unit checks of the rule helpers, with no host: guard's reduction and its cap, regeneration from
 * flat and max-health-share rates, the admin check, per-stat attribute effects, taming eligibility
 * and config value parsing. The helpers must return zero or an empty list on bad or negative
 * input. Only parse throws, with an IllegalArgumentException carrying a message.
 */
package com.pribefen.levelbound.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class BalanceTest {
    /**
     * A cap of 5 gives the same ≈0.267 as a cap of 0.8, since the cap is clamped to 0.8; 0.8 × 0.4
     * / 1.2 ≈ 0.2667.
     */
    @Test void guardDiminishesBelowACapClampedTo08() {
        assertEquals(0.8 * 0.4 / 1.2, BalanceRules.guard(10, 0.04, 0.8), 1e-12);
        assertEquals(0.267, BalanceRules.guard(10, 0.04, 5), 5e-4);
    }

    @Test void guardIsZeroForNonFiniteOrNonPositiveInputs() {
        assertEquals(0, BalanceRules.guard(-10, 0.04, 0.8));
        assertEquals(0, BalanceRules.guard(10, Double.NaN, 0.8));
        assertEquals(0, BalanceRules.guard(10, 0.04, Double.POSITIVE_INFINITY));
        assertEquals(0, BalanceRules.guard(10, -0.04, 0.8));
        assertEquals(0, BalanceRules.guard(10, 0.04, -0.8));
    }

    /**
     * The base case is 10 × (0.02 + 20 × 0.00025) = 0.25. Each negative term counts as zero: with
     * flat -1 only 10 × 20 × 0.00025 = 0.05 is left, and with a negative max health or share only
     * 10 × 0.02 = 0.2.
     */
    @Test void regenerationAddsFlatAndShareTreatingNegativesAsZero() {
        assertEquals(10 * (0.02 + 20 * 0.00025), BalanceRules.regeneration(10, 20, 0.02, 0.00025), 1e-12);
        assertEquals(0, BalanceRules.regeneration(-10, 20, 0.02, 0.00025));
        assertEquals(10 * 20 * 0.00025, BalanceRules.regeneration(10, 20, -1, 0.00025), 1e-12);
        assertEquals(0.2, BalanceRules.regeneration(10, -20, 0.02, 0.00025), 1e-12);
        assertEquals(0.2, BalanceRules.regeneration(10, 20, 0.02, -1), 1e-12);
    }

    @Test void adminNeedsAnyOneRole() {
        assertTrue(BalanceRules.admin(true, false, false));
        assertTrue(BalanceRules.admin(false, true, false));
        assertTrue(BalanceRules.admin(false, false, true));
        assertFalse(BalanceRules.admin(false, false, false));
    }

    @Test void effectsPerStatGroup() {
        var rates = AttributeBonuses.rates();
        // Stats 0 to 5 give 1, 2, 1, 3, 1 and 4 effects. Ten points in stat 0 give 0.2, that is
        // 0.02 per point, and indices outside 0–5 give an empty list.
        int[] sizes = {1, 2, 1, 3, 1, 4};
        for (int stat = 0; stat < 6; stat++) {
            var effects = AttributeBonuses.effects(stat, 10, rates);
            assertEquals(sizes[stat], effects.size(), "stat " + stat);
            for (var e : effects) assertTrue(e.amount() > 0, e.key());
            for (var e : AttributeBonuses.effects(stat, -10, rates)) assertEquals(0, e.amount(), e.key());
        }
        assertEquals(0.2, AttributeBonuses.effects(0, 10, rates).get(0).amount(), 1e-12);
        assertEquals(List.of(), AttributeBonuses.effects(6, 10, rates));
        assertEquals(List.of(), AttributeBonuses.effects(-1, 10, rates));
    }

    @Test void tamingNeedsAnUnownedMobBelowThePlayer() {
        UUID player = UUID.randomUUID();
        // The arguments are player, current owner, player level and mob level. The mob must be
        // unowned and strictly below the player, and a level-1 player is refused even against a
        // mob at -5.
        assertTrue(TamingRules.allowed(player, null, 3, 2));
        assertFalse(TamingRules.allowed(player, player, 3, 2), "owned");
        assertFalse(TamingRules.allowed(null, null, 3, 2), "no player");
        assertFalse(TamingRules.allowed(player, null, 2, 2), "same level");
        assertFalse(TamingRules.allowed(player, null, 1, -5), "level 1 player");
        assertTrue(TamingRules.allowed(player, null, 2, -5));
    }

    /**
     * Returns the message of the IllegalArgumentException that parse must throw.
     */
    static String refusal(String path, String raw) {
        return assertThrows(IllegalArgumentException.class, () -> LevelboundConfig.parse(path, raw)).getMessage();
    }

    @Test void parseRefusesBadValues() {
        assertEquals("Unknown setting: progression.nope", refusal("progression.nope", "1"));
        assertTrue(refusal("progression.starting_points", "3.5").contains("3.5"), "malformed int");
        assertTrue(refusal("progression.first_level_xp", "ten").contains("ten"), "malformed double");
        assertEquals("Non-finite number", refusal("progression.first_level_xp", "Infinity"));
        assertEquals("Non-finite number", refusal("attributes.strength_melee_damage", "NaN"));
        assertEquals("Outside allowed range", refusal("progression.starting_points", "-1"));
        assertEquals("Outside allowed range", refusal("attributes.strength_melee_damage", "0.2"));
        assertEquals("Expected true or false", refusal("mobs.enabled", "yes"));
    }

    /**
     * Upper-case TRUE is accepted, and the int and double settings come back as the numbers 12 and
     * 1.5.
     */
    @Test void parseAcceptsEachType() {
        assertEquals(12, LevelboundConfig.parse("progression.starting_points", "12"));
        assertEquals(1.5, LevelboundConfig.parse("mobs.level_cost_growth", "1.5"));
        assertEquals(true, LevelboundConfig.parse("mobs.enabled", "TRUE"));
        assertEquals(false, LevelboundConfig.parse("mobs.enabled", "false"));
    }
}
