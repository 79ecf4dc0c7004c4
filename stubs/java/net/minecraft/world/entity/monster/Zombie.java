// Stand-in for Minecraft's Zombie: hostile melee.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    /**
     * Minecraft's Zombie uses ZombieAttackGoal in this slot.
     */
    public Zombie(EntityType<Zombie> type, Level level) { super(type, level); goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0)); }
}
