/*
 * Reports every focus change of an EditBox to MenuMovement.focus, passing the box and its new
 * focus value.
 */
package com.pribefen.levelbound.mixin;

import com.pribefen.levelbound.client.MenuMovement;

import net.minecraft.client.gui.components.EditBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EditBox.class)
public abstract class MenuTextFocusMixin {
    /**
     * Hooked at TAIL, so the box's own focus handling has already finished when MenuMovement is
     * told.
     */
    @Inject(method = "setFocused", at = @At("TAIL"))
    private void levelbound$focus(boolean value, CallbackInfo ci) {
        MenuMovement.focus((EditBox)(Object)this, value);
    }
}
