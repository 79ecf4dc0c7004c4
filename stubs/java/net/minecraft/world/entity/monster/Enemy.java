// Stand-in for Minecraft's Enemy marker interface.
package net.minecraft.world.entity.monster;

public interface Enemy {}
