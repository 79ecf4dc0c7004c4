// Stand-in for Minecraft's ContainerEventHandler: a listener made of child listeners.
package net.minecraft.client.gui.components.events;

import java.util.List;

/**
 * Only children() here. Minecraft's interface also routes input to the children by default.
 */
public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();
}
