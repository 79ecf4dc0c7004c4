package com.pribefen.levelbound.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;

import org.junit.jupiter.api.Test;

/** Ownership.register, the call other mods make, and the order of the owner sources. */
class OwnershipTest {
    @Test
    void registeredResolverOwnsAMobButAVanillaOwnerWins() {
        Mob cow = EntityType.COW.create(null), other = EntityType.COW.create(null);
        Wolf wolf = EntityType.WOLF.create(null);
        UUID owner = UUID.randomUUID(), vanilla = UUID.randomUUID();
        // The resolver answers for cow and wolf only, so other mobs fall through to null.
        Ownership.register(mob -> mob == cow || mob == wolf ? owner : null);
        assertEquals(owner, Ownership.owner(cow));
        assertNull(Ownership.owner(other));
        assertEquals(owner, Ownership.owner(wolf));
        // Once the wolf is tamed, its vanilla owner takes precedence over the resolver.
        wolf.tame(new net.minecraft.server.level.ServerPlayer(null, null, new com.mojang.authlib.GameProfile(vanilla, "Vanilla")));
        assertEquals(vanilla, Ownership.owner(wolf));

        // A resolved owner makes the mob a pet: its starting points are granted once.
        Ledger.init(Ledger.data(cow), 1, 0);
        LevelboundProgression.claim(cow);
        // The second claim grants nothing, so points stay at the single grant of 6.
        LevelboundProgression.claim(cow);
        assertEquals(6, Ledger.data(cow).getLong("points"));
    }
}
