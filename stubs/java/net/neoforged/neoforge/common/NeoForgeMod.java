// Stand-in for NeoForge's NeoForgeMod: the swim speed attribute it adds.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class NeoForgeMod {
    /**
     * Registered when the class loads, not through NeoForge's deferred registration.
     */
    public static final Holder<Attribute> SWIM_SPEED = BuiltInRegistries.ATTRIBUTE.register(
            ResourceLocation.fromNamespaceAndPath("neoforge", "swim_speed"), new Attribute("neoforge.swim_speed", 1, 0, 1024));
    private NeoForgeMod() {}
}
