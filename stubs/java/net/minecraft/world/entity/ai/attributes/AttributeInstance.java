// Stand-in for Minecraft's AttributeInstance: a base value with modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft's AttributeInstance takes a callback that it runs whenever the base value or a
 * modifier changes. This stub has no such callback, so changes reach no owner, and getValue
 * recomputes the value on each call.
 */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new LinkedHashSet<>();
    private double base;

    public AttributeInstance(Holder<Attribute> attribute) { this.attribute = attribute; base = attribute.value().getDefaultValue(); }
    public double getBaseValue() { return base; }
    public void setBaseValue(double value) { base = value; }
    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public Collection<AttributeModifier> getModifiers() { return Collections.unmodifiableCollection(modifiers.values()); }
    /** Like Minecraft, adding a second modifier with the same id is an error. */
    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
    /** A modifier that is saved with the entity. */
    public void addPermanentModifier(AttributeModifier modifier) { addTransientModifier(modifier); permanent.add(modifier.id()); }
    public boolean removeModifier(ResourceLocation id) { permanent.remove(id); return modifiers.remove(id) != null; }

    /** The base value and the permanent modifiers; transient ones are not saved. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("base", base);
        ListTag list = new ListTag();
        for (ResourceLocation id : permanent) {
            AttributeModifier modifier = modifiers.get(id);
            CompoundTag entry = new CompoundTag();
            entry.putString("id", id.toString());
            entry.putDouble("amount", modifier.amount());
            entry.putInt("operation", modifier.operation().ordinal());
            list.add(entry);
        }
        tag.put("modifiers", list);
        return tag;
    }

    public void load(CompoundTag tag) {
        base = tag.getDouble("base");
        for (Tag t : tag.getList("modifiers", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) t;
            addPermanentModifier(new AttributeModifier(ResourceLocation.parse(entry.getString("id")), entry.getDouble("amount"),
                    AttributeModifier.Operation.values()[entry.getInt("operation")]));
        }
    }

    /** Base plus ADD_VALUE, times (1 + sum of ADD_MULTIPLIED_BASE), times each (1 + ADD_MULTIPLIED_TOTAL), clamped. */
    public double getValue() {
        double value = base, multiplier = 1;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) value += m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) multiplier += m.amount();
        value *= multiplier;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1 + m.amount();
        return attribute.value().sanitizeValue(value);
    }
}
