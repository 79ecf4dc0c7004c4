/*
 * Reports whether a rectangle collides with the areas that another mod's attribute panel declares
 * for itself. That panel is found among the screen's children by exact class name, and its
 * getExclusionAreas method is called through reflection, so the other mod is never referenced at
 * compile time.
 */
package com.pribefen.levelbound.client;

import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.renderer.Rect2i;

public final class InventoryModPanels {
    private InventoryModPanels() {}

    public static boolean overlaps(List<? extends GuiEventListener> children, int x, int y, int width, int height) {
        for (GuiEventListener child : children) {
            if (!child.getClass().getName().equals("dev.shadowsoffire.apothic_attributes.client.AttributesGui")) continue;
            try {
                Object result = child.getClass().getMethod("getExclusionAreas").invoke(child);
                if (!(result instanceof List<?> areas)) continue;
                for (Object area : areas) {
                    // Only areas wider than 20 px count. The comparisons are strict, so rectangles
                    // that merely share an edge do not overlap. Example: an area at x=100 with
                    // width 50 covers 100..149, so a rectangle starting at x=150 does not collide.
                    if (area instanceof Rect2i r && r.getWidth() > 20
                            && x < r.getX() + r.getWidth() && x + width > r.getX()
                            && y < r.getY() + r.getHeight() && y + height > r.getY())
                        return true;
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {
                // If the panel's areas cannot be read, assume it is in the way.
                return true;
            }
        }
        // Reached when no matching panel is present or none of its areas intersect.
        return false;
    }
}
