// Stand-in for Minecraft's InputConstants: key codes (GLFW's), key kinds, and the keys the host holds down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_K = GLFW.GLFW_KEY_K;
    private static final Set<Integer> held = new HashSet<>();

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;
        public Key getOrCreate(int value) { return new Key(this, value); }
    }
    public record Key(Type type, int value) {
        public Type getType() { return type; }
        public int getValue() { return value; }
    }

    /** Whether the key is physically held (the window handle is ignored: there is one window). */
    public static boolean isKeyDown(long window, int key) { return held.contains(key); }
    public static void setKeyDown(int key, boolean down) { if (down) held.add(key); else held.remove(key); }
    private InputConstants() {}
}
