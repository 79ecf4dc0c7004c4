/*
 * Filters every target a mob receives through setTarget with NameTagTaming.allowedTarget, checking
 * once on the incoming argument and again on the stored field after the method body has run; a
 * target that fails either check becomes null.
 */
package com.pribefen.levelbound.mixin;

import com.pribefen.levelbound.core.NameTagTaming;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class CompanionTargetMixin {
    @Shadow
    private LivingEntity target;

    /**
     * Runs before setTarget's body, so the body only ever sees the proposed target or null.
     */
    @ModifyVariable(
        method = "setTarget",
        at = @At("HEAD"),
        argsOnly = true
    )
    private LivingEntity levelbound$companionTarget(LivingEntity proposed) {
        return NameTagTaming.allowedTarget((Mob)(Object)this, proposed) ? proposed : null;
    }

    @Inject(method = "setTarget", at = @At("TAIL"))
    private void levelbound$validateTarget(LivingEntity proposed, CallbackInfo ci) {
        // Checks the field rather than the argument, so whatever the body left in target is tested
        // as well.
        if (!NameTagTaming.allowedTarget((Mob)(Object)this, target)) {
            target = null;
        }
    }
}
