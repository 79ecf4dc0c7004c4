// Stand-in for Minecraft's DataComponents: the item components used here.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
    private DataComponents() {}
}
