// Stand-in for Minecraft's RecipeBookComponent: a panel left of the inventory with a search box (no recipes).
package net.minecraft.client.gui.screens.recipebook;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class RecipeBookComponent implements Renderable, ContainerEventHandler {
    private static final int WIDTH = 147, HEIGHT = 166;
    private final EditBox searchBox = new EditBox(0, 0, 81, 14, Component.translatableWithFallback("gui.recipebook.search_hint", "Search..."));
    private final Runnable moved;
    private boolean visible;
    private int x, y;

    /** moved runs after each toggle so the screen can shift its panel. */
    public RecipeBookComponent(Runnable moved) {
        this.moved = moved;
        searchBox.visible = false;
    }

    public void init(int width, int height) {
        x = (width - WIDTH) / 2 - (width < 379 ? 0 : 86);
        y = (height - HEIGHT) / 2;
        searchBox.setX(x + 25);
        searchBox.setY(y + 13);
    }

    /** The container's left edge: pushed right while the book is open on a wide screen. */
    public int updateScreenPosition(int width, int imageWidth) {
        return visible && width >= 379 ? 177 + (width - imageWidth - 200) / 2 : (width - imageWidth) / 2;
    }

    public boolean isVisible() { return visible; }

    public void toggleVisibility() {
        visible = !visible;
        searchBox.visible = visible;
        searchBox.setFocused(visible);
        moved.run();
    }

    @Override
    public List<? extends GuiEventListener> children() { return List.of(searchBox); }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + WIDTH && mouseY < y + HEIGHT;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible) return false;
        searchBox.mouseClicked(mouseX, mouseY, button);
        return isMouseOver(mouseX, mouseY);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        // A plain grey rectangle stands in for Minecraft's textured recipe book, which also draws
        // recipe buttons and tabs.
        graphics.fill(x, y, x + WIDTH, y + HEIGHT, 0xFFC6C6C6);
        searchBox.render(graphics, mouseX, mouseY, partialTick);
    }
}
