// Stand-in for NeoForge's IPayloadContext: what a payload handler knows about the connection.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server the sender; on the client the local player. */
    Player player();
}
