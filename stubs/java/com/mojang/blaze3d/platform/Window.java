// Stand-in for Minecraft's Window: one window, its GUI scaled to 960 x 540.
package com.mojang.blaze3d.platform;

public class Window {
    public long getWindow() { return 1L; }
    public int getGuiScaledWidth() { return 960; }
    public int getGuiScaledHeight() { return 540; }
}
