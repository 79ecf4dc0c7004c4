// Stand-in for Minecraft's MeleeAttackGoal: walks to the target and strikes it once a second when in reach.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class MeleeAttackGoal extends Goal {
    private final Mob mob;
    private final double speed;
    private int cooldown;

    public MeleeAttackGoal(Mob mob, double speed) { this.mob = mob; this.speed = speed; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
    @Override public boolean canUse() { LivingEntity t = mob.getTarget(); return t != null && t.isAlive(); }
    @Override public void stop() { mob.getNavigation().stop(); }
    @Override public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30, 30);
        // Reach here is a fixed two blocks, by squared centre distance, not Minecraft's
        // bounding-box melee range.
        if (mob.distanceToSqr(target) > 4) mob.getNavigation().moveTo(target, speed);
        else { mob.getNavigation().stop(); if (--cooldown <= 0) { cooldown = 20; mob.doHurtTarget(target); } }
    }
}
