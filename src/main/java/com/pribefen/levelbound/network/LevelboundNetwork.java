/*
 * Carries attribute-point actions from client to server and state snapshots back. A client sends
 * an Action (request, allocate or reset) aimed at itself or at a mob. handle throttles actions per
 * player per game tick and checks that the target is reachable and eligible. When the sender may
 * edit, it applies an allocation or reset to the entity's Ledger tag, then replies with a State
 * built by snapshot. Unreachable targets get an "unavailable" reply that echoes the transaction,
 * while throttled actions and unknown operations get no reply at all.
 */
package com.pribefen.levelbound.network;

import com.pribefen.levelbound.core.AttributeBonuses;
import com.pribefen.levelbound.core.ClientState;
import com.pribefen.levelbound.core.Ledger;
import com.pribefen.levelbound.core.LevelboundConfig;
import com.pribefen.levelbound.core.LevelboundProgression;
import com.pribefen.levelbound.core.Ownership;
import com.pribefen.levelbound.core.Rules;
import com.pribefen.levelbound.core.WorldSettings;

import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class LevelboundNetwork {
    /**
     * Holds, for each player, the last game tick seen and how many actions arrived in it. Weak
     * keys let an entry disappear once nothing else holds that ServerPlayer object.
     */
    private static final WeakHashMap<ServerPlayer, Limit> limits = new WeakHashMap<>();

    private LevelboundNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The channel version "4" is given to the registrar; Action is accepted only from client
        // to server, and State only from server to client.
        PayloadRegistrar r = event.registrar("4");
        r.playToServer(Action.TYPE, Action.CODEC,
            (a, ctx) -> handle((ServerPlayer)ctx.player(), a));
        r.playToClient(State.TYPE, State.CODEC,
            (s, ctx) -> ClientState.receive(s.tag));
    }

    public static void send(Action a) {
        PacketDistributor.sendToServer(a);
    }

    /**
     * Sends a plain read (operation 0) for the given entity id and uuid, with revision 0,
     * transaction -1 and a delta of exactly Rules.COUNT zeros, which is the length the codec
     * writes.
     */
    public static void request(int id, UUID uuid) {
        send(new Action(id, uuid, 0L, 0, -1, new int[Rules.COUNT]));
    }

    // Mobs must be within 48 blocks and in line of sight.
    public static boolean accessible(ServerPlayer p, LivingEntity e, UUID uuid) {
        // Both the network id lookup and the uuid must agree, so an id that now belongs to a
        // different entity is refused. Because && binds tighter than ||, this reads as self OR (a
        // Mob AND within range AND visible); any other non-player entity fails. 2304 is 48²,
        // compared against the squared distance.
        return e != null && e.getUUID().equals(uuid) && e.level() == p.level()
            && e.isAlive() && !e.isRemoved() && p.isAlive()
            && (e == p || e instanceof Mob && p.distanceToSqr(e) <= 2304.0D
                && p.hasLineOfSight(e));
    }

    private static void handle(ServerPlayer p, Action a) {
        // Called for every incoming action, before the throttle and all other checks.
        WorldSettings.ensureCurrent(p.getServer());
        long tick = p.level().getGameTime();
        Limit old = limits.get(p);
        // Example: three actions at tick 100 count 1, 2 and 3; the first action at tick 101 starts
        // again at 1.
        int count = old != null && old.tick == tick ? old.count + 1 : 1;
        // Stored before the limit test, so dropped actions still raise the count and every later
        // action in that tick is also dropped.
        limits.put(p, new Limit(tick, count));
        // At most 8 actions per player per game tick.
        if (count > 8) {
            return;
        }
        // A target of -1 means the sender itself. Any other value is looked up in the sender's
        // level, and a missing or non-living result becomes null, which accessible rejects.
        Entity found = a.target == -1 ? p : p.level().getEntity(a.target);
        LivingEntity e = found instanceof LivingEntity l ? l : null;
        if (!accessible(p, e, a.uuid) || !LevelboundProgression.eligible(e)) {
            // A reduced reply carrying only the requested uuid, the unavailable flag and the
            // transaction; no ledger data is sent.
            var bad = new CompoundTag();
            bad.putUUID("uuid", a.uuid);
            bad.putBoolean("unavailable", true);
            bad.putInt("transaction", a.transaction);
            PacketDistributor.sendToPlayer(p, new State(bad));
            return;
        }
        LevelboundProgression.initialize(e);
        // Spectators can never edit. A player can always edit their own data, and can edit a mob's
        // data only when Ownership.editable accepts the player's uuid against the mob's owner.
        boolean editable = !p.isSpectator()
            && (e == p || e instanceof Mob m
                && Ownership.editable(p.getUUID(), Ownership.owner(m)));
        // This is the entity's own ledger tag, not a copy, so allocate and reset change it
        // directly.
        CompoundTag t = Ledger.data(e);
        String notice = "";
        // Operations: 0 = request, 1 = allocate, 2 = reset.
        if (a.operation == 1 || a.operation == 2) {
            // An allocation passes the revision, the supported mask and the delta; a reset passes
            // the revision and the configured RESETS value. When the sender cannot edit, Ledger is
            // never called and the notice is "rpg.rejected".
            boolean ok = editable && (a.operation == 1
                ? Ledger.allocate(t, a.revision,
                    LevelboundProgression.supported(e), a.delta)
                : Ledger.reset(t, a.revision,
                    LevelboundConfig.value(LevelboundConfig.RESETS)));
            notice = ok ? "rpg.success" : "rpg.rejected";
            if (ok) {
                // The entity is refreshed only after a successful change.
                LevelboundProgression.refresh(e);
            }
        } else if (a.operation != 0) {
            // Any operation other than 0, 1 or 2 stops here without a reply.
            return;
        }
        // Operation 0 reaches this point with an empty notice and no change to the data.
        PacketDistributor.sendToPlayer(p,
            new State(snapshot(e, editable, a.transaction, notice)));
    }

    public static CompoundTag snapshot(LivingEntity e, boolean editable, int tx,
        String notice) {
        // Copied so that the display fields added below never reach the stored ledger data.
        CompoundTag result = Ledger.data(e).copy();
        result.putUUID("uuid", e.getUUID());
        result.putString("name", e.getName().getString());
        result.putInt("id", e.getId());
        result.putBoolean("editable", editable);
        result.putInt("mask", LevelboundProgression.supported(e));
        result.putFloat("hp", e.getHealth());
        result.putFloat("maxHp", e.getMaxHealth());
        // Computed from the copied ledger data, before any of the derived fields below are added.
        result.putLong("level", Ledger.level(result));
        boolean player = e instanceof ServerPlayer;
        // Players and mobs use separate first and growth settings for the level curve.
        double first = player ? LevelboundConfig.value(LevelboundConfig.FIRST)
            : LevelboundConfig.value(LevelboundConfig.MOB_FIRST);
        double growth = player ? LevelboundConfig.value(LevelboundConfig.GROWTH)
            : LevelboundConfig.value(LevelboundConfig.MOB_GROWTH);
        // floor is the threshold at the current paid count and next the threshold one step higher;
        // with paid = 3 these are threshold(3, …) and threshold(4, …).
        result.putDouble("floor", Rules.threshold(result.getLong("paid"), first, growth));
        result.putDouble("next", Rules.threshold(result.getLong("paid") + 1, first, growth));
        result.putInt("resets", Ledger.resets(result, LevelboundConfig.value(LevelboundConfig.RESETS)));
        result.putInt("transaction", tx);
        result.putString("notice", notice);
        result.put("bonus_rates", AttributeBonuses.rates());
        ListTag list = new ListTag();
        // Walks every registered attribute, skipping any the entity does not have, and records the
        // value, base and each modifier's id, amount and operation name.
        for (var holder : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
            var instance = e.getAttribute(holder);
            if (instance == null) {
                continue;
            }
            String key = holder.key().location().toString();
            var attr = new CompoundTag();
            attr.putString("key", key);
            attr.putString("label", holder.value().getDescriptionId());
            attr.putDouble("value", instance.getValue());
            attr.putDouble("base", instance.getBaseValue());
            ListTag modifiers = new ListTag();
            for (AttributeModifier mod : instance.getModifiers()) {
                var entry = new CompoundTag();
                entry.putString("id", mod.id().toString());
                entry.putDouble("amount", mod.amount());
                entry.putString("operation", mod.operation().name());
                modifiers.add(entry);
            }
            attr.put("modifiers", modifiers);
            list.add(attr);
        }
        result.put("attributes", list);
        return result;
    }

    /**
     * target is an entity id, or -1 for the sender. delta must hold at least Rules.COUNT entries,
     * because exactly that many are written and read.
     */
    public record Action(int target, UUID uuid, long revision, int operation,
        int transaction, int[] delta) implements CustomPacketPayload {
        public static final Type<Action> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("levelbound", "action"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC =
            StreamCodec.of((buf, a) -> {
                buf.writeInt(a.target);
                buf.writeUUID(a.uuid);
                buf.writeLong(a.revision);
                // The operation travels as one byte and is read back unsigned, so the server sees
                // a value in the range 0–255.
                buf.writeByte(a.operation);
                buf.writeInt(a.transaction);
                for (int i = 0; i < Rules.COUNT; i++) {
                    buf.writeInt(a.delta[i]);
                }
            }, buf -> {
                int target = buf.readInt();
                UUID id = buf.readUUID();
                long rev = buf.readLong();
                int op = buf.readUnsignedByte();
                int tx = buf.readInt();
                int[] delta = new int[Rules.COUNT];
                for (int i = 0; i < delta.length; i++) {
                    delta[i] = buf.readInt();
                }
                return new Action(target, id, rev, op, tx, delta);
            });

        @Override
        public Type<Action> type() {
            return TYPE;
        }
    }

    public record State(CompoundTag tag) implements CustomPacketPayload {
        public static final Type<State> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("levelbound", "state"));

        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC =
            StreamCodec.of((buf, s) -> buf.writeNbt(s.tag),
                buf -> new State(Objects.requireNonNull(buf.readNbt())));

        @Override
        public Type<State> type() {
            return TYPE;
        }
    }

    /**
     * One player's action count for a single game tick.
     */
    private record Limit(long tick, int count) {
    }
}
