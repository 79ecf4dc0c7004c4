package com.pribefen.levelbound.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Non-pausing screen base that draws the themed background instead of the stock menu background
 * and renders only its widgets in {@link #render}.
 */
public abstract class ModernScreen extends Screen {
    protected ModernScreen(Component title) { super(title); }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws only the widgets; the background is left to renderBackground.
        for (Renderable renderable : renderables) renderable.render(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while these screens are open, which lets players move inside a
        // menu.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The world blur applies only in a level; on title menus only the themed backdrop is
        // drawn.
        if (minecraft != null && minecraft.level != null) renderBlurredBackground(partialTick);
        ModernUI.background(g, width, height);
    }
}
