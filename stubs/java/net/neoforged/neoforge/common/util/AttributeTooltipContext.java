// Stand-in for NeoForge's AttributeTooltipContext: who views a tooltip, and how.
package net.neoforged.neoforge.common.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

public record AttributeTooltipContext(Player player, TooltipFlag flag) {}
