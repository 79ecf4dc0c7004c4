// Stand-in for Minecraft's EditBox: a text field that takes focus when clicked (no typing; it shows its hint).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    /**
     * Minecraft's constructor takes a Font first. Here the message is only shown as a hint.
     */
    public EditBox(int x, int y, int width, int height, Component hint) { super(x, y, width, height, hint); }

    /** Declared here because MenuTextFocusMixin targets EditBox.setFocused itself. */
    @Override
    public void setFocused(boolean focused) { super.setFocused(focused); }

    public boolean isVisible() { return visible; }

    /** A click inside focuses the box, one outside takes the focus away. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean inside = isMouseOver(mouseX, mouseY);
        if (inside != isFocused()) setFocused(inside);
        return inside;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY(), ty = y + (height - 8) / 2;
        g.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x, y, x + width, y + height, 0xFF000000);
        if (isFocused()) g.fill(x + 3, ty - 1, x + 4, ty + 9, 0xFFD0D0D0);
        Font font = Minecraft.getInstance().font;
        g.drawString(font, font.plainSubstrByWidth(getMessage().getString(), width - 8), x + 5, ty, 0x808080, false);
    }
}
