/*
 * Tests the pure layout and timing rules behind the menu screens. These cover where the inventory
 * overlay's panels sit and whether they get full width, which flag combinations allow menu
 * movement, how far a turn may go, and how the open transition eases.
 */
package com.pribefen.levelbound.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ScreenRulesTest {
    @Test void overlayHasFullCappedPanelsOnAWideScreen() {
        assertEquals(new InventoryOverlayLayout(82, 30, 180, 514, 220, 340, true, true),
                InventoryOverlayLayout.of(800, 400, 300, 117, 176, 166));
    }

    @Test void overlayNarrowsAndKeepsTheLeftEdgeAt6() {
        assertEquals(new InventoryOverlayLayout(6, 8, 0, 254, 60, 224, false, false),
                InventoryOverlayLayout.of(320, 240, 40, 37, 176, 166));
        // Widening from 502 to 504 and raising the third argument from 153 to 154 flips both
        // panels from narrow to full. That places the threshold between these two inputs.
        var edge = InventoryOverlayLayout.of(504, 240, 154, 37, 176, 166);
        assertTrue(edge.fullLeft() && edge.fullRight(), "110 left, 130 right");
        edge = InventoryOverlayLayout.of(502, 240, 153, 37, 176, 166);
        assertFalse(edge.fullLeft() || edge.fullRight());
    }

    @Test void menuMovementNeedsEveryCondition() {
        // Movement is allowed only when the first, second, fourth and fifth flags are true and the
        // third is false. Each later assertion flips exactly one flag.
        assertTrue(MenuMovementRules.allowed(true, true, false, true, true));
        assertFalse(MenuMovementRules.allowed(false, true, false, true, true));
        assertFalse(MenuMovementRules.allowed(true, false, false, true, true));
        assertFalse(MenuMovementRules.allowed(true, true, true, true, true));
        assertFalse(MenuMovementRules.allowed(true, true, false, false, true));
        assertFalse(MenuMovementRules.allowed(true, true, false, true, false));
    }

    @Test void turnStaysWithin90Degrees() {
        // The sum of both arguments is clamped to the range −90 to 90.
        assertEquals(15, MenuMovementRules.turn(10, 5));
        assertEquals(90, MenuMovementRules.turn(80, 20));
        assertEquals(-90, MenuMovementRules.turn(-80, -20));
    }

    @Test void transitionEasesOver300Milliseconds() {
        assertEquals(0, MenuTransitionRules.progress(-1));
        // Input is in nanoseconds, so 300_000_000 is 300 ms. At 75 ms, t is 0.25 and 3t²−2t³ gives
        // 0.15625, consistent with a smoothstep ease. Below 0 the value is 0, and from 300 ms on
        // it stays 1.
        assertEquals(0.15625f, MenuTransitionRules.progress(75_000_000));
        assertEquals(0.5f, MenuTransitionRules.progress(150_000_000));
        assertEquals(1, MenuTransitionRules.progress(300_000_000));
        assertEquals(1, MenuTransitionRules.progress(900_000_000));
    }
}
