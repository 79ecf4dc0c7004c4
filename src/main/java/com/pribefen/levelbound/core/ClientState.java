/*
 * Holds the latest synced state tag per player UUID on the client, plus the last tag carrying a
 * transaction number, so a pending request can find its answer.
 */
package com.pribefen.levelbound.core;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public final class ClientState {
    private static final Map<UUID, CompoundTag> states = new HashMap<>();
    private static final Map<UUID, CompoundTag> replies = new HashMap<>();
    /**
     * Tags without a uuid are dropped; a missing transaction reads as 0 and so counts as a reply,
     * and only negative values skip the reply map.
     */
    public static void receive(CompoundTag state) {if (state.hasUUID("uuid")) {var id = state.getUUID("uuid");states.put(id, state);if (state.getInt("transaction") >= 0) replies.put(id, state);}}
    public static CompoundTag get(UUID id) {return states.get(id);}
    /**
     * Returns null unless the stored reply carries this exact transaction.
     */
    public static CompoundTag reply(UUID id, int transaction) {var reply = replies.get(id);return reply != null && reply.getInt("transaction") == transaction ? reply : null;}
    public static void clear() {states.clear();replies.clear();}
    private ClientState() {}
}
