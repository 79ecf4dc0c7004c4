// Stand-in for Minecraft's Inventory: the player's hotbar, with one selected slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] items = new ItemStack[36];
    public int selected;
    public Inventory() { java.util.Arrays.fill(items, ItemStack.EMPTY); }
    /**
     * Any index is read here; Minecraft gives EMPTY unless selected is hotbar slot 0-8.
     */
    public ItemStack getSelected() { return items[selected]; }
}
