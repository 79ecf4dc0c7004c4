// Stand-in for Minecraft's HitResult: what the crosshair rests on.
package net.minecraft.world.phys;

public abstract class HitResult {}
