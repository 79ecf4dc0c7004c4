// Stand-in for Minecraft's Monster: hostile, dropping 5 XP.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Mob> type, Level level) { super(type, level); }
    /**
     * A flat 5 here; Minecraft adds more for each piece of equipment the monster carries.
     */
    @Override protected int getExperienceReward() { return 5; }
}
