// Stand-in for Minecraft's AbstractHorse: tamed by a player, who becomes its owner.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal implements OwnableEntity {
    private UUID owner;
    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }
    /**
     * Only the owner is recorded; Minecraft also marks the horse as tamed.
     */
    public boolean tameWithName(Player player) { owner = player.getUUID(); return true; }
    @Override public UUID getOwnerUUID() { return owner; }
}
