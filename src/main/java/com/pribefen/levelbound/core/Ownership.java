/*
 * Looks up a mob's owner UUID from four sources in a fixed order and returns the first one found,
 * or null. Other code can add resolvers through register, and reflective getter lookups are cached
 * per class. editable compares a player with an owner.
 */
package com.pribefen.levelbound.core;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;

/**
 * Resolves who owns a mob: vanilla ownership first, then registered resolvers,
 * then reflective owner getters, and finally the Name Tag owner stored in the ledger.
 */
public final class Ownership {
    /**
     * Copy-on-write lets resolvers be registered while owner is iterating the list.
     */
    private static final List<Function<Mob, UUID>> resolvers = new CopyOnWriteArrayList<>();
    /**
     * Caches, for each class, its public no-argument getOwnerUUID or getOwnerId methods, inherited
     * ones included, that return UUID or Optional.
     */
    private static final ClassValue<List<Method>> methods = new ClassValue<>() {
        @Override protected List<Method> computeValue(Class<?> type) {
            ArrayList<Method> result = new ArrayList<>();
            for (String name : List.of("getOwnerUUID", "getOwnerId")) {
                try {
                    Method method = type.getMethod(name);
                    if (method.getReturnType() == UUID.class || method.getReturnType() == Optional.class) result.add(method);
                } catch (NoSuchMethodException ignored) {}
            }
            return List.copyOf(result);
        }
    };

    public static void register(Function<Mob, UUID> resolver) { resolvers.add(Objects.requireNonNull(resolver)); }

    public static UUID owner(Mob mob) {
        // An OwnableEntity with a null owner falls through to the resolvers and the ledger, but
        // skips the reflective step, since its own getter was already asked.
        if (mob instanceof OwnableEntity own && own.getOwnerUUID() != null) return own.getOwnerUUID();
        for (Function<Mob, UUID> resolver : resolvers) {
            UUID id = resolver.apply(mob);
            if (id != null) return id;
        }
        if (!(mob instanceof OwnableEntity)) for (Method method : methods.get(mob.getClass())) {
            try {
                Object value = method.invoke(mob);
                if (value instanceof UUID id) return id;
                // Any call that throws is skipped, and so is an empty Optional or one holding a
                // non-UUID, after which the next method is tried.
                if (value instanceof Optional<?> v && v.orElse(null) instanceof UUID id) return id;
            } catch (ReflectiveOperationException | RuntimeException ignored) {}
        }
        CompoundTag root = mob.getPersistentData();
        if (Ledger.hasData(root)) {
            CompoundTag data = Ledger.data(root);
            if (data.hasUUID("nameTagOwner")) return data.getUUID("nameTagOwner");
        }
        return null;
    }

    /**
     * A null player is never allowed, and a non-null player never matches a null owner.
     */
    public static boolean editable(UUID player, UUID owner) {
        return player != null && player.equals(owner);
    }

    private Ownership() {}
}
