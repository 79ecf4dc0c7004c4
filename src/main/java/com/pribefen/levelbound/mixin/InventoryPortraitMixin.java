/*
 * Suppresses the inventory's mouse-following entity drawing while the current screen is a
 * LevelboundInventoryScreen and the CHARACTER UI option is off; in every other case the drawing
 * runs normally.
 */
package com.pribefen.levelbound.mixin;

import com.pribefen.levelbound.client.LevelboundInventoryScreen;
import com.pribefen.levelbound.client.UiConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryScreen.class)
public abstract class InventoryPortraitMixin {
    @Inject(
        method = "renderEntityInInventoryFollowsMouse",
        at = @At("HEAD"),
        cancellable = true
    )
    private static void levelbound$portrait(CallbackInfo ci) {
        // The hooked method is static and has no screen instance, so the open screen is read from
        // Minecraft.getInstance() instead.
        if (Minecraft.getInstance().screen instanceof LevelboundInventoryScreen
            && !UiConfig.value(UiConfig.CHARACTER)) {
            ci.cancel();
        }
    }
}
