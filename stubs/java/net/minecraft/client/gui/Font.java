// Stand-in for Minecraft's Font: fixed width, 6 px per character.
package net.minecraft.client.gui;

public class Font {
    static final int ADVANCE = 6;

    /**
     * Fixed 6 px per code point. Minecraft measures each glyph's own width.
     */
    public int width(String text) { return ADVANCE * text.codePointCount(0, text.length()); }

    /** The longest start of the text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int n = Math.max(0, maxWidth / ADVANCE);
        return text.codePointCount(0, text.length()) <= n ? text : text.substring(0, text.offsetByCodePoints(0, n));
    }
}
