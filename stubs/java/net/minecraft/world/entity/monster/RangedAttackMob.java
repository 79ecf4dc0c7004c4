// Stand-in for Minecraft's RangedAttackMob marker.
package net.minecraft.world.entity.monster;

/**
 * Empty here; Minecraft's version declares performRangedAttack.
 */
public interface RangedAttackMob {}
