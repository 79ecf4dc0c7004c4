// Stand-in for Minecraft's Item: an id and the attribute modifiers it gives in the main hand.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class Item {
    private final ResourceLocation id;
    private final Multimap<Holder<Attribute>, AttributeModifier> modifiers;
    public Item(String name, Multimap<Holder<Attribute>, AttributeModifier> modifiers) { id = ResourceLocation.withDefaultNamespace(name); this.modifiers = modifiers; }
    public Item(String name) { this(name, ImmutableMultimap.of()); }
    public ResourceLocation id() { return id; }
    public String getDescriptionId() { return "item.minecraft." + id.getPath(); }
    /**
     * Minecraft keeps these on each stack as an attribute-modifiers data component, not on Item.
     */
    public Multimap<Holder<Attribute>, AttributeModifier> modifiers() { return modifiers; }
}
