// Stand-in for Minecraft's Skeleton: a ranged attacker.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Skeleton extends Monster implements RangedAttackMob {
    public Skeleton(EntityType<Skeleton> type, Level level) { super(type, level); }
}
