// Stand-in for Minecraft's GuiEventListener: receives pointer input and may hold focus.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
    default void mouseMoved(double mouseX, double mouseY) {}
    default boolean isMouseOver(double mouseX, double mouseY) { return false; }
    default void setFocused(boolean focused) {}
    default boolean isFocused() { return false; }
}
