/*
 * Rewrites the attack-damage lines in NeoForge's attribute tooltips to include the viewing
 * player's strength bonus. It wraps two calls inside AttributeUtil.applyTextFor: the base-value
 * line and the lines for individual modifiers. For each, it returns the original text unchanged
 * unless there is a player and WeaponTooltipRules.strengthBonus is nonzero. When the bonus
 * applies, it renders an adjusted number with the flag stripped by withoutNativeDebug, then hands
 * the text to decorate.
 */
package com.pribefen.levelbound.mixin;

import com.google.common.collect.Multimap;
import com.pribefen.levelbound.core.WeaponTooltipRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.common.util.AttributeTooltipContext;
import net.neoforged.neoforge.common.util.AttributeUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(AttributeUtil.class)
public abstract class WeaponTooltipMixin {
    /**
     * The trailing stack, tooltip, modifiers and ctx parameters are applyTextFor's own arguments,
     * captured by MixinExtras after the Operation.
     */
    @WrapOperation(
        method = "applyTextFor",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/ai/attributes/Attribute;"
                + "toBaseComponent(DDZLnet/minecraft/world/item/TooltipFlag;)"
                + "Lnet/minecraft/network/chat/MutableComponent;"
        )
    )
    private static MutableComponent levelbound$baseAttack(
        Attribute attribute,
        double value,
        double entityBase,
        boolean merged,
        TooltipFlag flag,
        Operation<MutableComponent> original,
        ItemStack stack,
        Consumer<Component> tooltip,
        Multimap<Holder<Attribute>, AttributeModifier> modifiers,
        AttributeTooltipContext ctx
    ) {
        // Any other attribute, or a tooltip built without a player, keeps the vanilla text.
        if (attribute != Attributes.ATTACK_DAMAGE.value() || ctx.player() == null) {
            return original.call(attribute, value, entityBase, merged, flag);
        }
        // The bonus comes from the player's ATTACK_DAMAGE attribute instance; a result of zero
        // means nothing needs to change.
        double bonus = WeaponTooltipRules.strengthBonus(
            ctx.player().getAttribute(Attributes.ATTACK_DAMAGE));
        if (bonus == 0.0D) {
            return original.call(attribute, value, entityBase, merged, flag);
        }
        // The shown number comes from basePreview, while decorate still receives the unmodified
        // value.
        double shown = WeaponTooltipRules.basePreview(attribute, value, bonus);
        MutableComponent text = original.call(
            attribute,
            shown,
            entityBase,
            merged,
            WeaponTooltipRules.withoutNativeDebug(flag));
        return WeaponTooltipRules.decorate(
            text,
            value,
            bonus,
            shown < value * (1.0D + bonus),
            flag);
    }

    /**
     * Handles the per-modifier lines of the same method.
     */
    @WrapOperation(
        method = "applyTextFor",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/ai/attributes/Attribute;"
                + "toComponent(Lnet/minecraft/world/entity/ai/attributes/AttributeModifier;"
                + "Lnet/minecraft/world/item/TooltipFlag;)Lnet/minecraft/network/chat/MutableComponent;"
        )
    )
    private static MutableComponent levelbound$addedAttack(
        Attribute attribute,
        AttributeModifier modifier,
        TooltipFlag flag,
        Operation<MutableComponent> original,
        ItemStack stack,
        Consumer<Component> tooltip,
        Multimap<Holder<Attribute>, AttributeModifier> modifiers,
        AttributeTooltipContext ctx
    ) {
        // Only flat ADD_VALUE modifiers with a nonzero amount are scaled; multiplicative or zero
        // modifiers keep the vanilla text.
        if (
            attribute != Attributes.ATTACK_DAMAGE.value()
            || ctx.player() == null
            || modifier.operation() != AttributeModifier.Operation.ADD_VALUE
            || modifier.amount() == 0.0D
        ) {
            return original.call(attribute, modifier, flag);
        }
        double bonus = WeaponTooltipRules.strengthBonus(
            ctx.player().getAttribute(Attributes.ATTACK_DAMAGE));
        if (bonus == 0.0D) {
            return original.call(attribute, modifier, flag);
        }
        // A display-only copy that keeps the id and operation and scales the amount; for example,
        // amount 4 with bonus 0.25 is shown as 5. The item's real modifier is left untouched.
        AttributeModifier display = new AttributeModifier(
            modifier.id(), modifier.amount() * (1.0D + bonus), modifier.operation());
        MutableComponent text = original.call(
            attribute, display, WeaponTooltipRules.withoutNativeDebug(flag));
        // The unscaled amount is passed so decorate can relate it to the bonus, with false because
        // the flat line is always fully scaled.
        return WeaponTooltipRules.decorate(text, modifier.amount(), bonus, false, flag);
    }
}
