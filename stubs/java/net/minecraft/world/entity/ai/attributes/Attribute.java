// Stand-in for Minecraft's Attribute (a ranged attribute) with NeoForge's tooltip text methods.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.common.extensions.IAttributeExtension;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue, min, max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId; this.defaultValue = defaultValue; this.min = min; this.max = max;
    }
    public String getDescriptionId() { return descriptionId; }
    public double getDefaultValue() { return defaultValue; }
    /** NaN becomes the minimum; anything else is clamped to the range. */
    public double sanitizeValue(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }

    /** The merged line of an item's base modifier, e.g. " 6 Attack Damage"; advanced tooltips add the base. */
    public MutableComponent toBaseComponent(double value, double entityBase, boolean merged, TooltipFlag flag) {
        MutableComponent text = Component.translatable("attribute.modifier.equals.0",
                IAttributeExtension.FORMAT.format(value), Component.translatable(descriptionId)).withStyle(ChatFormatting.DARK_GREEN);
        if (flag.isAdvanced() && !merged) text.append(Component.literal(" (" + IAttributeExtension.FORMAT.format(entityBase) + " base)").withStyle(ChatFormatting.GRAY));
        return Component.literal(" ").append(text);
    }

    /** A modifier line, e.g. "+2 Attack Damage" or "+10% Max Health". */
    public MutableComponent toComponent(AttributeModifier modifier, TooltipFlag flag) {
        double amount = modifier.amount();
        boolean percent = modifier.operation() != AttributeModifier.Operation.ADD_VALUE;
        String key = "attribute.modifier." + (amount < 0 ? "take." : "plus.") + modifier.operation().ordinal();
        MutableComponent text = Component.translatable(key, IAttributeExtension.FORMAT.format(Math.abs(percent ? amount * 100 : amount)),
                Component.translatable(descriptionId)).withStyle(amount < 0 ? ChatFormatting.RED : ChatFormatting.BLUE);
        if (flag.isAdvanced()) text.append(Component.literal(" [" + modifier.id() + "]").withStyle(ChatFormatting.GRAY));
        return text;
    }
}
