// Stand-in for Minecraft's Style: here only the text colour (null: inherited/default).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color) {
    public static final Style EMPTY = new Style(null);
}
