// Stand-in for Minecraft's KeyMapping: a named key whose presses are counted and whose down state is kept,
// once registered (by Options or RegisterKeyMappingsEvent).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();
    private final String name;
    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    /**
     * Category ignored; unlike Minecraft's constructor, this one registers nothing, so register
     * must be called before clicks or key state reach the mapping.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name; key = type.getOrCreate(keyCode);
    }
    public static void register(KeyMapping mapping) { if (!REGISTERED.contains(mapping)) REGISTERED.add(mapping); }
    public static void click(InputConstants.Key key) { for (KeyMapping m : REGISTERED) if (m.key.equals(key)) m.clickCount++; }
    public static void set(InputConstants.Key key, boolean down) { for (KeyMapping m : REGISTERED) if (m.key.equals(key)) m.down = down; }
    public static void releaseAll() { for (KeyMapping m : REGISTERED) m.down = false; }

    public String getName() { return name; }
    public InputConstants.Key getKey() { return key; }
    public boolean isUnbound() { return key.getValue() < 0; }
    public KeyModifier getKeyModifier() { return KeyModifier.NONE; }
    public boolean isDown() { return down; }
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
