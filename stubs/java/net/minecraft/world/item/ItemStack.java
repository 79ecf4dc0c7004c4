// Stand-in for Minecraft's ItemStack: an item, a count and its data components; builds its tooltip.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.util.AttributeTooltipContext;
import net.neoforged.neoforge.common.util.AttributeUtil;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }
    /**
     * Returns the stored item even when the stack is empty; Minecraft's returns air then.
     */
    public Item getItem() { return item; }
    public int getCount() { return count; }
    public boolean isEmpty() { return count <= 0 || item == Items.AIR; }
    /**
     * An empty stack never matches here, whereas Minecraft's is(Items.AIR) holds for every empty
     * stack.
     */
    public boolean is(Item other) { return !isEmpty() && item == other; }
    public void shrink(int amount) { count -= amount; }
    @SuppressWarnings("unchecked") public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.translatable(item.getDescriptionId());
    }

    /** Name, attribute lines through NeoForge's AttributeUtil, and the id on advanced tooltips. */
    public List<Component> getTooltipLines(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        AttributeUtil.addAttributeTooltips(this, lines::add, new AttributeTooltipContext(player, flag));
        if (flag.isAdvanced()) lines.add(Component.literal(item.id().toString()).withStyle(ChatFormatting.DARK_GRAY));
        return lines;
    }
}
