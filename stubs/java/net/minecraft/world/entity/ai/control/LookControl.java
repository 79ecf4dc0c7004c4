// Stand-in for Minecraft's LookControl: turns the mob to face an entity.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    public LookControl(Mob mob) { this.mob = mob; }
    public void setLookAt(Entity entity, float yawSpeed, float pitchSpeed) {
        // Snaps yaw at once and ignores both speeds and pitch; Minecraft turns the head gradually
        // each tick.
        mob.setYRot((float) Math.toDegrees(Math.atan2(entity.getZ() - mob.getZ(), entity.getX() - mob.getX())) - 90);
    }
}
