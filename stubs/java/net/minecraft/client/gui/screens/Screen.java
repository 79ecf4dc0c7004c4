// Stand-in for Minecraft's Screen: a GUI screen with widgets, click routing, background and one-frame painting for the host.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen implements ContainerEventHandler {
    protected final Component title;
    protected final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private GuiGraphics frame;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Clears the widgets, takes the size and builds the screen again. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        children.clear();
        init();
    }

    protected void init() {}

    protected <T extends GuiEventListener> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    @Override
    public List<? extends GuiEventListener> children() { return children; }

    /** Paints one frame into g (which the blur works on), then the tooltip of the hovered widget. */
    public final void renderFrame(GuiGraphics g, int mouseX, int mouseY) {
        frame = g;
        render(g, mouseX, mouseY, 0f);
        frame = null;
        for (Renderable r : renderables)
            if (r instanceof AbstractWidget w && w.visible && w.isHovered() && w.getTooltip() != null) {
                g.renderTooltip(font, w.getTooltip().lines(), Optional.empty(), mouseX, mouseY);
                break;
            }
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable r : renderables) r.render(graphics, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (minecraft.level != null) renderBlurredBackground(partialTick);
        graphics.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    protected void renderBlurredBackground(float partialTick) {
        if (frame != null) frame.blur();
    }

    public void tick() {}
    public void removed() {}
    public void onClose() { minecraft.setScreen(null); }
    public boolean isPauseScreen() { return true; }

    /**
     * Only Escape is handled; Minecraft's Screen also moves focus with Tab and the arrow keys and
     * passes other keys to the focused child.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_ESCAPE) return false;
        onClose();
        return true;
    }

    /** The first child that takes the click wins. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unlike Minecraft's handler, which makes the child that takes the click the focused one,
        // this leaves focus alone, so a widget must change its own focus as EditBox does.
        for (GuiEventListener child : List.copyOf(children)) if (child.mouseClicked(mouseX, mouseY, button)) return true;
        return false;
    }

    public static boolean hasShiftDown() {
        long window = Minecraft.getInstance().getWindow().getWindow();
        return InputConstants.isKeyDown(window, GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.isKeyDown(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }
}
