// Stand-in for Minecraft's TooltipFlag: how much a tooltip shows.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;
    boolean isAdvanced();
    default boolean isCreative() { return false; }
    default boolean hasShiftDown() { return false; }
    default boolean hasControlDown() { return false; }
    default boolean hasAltDown() { return false; }
}
