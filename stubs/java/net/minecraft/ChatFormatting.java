// Stand-in for Minecraft's ChatFormatting: the text colours used here.
package net.minecraft;

/**
 * Only five colours here. Minecraft's enum holds every colour and formatting code.
 */
public enum ChatFormatting { BLUE, DARK_GRAY, DARK_GREEN, GRAY, RED }
