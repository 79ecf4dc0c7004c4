// Stand-in for NeoForge's AttributeUtil: builds the attribute lines of an item tooltip.
package net.neoforged.neoforge.common.util;

import com.google.common.collect.Multimap;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public final class AttributeUtil {
    /** The ids of an item's base modifiers, which merge with the viewer's base value into one line. */
    public static boolean isBase(AttributeModifier modifier) { return modifier.id().getPath().startsWith("base_"); }

    public static void addAttributeTooltips(ItemStack stack, Consumer<Component> tooltip, AttributeTooltipContext ctx) {
        Multimap<Holder<Attribute>, AttributeModifier> modifiers = stack.getItem().modifiers();
        if (modifiers.isEmpty()) return;
        tooltip.accept(Component.empty());
        // Always the main-hand header here, unlike NeoForge, which writes one header per slot
        // group.
        tooltip.accept(Component.translatable("item.modifiers.mainhand").withStyle(ChatFormatting.GRAY));
        applyTextFor(stack, tooltip, modifiers, ctx);
    }

    /** One merged line per base modifier (viewer's base plus the item's base), then one line per other modifier. */
    public static void applyTextFor(ItemStack stack, Consumer<Component> tooltip, Multimap<Holder<Attribute>, AttributeModifier> modifiers, AttributeTooltipContext ctx) {
        for (Holder<Attribute> holder : modifiers.keySet()) {
            Attribute attribute = holder.value();
            AttributeInstance viewer = ctx.player() == null ? null : ctx.player().getAttribute(holder);
            double entityBase = viewer == null ? attribute.getDefaultValue() : viewer.getBaseValue();
            for (AttributeModifier modifier : modifiers.get(holder)) {
                if (isBase(modifier)) tooltip.accept(attribute.toBaseComponent(entityBase + modifier.amount(), entityBase, false, ctx.flag()));
            }
            for (AttributeModifier modifier : modifiers.get(holder)) {
                if (!isBase(modifier)) tooltip.accept(attribute.toComponent(modifier, ctx.flag()));
            }
        }
    }
    private AttributeUtil() {}
}
