/*
 * Tests the pure arithmetic in Rules: saturating sums and products, the level curve, the point
 * cost of stat requests, XP from kills and the XP multiplier. The threshold for level n is the
 * geometric sum of base·growth^k over k below n, so base 100 and growth 2 give 100+200+400=700 for
 * level 3. Levels inverts this by counting how many thresholds lie at or below an amount.
 */
package com.pribefen.levelbound.core;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class RulesTest {
    /**
     * Holds one bit per stat, six bits for the six-entry arrays.
     */
    static final int ALL = 0b111111;

    @Test void addSaturatesAndNeverGoesBelowZero() {
        assertEquals(5, Rules.add(2, 3));
        // Results clamp to the range 0 to Long.MAX_VALUE instead of going negative or wrapping.
        assertEquals(0, Rules.add(5, -9));
        assertEquals(Long.MAX_VALUE, Rules.add(Long.MAX_VALUE - 1, 5));
    }

    @Test void rewardIsZeroForNonPositiveInputsAndSaturates() {
        assertEquals(12, Rules.reward(4, 3));
        assertEquals(0, Rules.reward(0, 3));
        assertEquals(0, Rules.reward(-4, 3));
        assertEquals(0, Rules.reward(4, 0));
        // Long.MAX_VALUE/2 × 3 overflows a long, so the product saturates.
        assertEquals(Long.MAX_VALUE, Rules.reward(Long.MAX_VALUE / 2, 3));
    }

    @Test void levelsFollowTheDocumentedCurve() {
        assertEquals(700, Rules.threshold(3, 100, 2), 1e-9);
        assertEquals(0, Rules.threshold(-1, 100, 2));
        assertEquals(0, Rules.levels(99, 100, 2));
        assertEquals(2, Rules.levels(699, 100, 2));
        assertEquals(3, Rules.levels(700, 100, 2));
    }

    /**
     * Runs in its own thread so that a levels loop which never ends fails after 5 seconds, even if
     * it ignores interrupts. Base 0 and growth 0.5 are treated like NaN and infinite amounts.
     */
    @Test @Timeout(value = 5, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void levelsAreZeroForInvalidParameters() {
        assertEquals(0, Rules.levels(Double.NaN, 100, 2));
        assertEquals(0, Rules.levels(Double.POSITIVE_INFINITY, 100, 2));
        assertEquals(0, Rules.levels(700, 0, 2));
        assertEquals(0, Rules.levels(700, 100, 0.5));
    }

    /** Exact thresholds count where threshold() runs a few ulps high (base 100 growth 2: levels
     * 11, 21, 27) or the first estimate falls one short
     * (base 50 and the double 1.06 taken exactly: levels 6, 19). */
    @Test void exactThresholdsCount() {
        // new BigDecimal(double) keeps the double's exact binary value. The sum is therefore built
        // with the growth the double 1.06 actually carries, and doubleValue rounds it only once.
        BigDecimal growth = new BigDecimal(1.06), power = BigDecimal.ONE, sum = BigDecimal.ZERO;
        for (int n = 1; n <= 28; n++) {
            // 100·(2ⁿ−1) is exact in a double for every n tested here.
            double exact = 100 * (Math.pow(2, n) - 1);
            assertEquals(n, Rules.levels(exact, 100, 2), "level " + n);
            // One XP below a threshold must stay one level lower.
            assertEquals(n - 1, Rules.levels(exact - 1, 100, 2), "below level " + n);
            sum = sum.add(power.multiply(BigDecimal.valueOf(50)));
            power = power.multiply(growth);
            assertEquals(n, Rules.levels(sum.doubleValue(), 50, 1.06), "growth 1.06 level " + n);
        }
    }

    @Test void costTotalsTheDeltaUpToAvailable() {
        // Mask 0b101 enables stats 0 and 2 only. The request costs 1+2=3, exactly what is
        // available.
        assertEquals(3, Rules.cost(new long[6], new int[] {1, 0, 2, 0, 0, 0}, 3, 0b101));
    }

    @Test void costRefusesEachInvalidRequest() {
        long[] levels = new long[6];
        assertEquals(-1, Rules.cost(new long[5], new int[6], 9, ALL), "levels size");
        assertEquals(-1, Rules.cost(levels, new int[] {1}, 9, ALL), "delta size");
        assertEquals(-1, Rules.cost(levels, new int[] {2, -1, 0, 0, 0, 0}, 9, ALL), "negative delta");
        assertEquals(-1, Rules.cost(new long[] {-1, 0, 0, 0, 0, 0}, new int[] {0, 1, 0, 0, 0, 0}, 9, ALL), "negative level");
        // Long.MAX_VALUE plus 1 would overflow a long.
        assertEquals(-1, Rules.cost(new long[] {Long.MAX_VALUE, 0, 0, 0, 0, 0}, new int[] {1, 0, 0, 0, 0, 0}, 9, ALL), "overflow");
        // Stat 1 lies outside mask 0b101.
        assertEquals(-1, Rules.cost(levels, new int[] {0, 1, 0, 0, 0, 0}, 9, 0b101), "outside mask");
        assertEquals(-1, Rules.cost(levels, new int[6], 9, ALL), "zero total");
        // 2+2=4 exceeds the 3 available.
        assertEquals(-1, Rules.cost(levels, new int[] {2, 0, 0, 0, 0, 2}, 3, ALL), "over available");
    }

    @Test void killXPIsCappedAndQuarteredForPassiveMobs() {
        // The passive result is a quarter of the hostile one (15/4 and 1000/4). Negative input
        // still yields 5, and 1e6 is capped at 1000.
        assertEquals(15, Rules.killXP(20, true));
        assertEquals(3.75, Rules.killXP(20, false));
        assertEquals(5, Rules.killXP(-20, true));
        assertEquals(1000, Rules.killXP(1e6, true));
        assertEquals(250, Rules.killXP(1e6, false));
    }

    @Test void xpMultiplierGrowsAboveLevelOneAndIgnoresBadRates() {
        // 1.5 equals 1 + (6−1)·0.1. NaN, infinite or negative rates leave the multiplier at 1.
        assertEquals(1.5, Rules.xpMultiplier(6, 0.1), 1e-12);
        assertEquals(1.0, Rules.xpMultiplier(0, 0.1));
        assertEquals(1.0, Rules.xpMultiplier(6, Double.NaN));
        assertEquals(1.0, Rules.xpMultiplier(6, Double.POSITIVE_INFINITY));
        assertEquals(1.0, Rules.xpMultiplier(6, -0.1));
    }

    @Test void droppedXPRoundsUpExactlyAndIsCapped() {
        // With multipliers 1+(3−1)·0.05=1.1 and 1.01, the products 11 and 10.1 both round up to
        // 11. In doubles, 10 × 1.1 evaluates to 11.000000000000002, which a plain ceiling would
        // turn into 12.
        assertEquals(11, Rules.droppedXP(10, 3, 0.05));
        assertEquals(11, Rules.droppedXP(10, 2, 0.01));
        assertEquals(10, Rules.droppedXP(10, 3, Double.NaN));
        // Negative amounts pass through unchanged, and results cap at Integer.MAX_VALUE.
        assertEquals(-10, Rules.droppedXP(-10, 3, 0.05));
        assertEquals(Integer.MAX_VALUE, Rules.droppedXP(Integer.MAX_VALUE, 10, 1));
    }
}
