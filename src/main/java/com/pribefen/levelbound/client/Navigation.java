/*
 * Opens the root menus by index and returns to a parent screen. A return to the inventory builds a
 * fresh inventory screen, using either the mod's replacement or the stock one as configured.
 */
package com.pribefen.levelbound.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

/** Root-menu navigation and returns to the configured inventory screen. */
public final class Navigation {
    public static void open(int index, Screen parent) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing opens without a player, since the status screen needs the player's UUID.
        if (mc.player == null) return;
        // An open container screen is closed through onClose() before the new screen replaces it.
        if (mc.screen instanceof AbstractContainerScreen<?>) mc.screen.onClose();
        // Index 0 is status and 1 is equipment. Any other index, including negatives, opens
        // settings.
        ModernScreen next = switch (index) {
            case 0 -> new LevelboundStatusScreen(parent, -1, mc.player.getUUID());
            case 1 -> new EquipmentScreen(parent);
            default -> new InterfaceSettingsScreen(parent);
        };
        mc.setScreen(next);
    }

    public static void back(Screen parent) {
        Minecraft mc = Minecraft.getInstance();
        // An inventory parent is rebuilt, not reused, so a REPLACE_INVENTORY change takes effect
        // on return.
        if (parent instanceof InventoryScreen && mc.player != null) {
            mc.setScreen(UiConfig.value(UiConfig.REPLACE_INVENTORY)
                    ? new LevelboundInventoryScreen(mc.player) : new InventoryScreen(mc.player));
        } else mc.setScreen(parent);
    }
    private Navigation() { }
}
