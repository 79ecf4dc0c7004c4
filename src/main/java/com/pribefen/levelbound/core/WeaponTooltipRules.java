/*
 * Reads the Strength multiplier that sits on an attack attribute, previews the value it gives, and
 * appends explanatory lines to a weapon's tooltip. The advanced-flag wrapper lets callers ask for
 * vanilla's tooltip without its advanced details while still showing their own.
 */
package com.pribefen.levelbound.core;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.common.extensions.IAttributeExtension;

public final class WeaponTooltipRules {
    /**
     * Identifies the Strength modifier; strengthBonus looks it up by this id.
     */
    public static final ResourceLocation STRENGTH_ID =
            ResourceLocation.fromNamespaceAndPath("levelbound", "status/strength");

    public static double strengthBonus(AttributeInstance attack) {
        if (attack == null) return 0;
        AttributeModifier modifier = attack.getModifier(STRENGTH_ID);
        // Counts only a positive, finite ADD_MULTIPLIED_TOTAL modifier; anything else gives 0.
        return modifier != null && modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                        && Double.isFinite(modifier.amount()) && modifier.amount() > 0
                ? modifier.amount() : 0;
    }

    public static double basePreview(Attribute attribute, double weaponAndBase, double bonus) {
        // A weapon total of 7 with a bonus of 0.2 previews as 8.4, which the attribute then clamps
        // to its allowed range.
        return attribute.sanitizeValue(weaponAndBase * (1 + bonus));
    }

    /**
     * Appends the Strength bonus after the item's own text; the base value line is only
     * shown on advanced tooltips, and a limit note when the value was capped.
     */
    public static MutableComponent decorate(MutableComponent nativeText, double raw, double bonus,
            boolean capped, TooltipFlag flag) {
        // Appends to the given component and returns it. A bonus of 0.2 is shown as 20, and the
        // advanced line shows the raw value and a multiplier of 1.2.
        nativeText.append(Component.translatable("levelbound.tooltip.strength", number(bonus * 100))
                .withStyle(ChatFormatting.GRAY));
        if (flag.isAdvanced()) nativeText.append(Component.translatable("levelbound.tooltip.strength_base",
                        number(raw), number(1 + bonus)).withStyle(ChatFormatting.GRAY));
        if (capped) nativeText.append(Component.translatable("levelbound.tooltip.attribute_limit")
                .withStyle(ChatFormatting.GRAY));
        return nativeText;
    }

    /** Wraps an advanced flag so it reports itself as non-advanced, hiding native debug lines. */
    public static TooltipFlag withoutNativeDebug(TooltipFlag flag) {
        return flag.isAdvanced() ? new NoDebugFlag(flag) : flag;
    }

    private record NoDebugFlag(TooltipFlag original) implements TooltipFlag {
        /**
         * Only isAdvanced is changed; every other query goes to the wrapped flag.
         */
        @Override public boolean isAdvanced() { return false; }
        @Override public boolean isCreative() { return original.isCreative(); }
        @Override public boolean hasShiftDown() { return original.hasShiftDown(); }
        @Override public boolean hasControlDown() { return original.hasControlDown(); }
        @Override public boolean hasAltDown() { return original.hasAltDown(); }
    }

    private static String number(double value) { return IAttributeExtension.FORMAT.format(value); }
    private WeaponTooltipRules() {}
}
