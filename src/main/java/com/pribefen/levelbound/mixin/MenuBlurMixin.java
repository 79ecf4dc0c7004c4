/*
 * Skips the blurred background behind a screen when MenuMovement.gameplay accepts that screen and
 * the BLUR UI option is off; otherwise the blur renders as usual.
 */
package com.pribefen.levelbound.mixin;

import com.pribefen.levelbound.client.MenuMovement;
import com.pribefen.levelbound.client.UiConfig;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class MenuBlurMixin {
    @Inject(method = "renderBlurredBackground", at = @At("HEAD"), cancellable = true)
    private void levelbound$blur(float tick, CallbackInfo ci) {
        if (MenuMovement.gameplay((Screen)(Object)this) && !UiConfig.value(UiConfig.BLUR)) {
            ci.cancel();
        }
    }
}
