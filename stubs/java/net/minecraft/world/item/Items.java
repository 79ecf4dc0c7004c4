// Stand-in for Minecraft's Items: the items used here.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item NAME_TAG = new Item("name_tag");
    /** 6 attack damage and 1.6 attack speed for a player: base modifiers of +5 and -2.4. */
    public static final Item IRON_SWORD = new Item("iron_sword", ImmutableMultimap.of(
            Attributes.ATTACK_DAMAGE, new AttributeModifier(ResourceLocation.withDefaultNamespace("base_attack_damage"), 5, AttributeModifier.Operation.ADD_VALUE),
            Attributes.ATTACK_SPEED, new AttributeModifier(ResourceLocation.withDefaultNamespace("base_attack_speed"), -2.4, AttributeModifier.Operation.ADD_VALUE)));
    private Items() {}
}
