/*
 * Scales flight by the same movement-speed bonus that the dexterity stat applies, found by its
 * modifier ID.
 */
package com.pribefen.levelbound.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class FlightBonus {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("levelbound", "status/dex_move");
    public static float multiplier(LivingEntity entity) {
        var attribute = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        var modifier = attribute == null ? null : attribute.getModifier(ID);
        // A missing attribute or modifier gives 1; an amount of 0.15 gives 1.15, and negative
        // amounts are floored so the factor never drops below 1.
        return modifier == null ? 1F : (float) (1 + Math.max(0, modifier.amount()));
    }
    private FlightBonus() {}
}
