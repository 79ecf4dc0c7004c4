// Stand-in for Minecraft's GuiGraphics: paints fills, gradients and fixed-width text into a headless image, keeping the strings drawn.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private static boolean awtBroken;
    private final BufferedImage image;
    private final int[] px;
    private final int w, h;
    private Graphics2D awt;
    private int dx, dy;
    private boolean blurred;
    private final List<String> strings = new ArrayList<>();
    private List<String> tooltip = List.of();

    public GuiGraphics(int width, int height) {
        w = width;
        h = height;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        px = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    /** Shifts later drawing, as a pose translation would; undo with the negated offset. */
    public void translate(int x, int y) { dx += x; dy += y; }

    public void fill(int x1, int y1, int x2, int y2, int color) { fillGradient(x1, y1, x2, y2, color, color); }

    /** Vertical gradient, top colour to bottom colour, ARGB blended over the frame. */
    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        rect(Math.min(x1, x2) + dx, Math.min(y1, y2) + dy, Math.max(x1, x2) + dx, Math.max(y1, y2) + dy, top, bottom);
    }

    private void rect(int x1, int y1, int x2, int y2, int top, int bottom) {
        for (int y = Math.max(0, y1); y < Math.min(h, y2); y++) {
            int c = top == bottom ? top : mix(top, bottom, (y - y1 + .5f) / (y2 - y1));
            for (int x = Math.max(0, x1); x < Math.min(w, x2); x++) blend(y * w + x, c);
        }
    }

    private static int mix(int a, int b, float t) {
        int r = 0;
        for (int s = 0; s < 32; s += 8) r |= Math.round(((a >>> s) & 255) * (1 - t) + ((b >>> s) & 255) * t) << s;
        return r;
    }

    private void blend(int i, int c) {
        int a = c >>> 24, o = px[i], r = 0;
        if (a == 0) return;
        for (int s = 0; s < 24; s += 8) r |= (((o >> s) & 255) * (255 - a) + ((c >> s) & 255) * a) / 255 << s;
        px[i] = r;
    }

    /**
     * Styles are flattened to plain text and drawn in the one colour given; Minecraft draws each
     * styled part of the component in its own colour.
     */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    /** Text colours whose alpha byte is (almost) 0 draw opaque, as in Minecraft. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(text);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) paint(text, x + dx + 1, y + dy + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        paint(text, x + dx, y + dy, color);
        return x + font.width(text);
    }

    private void paint(String text, int x, int y, int color) {
        int[] cps = text.codePoints().toArray();
        if (!awtBroken) try {
            if (awt == null) {
                awt = image.createGraphics();
                awt.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8));
            }
            awt.setColor(new Color(color, true));
            for (int i = 0; i < cps.length; i++) awt.drawString(Character.toString(cps[i]), x + i * Font.ADVANCE, y + 7);
            return;
        } catch (Throwable e) {
            awtBroken = true; // no usable AWT text here: small blocks stand for the glyphs
        }
        for (int i = 0; i < cps.length; i++)
            if (!Character.isWhitespace(cps[i])) rect(x + i * Font.ADVANCE, y + 1, x + i * Font.ADVANCE + 5, y + 8, color, color);
    }

    /** Draws a tooltip box near the pointer; its lines are kept apart from the other strings. */
    public void renderTooltip(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        // The image argument is ignored; Minecraft draws it inside the tooltip box as an extra
        // component.
        tooltip = lines.stream().map(Component::getString).toList();
        int tw = tooltip.stream().mapToInt(font::width).max().orElse(0), th = tooltip.size() * 10 - 2;
        int tx = x + 16 + tw > w ? Math.max(4, x - 16 - tw) : x + 12, ty = Math.max(4, Math.min(y - 12, h - th - 4));
        rect(tx - 4, ty - 4, tx + tw + 4, ty + th + 4, 0xF0100010, 0xF0100010);
        rect(tx - 3, ty - 3, tx + tw + 3, ty + th + 3, 0x505000FF, 0x5028007F);
        rect(tx - 2, ty - 2, tx + tw + 2, ty + th + 2, 0xF0100010, 0xF0100010);
        for (int i = 0; i < tooltip.size(); i++) paint(tooltip.get(i), tx, ty + i * 10, 0xFFFFFFFF);
    }

    /** Box-blurs everything drawn so far in this frame. */
    public void blur() {
        blurred = true;
        int[] tmp = new int[px.length];
        pass(px, tmp, w, h, 1, w);
        pass(tmp, px, h, w, w, 1);
    }

    private static void pass(int[] src, int[] dst, int n, int lines, int step, int stride) {
        for (int l = 0; l < lines; l++)
            for (int i = 0; i < n; i++) {
                int r = 0, g = 0, b = 0, c = 0;
                for (int k = Math.max(0, i - 3); k <= Math.min(n - 1, i + 3); k++, c++) {
                    int p = src[l * stride + k * step];
                    r += p >> 16 & 255;
                    g += p >> 8 & 255;
                    b += p & 255;
                }
                dst[l * stride + i * step] = r / c << 16 | g / c << 8 | b / c;
            }
    }

    public boolean blurred() { return blurred; }
    public List<String> strings() { return strings; }
    public List<String> tooltip() { return tooltip; }

    public void save(Path png) {
        try {
            ImageIO.write(image, "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
