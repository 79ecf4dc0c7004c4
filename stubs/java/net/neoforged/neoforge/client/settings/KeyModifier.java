// Stand-in for NeoForge's KeyModifier: Shift, Control or Alt needed with a key, or none.
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public enum KeyModifier {
    NONE(-1), SHIFT(GLFW.GLFW_KEY_LEFT_SHIFT), CONTROL(GLFW.GLFW_KEY_LEFT_CONTROL), ALT(GLFW.GLFW_KEY_LEFT_ALT);
    private final int key;
    KeyModifier(int key) { this.key = key; }
    /**
     * Only the left key is checked and the context is ignored, unlike NeoForge, which also accepts
     * the right key.
     */
    public boolean isActive(KeyConflictContext context) { return this == NONE || InputConstants.isKeyDown(1L, key); }
}
