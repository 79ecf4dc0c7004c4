/*
 * Once a MinecraftServer has been constructed, passes the world's "serverconfig" folder and the
 * name "server" to LegacyMigration.copyConfig.
 */
package com.pribefen.levelbound.mixin;

import com.pribefen.levelbound.core.LegacyMigration;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class ServerConfigMigrationMixin {
    /**
     * Placed at TAIL so the constructor has finished, and getWorldPath can resolve the world root.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void levelbound$migrateConfig(CallbackInfo ci) {
        LegacyMigration.copyConfig(
            ((MinecraftServer)(Object)this).getWorldPath(LevelResource.ROOT).resolve("serverconfig"),
            "server");
    }
}
