// Stand-in for Minecraft's Slot: a slot's position inside its container screen.
package net.minecraft.world.inventory;

public class Slot {
    public final int x, y;

    public Slot(int x, int y) { this.x = x; this.y = y; }
}
