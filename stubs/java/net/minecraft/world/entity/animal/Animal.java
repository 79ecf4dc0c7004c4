// Stand-in for Minecraft's Animal: a passive creature dropping 1 to 3 XP.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class Animal extends PathfinderMob {
    protected Animal(EntityType<? extends Mob> type, Level level) { super(type, level); }
    @Override protected int getExperienceReward() { return 1 + random.nextInt(3); }
}
