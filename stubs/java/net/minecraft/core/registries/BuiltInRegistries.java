// Stand-in for Minecraft's BuiltInRegistries: only the attribute registry is used.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class BuiltInRegistries {
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>();
    private BuiltInRegistries() {}
}
