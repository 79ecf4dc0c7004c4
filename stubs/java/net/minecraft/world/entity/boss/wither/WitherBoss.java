// Stand-in for Minecraft's WitherBoss (only its type is checked; the host never spawns one).
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public abstract class WitherBoss extends Monster {
    protected WitherBoss(EntityType<? extends Monster> type, Level level) { super(type, level); }
}
