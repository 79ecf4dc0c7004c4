/*
 * Draws the mod's menu chrome as flat GuiGraphics fills. The colour fields are static and mutable,
 * and background() calls applyTheme() before drawing. Helpers drawn after it in a frame therefore
 * read the refreshed theme colours. glass() applies the configured opacity to theme colours.
 * surface, pill and outline build the shapes, and panel, card, row and meter compose them with
 * accent trims. Colours are packed ARGB, with alpha ORed into the top byte of the RGB fields.
 */
package com.pribefen.levelbound.client;

import com.pribefen.levelbound.core.InterfaceTheme;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Theme-aware drawing helpers for the mod's translucent menus. */
public final class ModernUI {

    /**
     * These hold RGB only, so every draw call ORs its own alpha byte on top.
     */
    public static int TEXT = 0xEAF4FF;
    public static int MUTED = 0x95ACC2;
    public static int ACCENT = 0x67DDED;
    public static int ACTION = 0xFFC679;

    public static void applyTheme() {
        InterfaceTheme t = UiConfig.theme();
        TEXT = t.text; MUTED = t.muted; ACCENT = UiConfig.accent(); ACTION = UiConfig.action();
    }

    private static int glass(int color) {
        return UiConfig.alpha(color, UiConfig.value(UiConfig.OPACITY));
    }

    /**
     * Selected or hovered buttons use the theme's raised colour, and all others use its background
     * colour.
     */
    public static int buttonBackground(boolean selected, boolean hover, boolean featured) {
        return glass(selected || hover ? UiConfig.theme().raised : UiConfig.theme().background);
    }

    private ModernUI() { }

    public static void background(GuiGraphics g, int w, int h) {
        applyTheme();
        // Dimmed theme backdrop plus the configured decoration; the dim fades in with the entrance transition.
        int dim = Math.round(UiConfig.value(UiConfig.DIM) * MenuTransition.progress());
        g.fillGradient(0, 0, w, h, UiConfig.alpha(UiConfig.theme().background, dim),
                UiConfig.alpha(UiConfig.theme().background, dim));
        UiConfig.Decoration decoration = UiConfig.value(UiConfig.DECORATION);
        // Scanlines are one-pixel accent rows every 24 pixels, starting at the top.
        if (decoration == UiConfig.Decoration.SCANLINES) for (int y = 0; y < h; y += 24) g.fill(0, y, w, y + 1, 0x07000000 | ACCENT);
        // Every 96 pixels from x = 12, draws a one-pixel tick down from the top and a 24-pixel
        // dash one row high, 18 pixels above the bottom.
        if (decoration == UiConfig.Decoration.CIRCUIT) for (int x = 12; x < w; x += 96) { g.fill(x, 0, x + 1, Math.min(18, h), 0x28000000 | ACCENT); g.fill(x, Math.max(0, h - 18), x + 24, h - 17, 0x28000000 | ACCENT); }
        // Places 40 dots π/20 apart on an ellipse spanning 0.45 of the width and 0.43 of the
        // height. With animations on, the angle offset grows 0.04 rad per second, using seconds
        // taken modulo 120.
        if (decoration == UiConfig.Decoration.ORBITS) for (int i = 0; i < 40; i++) { double a = i * Math.PI / 20.0 + (UiConfig.value(UiConfig.ANIMATIONS) ? (System.nanoTime()/1_000_000_000.0%120)*0.04 : 0); int x = w/2+(int)(Math.cos(a)*w*0.45), y=h/2+(int)(Math.sin(a)*h*0.43); g.fill(x,y,x+2,y+2,0x24000000|ACCENT); }
        // Scatters 30 fixed points by multiplying and taking the remainder, e.g. i = 1 with w =
        // 100 gives x = 130 % 100 = 30. Math.max(1, …) keeps a zero size from dividing by zero.
        if (decoration == UiConfig.Decoration.STARS) for (int i = 0; i < 30; i++) { int x=(i*113+17)%Math.max(1,w), y=(i*79+9)%Math.max(1,h); g.fill(x,y,x+1,y+1,0x30000000|ACCENT); }
        g.fill(0, 0, w, 1, 0x46000000 | ACCENT);
        g.fill(0, h - 1, w, h, 0x22000000 | ACCENT);
    }

    /** A filled rectangle with small clipped corners, square when the decoration is plain. */
    public static void surface(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Empty or negative sizes draw nothing.
        if (w < 1 || h < 1) return;
        // Corner cut is at most 3 and at most half the smaller side, e.g. w = 4 gives c = 2. The
        // centre fills full height and the side strips are shortened by c at each end.
        int c = UiConfig.value(UiConfig.DECORATION) == UiConfig.Decoration.PLAIN
                ? 0 : Math.min(3, Math.min(w / 2, h / 2));
        g.fill(x + c, y, x + w - c, y + h, color);
        if (c > 0) { g.fill(x, y + c, x + c, y + h - c, color); g.fill(x + w - c, y + c, x + w, y + h - c, color); }
    }

    /** Rounded pill shape filled one row at a time. */
    public static void pill(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Each row is inset by the circle's horizontal gap at that row's centre. With h = 10, w =
        // 40: radius 5, row 0 has dy = -4.5, sqrt(4.75) ≈ 2.18, so inset = ceil(2.82) = 3.
        int radius = Math.min(h / 2, w / 2);
        for (int row = 0; row < h; row++) {
            double dy = row + .5 - h / 2.0;
            int inset = (int) Math.ceil(radius - Math.sqrt(Math.max(0, radius * radius - dy * dy)));
            g.fill(x + inset, y + row, x + w - inset, y + row + 1, color);
        }
    }

    public static void outline(GuiGraphics g, int x, int y, int w, int h, int color, boolean round) {
        // The square outline is one pixel thick. The side strips skip the corner rows that the top
        // and bottom lines already cover.
        if (!round) { g.fill(x, y, x + w, y + 1, color); g.fill(x, y + h - 1, x + w, y + h, color); g.fill(x, y + 1, x + 1, y + h - 1, color); g.fill(x + w - 1, y + 1, x + w, y + h - 1, color); return; }
        int radius = Math.min(h / 2, w / 2);
        for (int row = 0; row < h; row++) {
            double dy = row + .5 - h / 2.0;
            int inset = (int) Math.ceil(radius - Math.sqrt(Math.max(0, radius * radius - dy * dy)));
            // Rounded outlines fill the first and last rows across, and every other row gets one
            // pixel at each inset edge.
            if (row == 0 || row == h - 1) g.fill(x + inset, y + row, x + w - inset, y + row + 1, color);
            else { g.fill(x + inset, y + row, x + inset + 1, y + row + 1, color); g.fill(x + w - inset - 1, y + row, x + w - inset, y + row + 1, color); }
        }
    }

    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        // Optional drop shadow along the right and bottom edges.
        if (UiConfig.value(UiConfig.SHADOWS)) { g.fill(x + w, y + 5, x + w + 3, y + h + 5, 0x45000000); g.fill(x + 3, y + h, x + w, y + h + 5, 0x45000000); }
        surface(g, x, y, w, h, glass(UiConfig.theme().background));
        // Accent lines sit one pixel outside the left and right edges.
        g.fill(x - 1, y, x, y + h, 0x80000000 | ACCENT);
        g.fill(x + w, y, x + w + 1, y + h, 0x80000000 | ACCENT);
        // Sheen covers the top 29 pixels, fading from the raised colour to fully transparent.
        g.fillGradient(x + 3, y + 3, x + w - 3, y + 32, UiConfig.alpha(UiConfig.theme().raised, 12),
                UiConfig.alpha(UiConfig.theme().background, 0));
        // Top-left accent tab is up to 56 pixels wide and shrinks to end 8 pixels short of the
        // right edge on narrow panels.
        g.fill(x + 8, y, x + Math.min(w - 8, 64), y + 2, 0xFF000000 | ACCENT);
        g.fill(x + w - 25, y + h - 2, x + w - 4, y + h, 0xFF000000 | ACCENT);
    }

    public static void card(GuiGraphics g, int x, int y, int w, int h) {
        surface(g, x, y, w, h, glass(UiConfig.theme().raised));
        g.fill(x, y, x + w, y + 1, 0x70000000 | ACCENT);
    }

    public static void row(GuiGraphics g, int x, int y, int w, int h, boolean selected, boolean hover) {
        surface(g, x, y, w, h, glass(selected || hover ? UiConfig.theme().raised : UiConfig.theme().background));
        // A faint underline marks every row, drawn stronger when the row is selected.
        g.fill(x + 4, y + h - 1, x + w - 4, y + h, (selected ? 0xAF000000 : 0x28000000) | ACCENT);
        if (selected) { g.fill(x, y + 3, x + 2, y + h - 3, 0xFF000000 | ACCENT); g.fill(x + 2, y + 3, x + 5, y + h - 3, 0x28000000 | ACCENT); }
    }

    public static void meter(GuiGraphics g, int x, int y, int w, double value, double max, int color) {
        g.fill(x, y, x + w, y + 4, 0xFF0B1420);
        // Non-finite or non-positive values draw an empty bar.
        double ratio = (!Double.isFinite(value) || !Double.isFinite(max) || max <= 0)
                ? 0 : Math.max(0, Math.min(1, value / max));
        int fill = (int) Math.round(w * ratio);
        g.fill(x, y, x + fill, y + 4, 0xFF000000 | color);
        g.fill(x, y, x + fill, y + 1, 0x60FFFFFF);
    }

    public static String trimPrepared(Font font, String text, int width) {
        // Keeps as many characters as fit beside the ellipsis. Math.max stops a width narrower
        // than the ellipsis going negative.
        return font.width(text) <= width ? text : font.plainSubstrByWidth(text, Math.max(0, width - font.width("…"))) + "…";
    }

    public static String trim(Font font, String text, int width) {
        return font.width(text) <= width ? text : font.plainSubstrByWidth(text, Math.max(0, width - font.width("…"))) + "…";
    }
}
