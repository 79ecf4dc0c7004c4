// Stand-in for NeoForge's ClientPlayerNetworkEvent.LoggingOut: the client leaves the world.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        /**
         * The player is dropped here, unlike NeoForge, whose event exposes it through getPlayer.
         */
        public LoggingOut(Player player) {}
    }
}
