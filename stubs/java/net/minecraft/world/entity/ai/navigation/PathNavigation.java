// Stand-in for Minecraft's PathNavigation: moves the mob straight towards an entity a little each tick (no terrain here).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PathNavigation {
    private final Mob mob;
    private Entity goal;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }
    /**
     * Always succeeds; Minecraft returns false when no path is found.
     */
    public boolean moveTo(Entity entity, double speed) { goal = entity; this.speed = speed; return true; }
    public void stop() { goal = null; }

    /** One step of movement-speed x speed x 2 blocks, stopping within a block of the goal. */
    public void tick() {
        if (goal == null) return;
        double dx = goal.getX() - mob.getX(), dy = goal.getY() - mob.getY(), dz = goal.getZ() - mob.getZ();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance <= 1) { goal = null; return; }
        double step = Math.min(distance - 1, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speed * 2);
        mob.setPos(mob.getX() + dx / distance * step, mob.getY() + dy / distance * step, mob.getZ() + dz / distance * step);
    }
}
