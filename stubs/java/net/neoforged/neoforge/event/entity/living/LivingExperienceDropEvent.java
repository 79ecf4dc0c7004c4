// Stand-in for NeoForge's LivingExperienceDropEvent: the XP a dying entity drops for the player who killed it.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingExperienceDropEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    private int droppedExperience;
    /**
     * The attacking player is dropped here, unlike NeoForge's getAttackingPlayer.
     */
    public LivingExperienceDropEvent(LivingEntity entity, Player attackingPlayer, int experience) {
        this.entity = entity; droppedExperience = experience;
    }
    public LivingEntity getEntity() { return entity; }
    public int getDroppedExperience() { return droppedExperience; }
    public void setDroppedExperience(int value) { droppedExperience = value; }
}
