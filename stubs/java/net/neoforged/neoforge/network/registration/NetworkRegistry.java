// Stand-in for NeoForge's NetworkRegistry: the registered payload codecs and handlers per direction, and delivery through bytes.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.*;
import java.util.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Entry<?>> TO_SERVER = new HashMap<>(), TO_CLIENT = new HashMap<>();
    /** Payloads in flight, handled when the receiving side next ticks, as a connection does. */
    private static final Queue<Runnable> SERVER_INBOX = new ArrayDeque<>(), CLIENT_INBOX = new ArrayDeque<>();

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if ((toServer ? TO_SERVER : TO_CLIENT).putIfAbsent(type.id(), new Entry<>(codec, handler)) != null)
            throw new IllegalStateException("Payload registered twice: " + type.id());
    }

    /** Encodes with the registered codec to bytes now; the receiving side decodes them and calls its handler on its next tick. */
    @SuppressWarnings("unchecked")
    public static void deliver(boolean toServer, CustomPacketPayload payload, Player player) {
        var entry = (Entry<CustomPacketPayload>) (toServer ? TO_SERVER : TO_CLIENT).get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Unregistered payload " + payload.type().id() + (toServer ? " to server" : " to client"));
        ByteBuf out = Unpooled.buffer();
        entry.codec().encode(new RegistryFriendlyByteBuf(out), payload);
        byte[] bytes = ByteBufUtil.getBytes(out);
        (toServer ? SERVER_INBOX : CLIENT_INBOX).add(() -> {
            ByteBuf in = Unpooled.wrappedBuffer(bytes);
            CustomPacketPayload received = entry.codec().decode(new RegistryFriendlyByteBuf(in));
            if (in.isReadable()) throw new IllegalStateException(in.readableBytes() + " bytes left unread in payload " + payload.type().id());
            entry.handler().handle(received, () -> player);
        });
    }

    /** Handles what reached the server (true) or the client (false); called at the start of that side's tick. */
    public static void receive(boolean server) {
        Queue<Runnable> inbox = server ? SERVER_INBOX : CLIENT_INBOX;
        for (int n = inbox.size(); n > 0; n--) inbox.poll().run();
    }

    /** The connection closes: what is in flight is lost. */
    public static void disconnect() { SERVER_INBOX.clear(); CLIENT_INBOX.clear(); }
}
