// Stand-in for Minecraft's Wolf: tamable, fights its target.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    /**
     * Minecraft's Wolf has many more goals; this one only attacks its target.
     */
    public Wolf(EntityType<Wolf> type, Level level) { super(type, level); goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0)); }
}
