/*
 * Places side panels to the left and right of an inventory menu, leaving a 38-pixel gap beside the
 * menu.
 */
package com.pribefen.levelbound.core;

public record InventoryOverlayLayout(int leftX, int panelY, int leftWidth, int rightX, int rightWidth, int panelHeight, boolean fullLeft, boolean fullRight) {
    public static InventoryOverlayLayout of(int width, int height, int leftX, int topY, int menuWidth, int menuHeight) {
        var leftSpace = Math.max(0, leftX - 38);
        var rightSpace = Math.max(0, width - (leftX + menuWidth + 38) - 6);
        var left = Math.min(180, leftSpace - 6);
        var right = Math.min(220, rightSpace);
        left = Math.max(0, left); right = Math.max(0, right);
        int h = Math.min(340, Math.max(0, height - 16)), y = (height - h) / 2;
        // Width 480, leftX 152 and menuWidth 176 give 114 pixels of left space, a 108-wide panel
        // at x 6 and a right width of 108, so neither panel reaches its full threshold.
        return new InventoryOverlayLayout(Math.max(6, leftX - 38 - left), y, left, leftX + menuWidth + 38, right, h, left >= 110, right >= 130);
    }
}
