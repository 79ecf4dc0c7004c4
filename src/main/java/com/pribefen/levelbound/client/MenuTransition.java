package com.pribefen.levelbound.client;

import com.pribefen.levelbound.core.MenuTransitionRules;

import net.minecraft.client.gui.screens.Screen;

/** Tracks menu entrance animation state only. */
public final class MenuTransition {
    private static long opened;
    private static boolean active;

    /** Starts an entrance only when switching into a gameplay menu from outside one. */
    public static void opening(Screen next) {
        boolean gameplay = MenuMovement.gameplay(next);
        if (gameplay && !active) opened = System.nanoTime();
        active = gameplay;
        // Zero marks the idle state whenever the next screen is not a gameplay menu.
        if (!active) opened = 0L;
    }

    /**
     * Reports fully finished (1) when idle or when animations are disabled.
     */
    public static float progress() {
        return !active || !UiConfig.value(UiConfig.ANIMATIONS)
                ? 1f
                : MenuTransitionRules.progress(System.nanoTime() - opened);
    }

    public static void clear() {
        active = false;
        opened = 0L;
    }
    private MenuTransition() {}
}
