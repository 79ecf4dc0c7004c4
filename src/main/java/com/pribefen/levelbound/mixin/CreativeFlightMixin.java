/*
 * Scales the value getFlyingSpeed returns by FlightBonus.multiplier, but only while the player is
 * actually flying and is not a spectator.
 */
package com.pribefen.levelbound.mixin;

import com.pribefen.levelbound.core.FlightBonus;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class CreativeFlightMixin {
    @Inject(method = "getFlyingSpeed", at = @At("RETURN"), cancellable = true)
    private void levelbound$flight(CallbackInfoReturnable<Float> result) {
        Player player = (Player)(Object)this;
        if (player.getAbilities().flying && !player.isSpectator()) {
            // Runs at RETURN, so it multiplies the already computed speed; for example, a returned
            // 0.05 with a multiplier of 1.5 becomes 0.075.
            result.setReturnValue(result.getReturnValue() * FlightBonus.multiplier(player));
        }
    }
}
