// Stand-in for NeoForge's PacketDistributor: sends payloads over the in-process connection between the client and the integrated server,
// handled on the receiving side's next tick.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Both directions are dropped while no client player is connected. */
public final class PacketDistributor {
    private PacketDistributor() {}

    private static Player client() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? null : mc.player;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Player p = client();
        if (p != null) NetworkRegistry.deliver(true, payload, (ServerPlayer) p);
    }

    /**
     * The player argument is ignored; NeoForge sends to that player.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player p = client();
        if (p != null) NetworkRegistry.deliver(false, payload, p);
    }
}
