/*
 * Client-only mod entry point that wires configuration, a key binding and game-event listeners.
 * The constructor first copies legacy config files, then registers the UI config and its config
 * screen, and runs a visual-defaults migration once that config loads. On each screen opening it
 * may swap the vanilla inventory for the custom one, then notifies the menu movement and
 * transition helpers and plays open or close sounds. A tick listener turns status-key presses into
 * a status screen, and logging out clears the cached client state and menu helpers.
 */
package com.pribefen.levelbound.client;

import com.pribefen.levelbound.core.ClientState;
import com.pribefen.levelbound.core.LegacyMigration;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.entity.PartEntity;

@Mod(value = "levelbound", dist = Dist.CLIENT)
public final class LevelboundClient {
    /**
     * Defaults to K; registered through the RegisterKeyMappingsEvent listener below and polled on
     * every client tick.
     */
    private static final KeyMapping STATUS = new KeyMapping(
            "key.levelbound.status",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_K,
            "key.categories.levelbound"
    );

    public LevelboundClient(IEventBus modBus, ModContainer container) {
        LegacyMigration.copyConfig(FMLPaths.CONFIGDIR.get(), "ui");
        LegacyMigration.copyFile(FMLPaths.CONFIGDIR.get(), "ui.properties");
        container.registerConfig(ModConfig.Type.CLIENT, UiConfig.SPEC, "levelbound-ui.toml");
        // Only the UI spec triggers the migration; any other config loading on the same bus is
        // ignored.
        modBus.addListener((ModConfigEvent.Loading event) -> { if (event.getConfig().getSpec() == UiConfig.SPEC) UiConfig.migrateVisualDefaults(); });
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modBus.addListener((RegisterKeyMappingsEvent event) -> event.register(STATUS));
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Opening event) -> {
            MenuMovement.screenOpening();
            Minecraft minecraft = Minecraft.getInstance();
            // The exact-class check keeps subclasses out, including LevelboundInventoryScreen
            // itself, which instanceof would match and replace again; spectators and creative
            // players keep the vanilla screen.
            if (minecraft.player != null
                    && event.getNewScreen() != null
                    && event.getNewScreen().getClass() == InventoryScreen.class
                    && UiConfig.value(UiConfig.REPLACE_INVENTORY)
                    && !minecraft.player.isSpectator()
                    && !minecraft.player.isCreative()) {
                event.setNewScreen(new LevelboundInventoryScreen(minecraft.player));
            }
            // Runs after the possible replacement, so transition and sound logic see the screen
            // that will actually open.
            MenuTransition.opening(event.getNewScreen());
            // Opening an owned screen plays OPEN; CLOSE plays only when the new screen is not
            // owned, so moving between two owned screens plays only OPEN.
            if (UiSounds.owns(event.getNewScreen())) {
                UiSounds.play(UiSounds.Cue.OPEN);
            } else if (UiSounds.owns(event.getCurrentScreen())) {
                UiSounds.play(UiSounds.Cue.CLOSE);
            }
        });
        NeoForge.EVENT_BUS.addListener((ScreenEvent.KeyPressed.Post event) ->
                MenuMovement.scan(event.getScanCode(), event.getAction()));
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> MenuMovement.tick());
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> {
            Minecraft minecraft = Minecraft.getInstance();
            // Drains all queued presses; presses made with no player or while a screen is open are
            // consumed and dropped, not kept for later.
            while (STATUS.consumeClick()) {
                if (minecraft.player == null || minecraft.screen != null) {
                    continue;
                }
                Entity target = minecraft.hitResult instanceof EntityHitResult hit
                        ? hit.getEntity() : null;
                // A hit on one part of a multi-part entity is redirected to its parent, so
                // shift-pressing on any part opens the owning mob.
                if (target instanceof PartEntity<?> part) {
                    target = part.getParent();
                }
                if (Screen.hasShiftDown() && target instanceof Mob mob) {
                    minecraft.setScreen(new LevelboundStatusScreen(null, mob.getId(), mob.getUUID()));
                } else {
                    // Target -1 with the player's own UUID selects the local player's status; a
                    // null parent is passed in both branches.
                    minecraft.setScreen(new LevelboundStatusScreen(null, -1, minecraft.player.getUUID()));
                }
            }
        });
        // Clears per-session caches so state from one server does not carry into the next session.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> { ClientState.clear(); MenuMovement.clear(); MenuTransition.clear(); });
    }
}
