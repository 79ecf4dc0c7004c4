/*
 * Decides whether movement keys keep working while a screen is open, and reads key state straight
 * from the window. allowed() gathers five inputs and hands them to MenuMovementRules: the movement
 * setting, whether the screen is a gameplay menu, whether a text box is being typed in, window
 * focus, and whether a non-spectator player exists. controls() uses that answer to filter key
 * mappings, and physical() polls the real button behind a mapping. Two static sets hold shared
 * state: focused edit boxes, fed by focus(), and pressed scan codes, fed by scan(). tick() adds
 * Alt + arrow camera turning.
 */
package com.pribefen.levelbound.client;

import com.pribefen.levelbound.core.MenuMovementRules;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/** Tracks text-box focus and raw key input to decide when the player may move while a menu is open. */
public final class MenuMovement {
    /**
     * Holds the edit boxes reported through focus(). The weak keys let a box from a discarded
     * screen drop out once nothing else references it.
     */
    private static final Set<EditBox> textBoxes = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Clears only the text boxes. Scan codes held across a screen change stay recorded.
     */
    public static void screenOpening() { textBoxes.clear(); }
    /** Drops all focus and raw-input state. */
    public static void clear() { textBoxes.clear(); pressedScanCodes.clear(); }

    public static void focus(EditBox box, boolean focused) {
        if (focused) textBoxes.add(box); else textBoxes.remove(box);
    }

    public static boolean gameplay(Screen screen) {
        return screen instanceof ModernScreen || screen instanceof AbstractContainerScreen;
    }

    /**
     * Searches depth-first through container children and stops at the first focused, visible edit
     * box at any depth.
     */
    private static boolean focused(GuiEventListener node) {
        if (node instanceof EditBox b && b.isFocused() && b.isVisible()) return true;
        if (node instanceof ContainerEventHandler c) {
            for (GuiEventListener child : c.children()) if (focused(child)) return true;
        }
        return false;
    }

    public static boolean allowed() {
        Minecraft mc = Minecraft.getInstance();
        // Typing counts only while a screen is open. The tracked set also catches boxes that are
        // not reachable through the screen's child tree.
        boolean typing = mc.screen != null && (focused(mc.screen)
                || textBoxes.stream().anyMatch(b -> b.isFocused() && b.isVisible()));
        return MenuMovementRules.allowed(UiConfig.value(UiConfig.MOVEMENT), gameplay(mc.screen), typing,
                mc.isWindowActive(), mc.player != null && !mc.player.isSpectator());
    }

    public static boolean controls(KeyMapping mapping) {
        Minecraft mc = Minecraft.getInstance();
        // Returns no mapping at all when menu movement is not allowed right now.
        if (!allowed()) return false;
        Options o = mc.options;
        // && binds tighter than ||, so jump, sprint and sneak need both a match and their config
        // flag. The four directional keys need only a match.
        return mapping == o.keyUp || mapping == o.keyDown || mapping == o.keyLeft || mapping == o.keyRight
                || mapping == o.keyJump && UiConfig.value(UiConfig.JUMP)
                || mapping == o.keySprint && UiConfig.value(UiConfig.SPRINT)
                || mapping == o.keyShift && UiConfig.value(UiConfig.SNEAK);
    }

    public static boolean physical(KeyMapping mapping) {
        Minecraft mc = Minecraft.getInstance();
        InputConstants.Key key = mapping.getKey();
        // An unbound mapping, or one whose modifier key is not held, never counts as pressed.
        if (mapping.isUnbound() || !mapping.getKeyModifier().isActive(KeyConflictContext.UNIVERSAL)) return false;
        long window = mc.getWindow().getWindow();
        if (key.getType() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(window, key.getValue()) == GLFW.GLFW_PRESS;
        }
        if (key.getType() == InputConstants.Type.KEYSYM) {
            return InputConstants.isKeyDown(window, key.getValue());
        }
        // Any other key type is looked up by scan code in the set that scan() records.
        return pressedScanCodes.contains(key.getValue());
    }

    private static final Set<Integer> pressedScanCodes = new HashSet<>();
    /**
     * GLFW_REPEAT neither adds nor removes a code, so a held key stays recorded until its release.
     */
    public static void scan(int code, int action) {
        if (action == GLFW.GLFW_RELEASE) pressedScanCodes.remove(code);
        else if (action == GLFW.GLFW_PRESS) pressedScanCodes.add(code);
    }
    private MenuMovement() {}

    /** Applies the optional Alt + arrow-key camera shortcut. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Forgets held scan codes whenever the window is inactive, so recorded presses do not
        // outlive a loss of focus.
        if (!mc.isWindowActive()) pressedScanCodes.clear();
        if (!allowed() || !UiConfig.value(UiConfig.LOOK)) return;
        long window = mc.getWindow().getWindow();
        if (!InputConstants.isKeyDown(window, GLFW.GLFW_KEY_LEFT_ALT)
                && !InputConstants.isKeyDown(window, GLFW.GLFW_KEY_RIGHT_ALT)) return;
        // Right minus left gives -1, 0 or 1. Holding both arrows cancels to 0.
        int yaw = (InputConstants.isKeyDown(window, GLFW.GLFW_KEY_RIGHT) ? 1 : 0)
                - (InputConstants.isKeyDown(window, GLFW.GLFW_KEY_LEFT) ? 1 : 0);
        int pitch = (InputConstants.isKeyDown(window, GLFW.GLFW_KEY_DOWN) ? 1 : 0)
                - (InputConstants.isKeyDown(window, GLFW.GLFW_KEY_UP) ? 1 : 0);
        // Turns 2 degrees per tick, so holding Right adds 2 to the yaw each call.
        mc.player.setYRot(mc.player.getYRot() + yaw * 2f);
        // Up alone gives pitch -1, so the delta passed to turn() is -2.
        mc.player.setXRot((float) MenuMovementRules.turn(mc.player.getXRot(), pitch * 2));
    }
}
