// Stand-in for Minecraft's TamableAnimal: an animal with an owner that can be told to sit.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID owner;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }
    /**
     * This only records the owner; Minecraft also marks the animal as tame.
     */
    public void tame(Player player) { owner = player.getUUID(); }
    @Override public UUID getOwnerUUID() { return owner; }
    public void setOrderedToSit(boolean value) { orderedToSit = value; }
}
