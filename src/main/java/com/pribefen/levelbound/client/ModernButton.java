package com.pribefen.levelbound.client;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/** Button drawn with the clean HUD language instead of stock Minecraft buttons. */
public final class ModernButton extends Button {

    /**
     * Featured buttons use the action colour for their rail, underline and label.
     */
    private boolean featured;
    /**
     * Hover state from the previous frame, so the hover sound plays only on the frame hovering
     * starts.
     */
    private boolean wasHovered;
    private boolean pill;
    public ModernButton pill(boolean value) { pill = value; return this; }

    /**
     * Read on every frame, so a button's selected look follows external state without a rebuild.
     */
    private BooleanSupplier selected = () -> false;
    private String subtitle;
    private UiSounds.Cue sound = UiSounds.Cue.SELECT;

    public ModernButton featured(boolean value) {
        featured = value;
        return this;
    }

    public ModernButton selected(BooleanSupplier supplier) {
        selected = supplier;
        return this;
    }

    public ModernButton subtitle(String value) { subtitle = value; return this; }
    public ModernButton sound(UiSounds.Cue value) { sound = value; return this; }

    public ModernButton(int x, int y, int width, int height, String message, Button.OnPress action) {
        super(x, y, width, height, Component.literal(message), action, DEFAULT_NARRATION);
    }

    public ModernButton(int x, int y, int width, int height, Component message, Button.OnPress action) {
        super(x, y, width, height, message, action, DEFAULT_NARRATION);
    }

    /** Creates a button from a message, an action and its bounds. */
    public static Button build(Component message, Button.OnPress action, int x, int y, int width, int height) {
        return new ModernButton(x, y, width, height, message, action);
    }

    /**
     * Replaces the stock click sound with the configured UI cue.
     */
    @Override public void playDownSound(SoundManager manager) { UiSounds.play(sound); }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        boolean hover = isHoveredOrFocused(), chosen = selected.getAsBoolean();
        // Play the hover cue once when the button becomes hovered.
        if (hover && !wasHovered && active) UiSounds.play(UiSounds.Cue.HOVER);
        wasHovered = hover;
        // Selected beats disabled, which beats hover; each state gets its own border alpha over
        // the accent or a fixed grey.
        int border = chosen ? 0xFF000000 | ModernUI.ACCENT
                : !active ? 0x353B5164 : hover ? 0xB5000000 | ModernUI.ACCENT : 0x484E748C;

        if (pill) {
            ModernUI.pill(g, x, y, w, h, ModernUI.buttonBackground(chosen, hover, featured));
        } else {
            ModernUI.surface(g, x, y, w, h, ModernUI.buttonBackground(chosen, hover, featured));
        }
        ModernUI.outline(g, x, y, w, h, border, pill);
        // Side rail marks featured (action colour) or selected (accent colour) buttons.
        if ((featured && active) || chosen) g.fill(x, y + 3, x + 2, y + h - 3,
                chosen ? 0xFF000000 | ModernUI.ACCENT : 0xFF000000 | ModernUI.ACTION);
        // Underline under hovered interactive controls.
        if (hover && active) {
            g.fill(x + 5, y + h - 2, x + w - 5, y + h - 1,
                    featured ? 0x80000000 | ModernUI.ACTION : 0x80000000 | ModernUI.ACCENT);
        }

        // Text gets 16 pixels of padding.
        int label = x + 8;
        String text = ModernUI.trim(font, getMessage().getString(), w - 16);
        // Plain labels are centered; subtitle buttons left-align the title above the detail line.
        g.drawString(font, text,
                subtitle == null ? x + (w - font.width(text)) / 2 : label,
                subtitle == null ? y + (h - 8) / 2 : y + (h >= 36 ? 9 : 4),
                chosen ? ModernUI.ACCENT : active ? featured ? ModernUI.ACTION : ModernUI.TEXT : ModernUI.MUTED, false);
        if (subtitle != null) g.drawString(font, ModernUI.trim(font, subtitle, w - 16),
                label, y + (h >= 36 ? 23 : 15), ModernUI.MUTED, false);
    }
}
