// Stand-in for NeoForge's ScreenEvent: a screen opening (listeners may swap it), and a key pressed in a screen.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

import org.lwjgl.glfw.GLFW;

public abstract class ScreenEvent extends Event {
    /**
     * The screen argument is dropped and there is no getScreen, unlike NeoForge, which keeps the
     * screen.
     */
    protected ScreenEvent(Screen screen) {}

    public static class Opening extends ScreenEvent implements ICancellableEvent {
        private final Screen currentScreen;
        private Screen newScreen;
        public Opening(Screen currentScreen, Screen newScreen) { super(newScreen); this.currentScreen = currentScreen; this.newScreen = newScreen; }
        public Screen getCurrentScreen() { return currentScreen; }
        public Screen getNewScreen() { return newScreen; }
        public void setNewScreen(Screen screen) { newScreen = screen; }
    }

    public abstract static class KeyPressed extends ScreenEvent {
        private final int scanCode;
        /**
         * keyCode and modifiers are dropped here, unlike NeoForge, which offers them through
         * getters.
         */
        protected KeyPressed(Screen screen, int keyCode, int scanCode, int modifiers) { super(screen); this.scanCode = scanCode; }
        public int getScanCode() { return scanCode; }
        public int getAction() { return GLFW.GLFW_PRESS; }

        public static class Post extends KeyPressed {
            public Post(Screen screen, int keyCode, int scanCode, int modifiers) { super(screen, keyCode, scanCode, modifiers); }
        }
    }
}
