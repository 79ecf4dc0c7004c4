// Stand-in for Minecraft's Tooltip: a widget's hover text, one line per "\n".
package net.minecraft.client.gui.components;

import java.util.Arrays;
import java.util.List;
import net.minecraft.network.chat.Component;

public class Tooltip {
    private final Component message;

    private Tooltip(Component message) { this.message = message; }

    public static Tooltip create(Component message) { return new Tooltip(message); }

    /**
     * No width wrapping here. Minecraft's Tooltip wraps long lines.
     */
    public List<Component> lines() { return Arrays.stream(message.getString().split("\n")).<Component>map(Component::literal).toList(); }
}
