/*
 * Sets up the mod when it is constructed. Legacy configs are copied first, and only then is the
 * server config spec registered. Networking and config load or reload handling are hooked onto the
 * mod's own event bus. Progression, name-tag taming, per-tick world settings, commands and
 * server-stop cleanup are registered or hooked onto the game-wide NeoForge bus.
 */
package com.pribefen.levelbound;

import com.pribefen.levelbound.command.LevelboundCommands;
import com.pribefen.levelbound.core.LegacyMigration;
import com.pribefen.levelbound.core.LevelboundConfig;
import com.pribefen.levelbound.core.LevelboundProgression;
import com.pribefen.levelbound.core.NameTagTaming;
import com.pribefen.levelbound.core.WorldSettings;
import com.pribefen.levelbound.network.LevelboundNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@Mod("levelbound")
public final class Levelbound {
    public Levelbound(IEventBus bus, ModContainer container) {
        // Copy configs from the legacy "server" subfolder.
        LegacyMigration.copyConfig(FMLPaths.CONFIGDIR.get(), "server");
        LegacyMigration.copyConfig(FMLPaths.GAMEDIR.get().resolve("defaultconfigs"), "server");

        // The SERVER config type is registered with an explicit file name, and its values are read
        // through LevelboundConfig.SPEC.
        container.registerConfig(ModConfig.Type.SERVER, LevelboundConfig.SPEC, "levelbound-server.toml");
        bus.addListener(LevelboundNetwork::register);
        LevelboundProgression.register();
        NameTagTaming.register();
        // Both the first load and every later reload go to the same handler, so WorldSettings is
        // refreshed whenever the config file changes.
        bus.addListener((ModConfigEvent.Loading event) -> WorldSettings.configEvent(event));
        bus.addListener((ModConfigEvent.Reloading event) -> WorldSettings.configEvent(event));
        NeoForge.EVENT_BUS.addListener(WorldSettings::tick);
        NeoForge.EVENT_BUS.addListener(LevelboundCommands::register);
        // Clearing after each server stop means a later server started in the same game session
        // begins from WorldSettings' cleared state.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> WorldSettings.clear());
    }
}
