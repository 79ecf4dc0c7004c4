// Stand-in for Minecraft's client: the open screen, the player (the integrated server's own player object:
// one world serves client and server here), key mappings, the pointer, ticks and frames.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class Minecraft {
    private static Minecraft instance;
    public Screen screen;
    public Player player;
    public Level level;
    public final Options options = new Options();
    public HitResult hitResult;
    public final Font font = new Font();
    public int mouseX, mouseY;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();

    public Minecraft() { instance = this; }
    public static Minecraft getInstance() { return instance; }
    public Window getWindow() { return window; }
    /**
     * Always true in this stub. Minecraft reports whether its window has focus.
     */
    public boolean isWindowActive() { return true; }
    public SoundManager getSoundManager() { return soundManager; }

    /** Posts ScreenEvent.Opening (even for no screen), uses the screen it ends with, and closes the old one. */
    public void setScreen(Screen next) {
        Screen old = screen;
        ScreenEvent.Opening event = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(old, next));
        if (event.isCanceled()) return;
        next = event.getNewScreen();
        if (old != null && old != next) old.removed();
        screen = next;
        if (next != null) {
            KeyMapping.releaseAll();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** One client tick: payloads received, the screen, or key mappings when none is open; walking; then ClientTickEvent.Post. */
    public void tick() {
        NetworkRegistry.receive(false);
        if (screen != null) screen.tick();
        else while (player != null && options.keyInventory.consumeClick()) setScreen(new InventoryScreen(player));
        if (player != null) walk();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Moves the player along its facing while the movement keys report down. */
    private void walk() {
        int forward = (options.keyUp.isDown() ? 1 : 0) - (options.keyDown.isDown() ? 1 : 0);
        int strafe = (options.keyLeft.isDown() ? 1 : 0) - (options.keyRight.isDown() ? 1 : 0);
        if (forward == 0 && strafe == 0) return;
        double yaw = Math.toRadians(player.getYRot()), step = player.getAttributeValue(Attributes.MOVEMENT_SPEED) * 2;
        double dx = -Math.sin(yaw) * forward + Math.cos(yaw) * strafe, dz = Math.cos(yaw) * forward + Math.sin(yaw) * strafe;
        player.setPos(player.getX() + dx * step, player.getY(), player.getZ() + dz * step);
    }

    /** Paints the open screen into a new frame at the pointer. */
    public GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (screen != null) screen.renderFrame(graphics, mouseX, mouseY);
        return graphics;
    }
}
