/*
 * Overrides KeyMapping.isDown for every mapping that MenuMovement.controls accepts, returning
 * MenuMovement.physical for that key instead of the mapping's own pressed state.
 */
package com.pribefen.levelbound.mixin;

import com.pribefen.levelbound.client.MenuMovement;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(KeyMapping.class)
public abstract class MenuMovementKeyMixin {
    @Inject(method = "isDown", at = @At("HEAD"), cancellable = true)
    private void levelbound$move(CallbackInfoReturnable<Boolean> ci) {
        if (MenuMovement.controls((KeyMapping)(Object)this)) {
            // The original isDown body is skipped entirely for these keys, because setReturnValue
            // at HEAD cancels it.
            ci.setReturnValue(MenuMovement.physical((KeyMapping)(Object)this));
        }
    }
}
