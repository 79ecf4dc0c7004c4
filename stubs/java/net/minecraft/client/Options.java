// Stand-in for Minecraft's Options: the vanilla key mappings the mod and the host use.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyUp = key("key.forward", GLFW.GLFW_KEY_W), keyDown = key("key.back", GLFW.GLFW_KEY_S),
            keyLeft = key("key.left", GLFW.GLFW_KEY_A), keyRight = key("key.right", GLFW.GLFW_KEY_D),
            keyJump = key("key.jump", GLFW.GLFW_KEY_SPACE), keySprint = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL),
            keyShift = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT), keyInventory = key("key.inventory", GLFW.GLFW_KEY_E);

    private static KeyMapping key(String name, int code) {
        // All keys get the movement category; Minecraft files the inventory key under
        // key.categories.inventory.
        KeyMapping mapping = new KeyMapping(name, InputConstants.Type.KEYSYM, code, "key.categories.movement");
        KeyMapping.register(mapping);
        return mapping;
    }
}
