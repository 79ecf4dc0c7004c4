// Stand-in for Minecraft's Ghast (only its type is checked; the host never spawns one).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class Ghast extends Mob implements Enemy {
    protected Ghast(EntityType<? extends Mob> type, Level level) { super(type, level); }
}
