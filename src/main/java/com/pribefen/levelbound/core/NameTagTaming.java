/*
 * Handles right-clicks with a named Name Tag that tame a mob, and stores the owner and flags in
 * the mob's ledger data. It then shapes combat around that data. Hits from a managed mob on
 * anything friendly are cancelled. Hits between an owner or pet and another entity let nearby pets
 * attack that entity for 600 ticks. authorize writes combatTarget and combatUntil, and the public
 * allowedTarget reads them back. Mobs that are neither tamable animals nor horses get a Follow
 * goal, which join re-adds when a saved mob loads. None of this runs until register has subscribed
 * the handlers.
 */
package com.pribefen.levelbound.core;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Lets players tame mobs with a named Name Tag and makes the tamed mobs follow and defend them. */
public final class NameTagTaming {
    /**
     * Holds the mobs that already have a Follow goal, so a second install, such as after taming
     * and then a level join, adds nothing; weak keys let mobs that are gone from the world drop
     * out.
     */
    private static final Set<Mob> installed = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Interaction handlers run at lowest priority, after other listeners; the damage handler runs
     * at highest priority, so friendly hits are cancelled before other listeners act on them.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, NameTagTaming::interact);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, NameTagTaming::interactSpecific);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, NameTagTaming::join);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, NameTagTaming::damage);
    }

    /**
     * Only mobs whose ledger has the nameTagTamed flag count; hasData is checked first so mobs
     * without ledger data return false.
     */
    public static boolean managed(Mob mob) {
        CompoundTag root = mob.getPersistentData();
        return Ledger.hasData(root) && Ledger.data(mob).getBoolean("nameTagTamed");
    }

    /**
     * Returns true when the click is a named Name Tag on a mob and has been consumed, even if
     * taming was refused; false lets the interaction go on normally.
     */
    private static boolean tryTame(PlayerInteractEvent event, Entity rawTarget) {
        // Clicking a part of a multipart entity acts on its parent mob.
        var target = rawTarget instanceof PartEntity<?> part ? part.getParent() : rawTarget;
        ItemStack stack = event.getItemStack();
        if (!(target instanceof Mob mob) || !stack.is(Items.NAME_TAG)
                || stack.get(DataComponents.CUSTOM_NAME) == null) return false;
        // The client only reports the click as handled; all state changes happen on the server.
        if (event.getLevel().isClientSide) return true;
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isSpectator()
                || !mob.isAlive() || mob.isRemoved()) return true;

        UUID existing = Ownership.owner(mob);
        // The current owner may rename the mob without a level check; the tag is used up except in
        // creative mode.
        if (player.getUUID().equals(existing)) {
            mob.setCustomName(stack.get(DataComponents.CUSTOM_NAME));
            mob.setPersistenceRequired();
            if (!player.getAbilities().instabuild) stack.shrink(1);
            return true;
        }

        LevelboundProgression.initialize(player);
        LevelboundProgression.initialize(mob);
        // Both sides are initialized first so that their levels exist before they are compared.
        long playerLevel = Ledger.level(Ledger.data(player));
        long mobLevel = Ledger.level(Ledger.data(mob));
        // Taming needs no existing owner and a player level above both 1 and the mob's level:
        // player 5 against mob 3 passes, player 1 against mob 0 fails because 1 is not above 1.
        if (!TamingRules.allowed(player.getUUID(), existing, playerLevel, mobLevel)) {
            player.sendSystemMessage(Component.translatable(
                    existing != null ? "levelbound.rpg.tame.owned" : "levelbound.rpg.tame.level",
                            mobLevel, playerLevel));
            return true;
        }

        // Health is kept across the refresh below, clamped to the new maximum: 18 health with a
        // new maximum of 12 becomes 12.
        float preservedHealth = mob.getHealth();
        if (mob instanceof TamableAnimal pet) {
            pet.tame(player);
            pet.setOrderedToSit(false);
        } else if (mob instanceof AbstractHorse horse) {
            horse.tameWithName(player);
        }
        CompoundTag data = Ledger.data(mob);
        data.putUUID("nameTagOwner", player.getUUID());
        data.putBoolean("nameTagTamed", true);
        // Only mobs that are neither tamable animals nor horses get the Follow goal, since those
        // two kinds were given a vanilla owner above.
        data.putBoolean("genericCompanion",
                !(mob instanceof TamableAnimal) && !(mob instanceof AbstractHorse));
        Ledger.changed(data);
        mob.setCustomName(stack.get(DataComponents.CUSTOM_NAME));
        mob.setPersistenceRequired();
        // Clearing the target and path stops any attack or movement the mob had before being
        // tamed.
        mob.setTarget(null);
        mob.getNavigation().stop();
        LevelboundProgression.claim(mob);
        LevelboundProgression.refresh(mob);
        mob.setHealth(Math.min(preservedHealth, mob.getMaxHealth()));
        // install runs after the flags are written, because it checks nameTagTamed and
        // genericCompanion.
        install(mob);
        if (!player.getAbilities().instabuild) stack.shrink(1);
        mob.level().broadcastEntityEvent(mob, (byte) 7);
        player.sendSystemMessage(Component.translatable(
                "levelbound.rpg.tame.success", mob.getDisplayName()));
        return true;
    }

    private static void interact(PlayerInteractEvent.EntityInteract event) {
        // Both entity-interaction events are handled, and cancelling with SUCCESS keeps the
        // vanilla interaction from also running.
        if (tryTame(event, event.getTarget())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    private static void interactSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (tryTame(event, event.getTarget())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    /**
     * Goals are not saved with a mob, so generic companions that are loaded from disk get Follow
     * again here on the server.
     */
    private static void join(EntityJoinLevelEvent event) {
        if (!event.getLevel().isClientSide() && event.getEntity() instanceof Mob mob) {
            install(mob);
        }
    }

    /**
     * True when the target is the owner, or a mob with the same owner; an ownerless mob or a null
     * target gives false.
     */
    public static boolean friendly(Mob mob, Entity target) {
        UUID owner = Ownership.owner(mob);
        if (owner == null || target == null) return false;
        return owner.equals(target.getUUID())
                || (target instanceof Mob other && owner.equals(Ownership.owner(other)));
    }

    /**
     * Unmanaged mobs are not restricted. A managed mob never targets friends. It may target an
     * entity it was authorized against until combatUntil. Otherwise it may target only an entity
     * that hurt its owner, or was hurt by its owner, within the last 600 ticks, and the owner must
     * be in the mob's level.
     */
    public static boolean allowedTarget(Mob mob, LivingEntity target) {
        if (target == null || !managed(mob)) return true;
        if (friendly(mob, target)) return false;
        CompoundTag data = Ledger.data(mob);
        if (data.hasUUID("combatTarget") && data.getUUID("combatTarget").equals(target.getUUID())
                && mob.level().getGameTime() <= data.getLong("combatUntil")) return true;
        UUID owner = Ownership.owner(mob);
        Player player = owner == null ? null : mob.level().getPlayerByUUID(owner);
        return player != null && ((player.getLastHurtByMob() == target
                        && player.tickCount - player.getLastHurtByMobTimestamp() <= 600)
                || (player.getLastHurtMob() == target
                        && player.tickCount - player.getLastHurtMobTimestamp() <= 600));
    }

    /**
     * Records the target and an expiry 600 game ticks ahead; allowedTarget honors these until that
     * tick.
     */
    private static void authorize(Mob pet, LivingEntity target) {
        if (!managed(pet) || friendly(pet, target) || !target.isAlive()) return;
        CompoundTag data = Ledger.data(pet);
        data.putUUID("combatTarget", target.getUUID());
        data.putLong("combatUntil", pet.level().getGameTime() + 600L);
        pet.setTarget(target);
    }

    private static void damage(LivingIncomingDamageEvent event) {
        LivingEntity damaged = event.getEntity();
        // Client-side events and hits of zero or less are ignored.
        if (damaged.level().isClientSide || event.getAmount() <= 0.0F) return;
        Entity source = event.getSource().getEntity();
        // A managed mob hitting its owner or a fellow pet has the damage cancelled outright.
        if (source instanceof Mob attacker && managed(attacker) && friendly(attacker, damaged)) {
            event.setCanceled(true);
            return;
        }
        if (!(source instanceof LivingEntity aggressor)) return;
        // A pet that is hit may strike back. A player who is hit calls in their nearby pets. A
        // player who hits a mob they don't own also calls in their pets, so pets never join an
        // attack on their owner's own pets.
        if (damaged instanceof Mob pet && managed(pet)) authorize(pet, aggressor);
        if (damaged instanceof ServerPlayer player) defend(player, aggressor);
        if (aggressor instanceof ServerPlayer attacker && damaged instanceof Mob pet
                && !friendlyTo(attacker, pet)) defend(attacker, damaged);
    }

    private static boolean friendlyTo(ServerPlayer player, Mob pet) {
        return player.getUUID().equals(Ownership.owner(pet));
    }

    /**
     * Searches a box reaching 24 blocks around the player for living managed mobs the player owns.
     */
    private static void defend(ServerPlayer player, LivingEntity target) {
        for (Mob pet : player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(24.0),
                candidate -> candidate.isAlive() && managed(candidate)
                        && player.getUUID().equals(Ownership.owner(candidate)))) {
            authorize(pet, target);
        }
    }

    /**
     * Skips mobs that are not name-tag tamed or not generic companions; installed.add returns
     * false for a mob that already has the goal.
     */
    private static void install(Mob mob) {
        if (!managed(mob) || !Ledger.data(mob).getBoolean("genericCompanion")
                || !installed.add(mob)) return;
        mob.goalSelector.addGoal(1, new Follow(mob));
    }

    /**
     * Walks a generic companion to its owner while it has no target and is neither riding nor
     * being ridden.
     */
    private static final class Follow extends Goal {
        private final Mob mob;
        private LivingEntity owner;
        private int timer;
        Follow(Mob mob) {
            this.mob = mob;
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }
        @Override public boolean canUse() {
            UUID id = Ownership.owner(mob);
            // The owner is looked up again each time, and only in the mob's own level, so an owner
            // elsewhere leaves the goal idle.
            owner = id == null ? null : mob.level().getPlayerByUUID(id);
            return owner != null && owner.isAlive() && !owner.isSpectator()
                    && mob.getTarget() == null && !mob.isPassenger() && !mob.isVehicle()
                    && mob.distanceToSqr(owner) > 16.0;
        }
        @Override public boolean canContinueToUse() {
            return owner != null && owner.isAlive() && !owner.isSpectator()
                    && mob.getTarget() == null && !mob.isPassenger() && !mob.isVehicle()
                    && mob.distanceToSqr(owner) > 6.25;
        }
        @Override public void start() { timer = 0; }
        @Override public void stop() { mob.getNavigation().stop(); owner = null; }
        @Override public void tick() {
            if (owner == null) return;
            mob.getLookControl().setLookAt(owner, 10.0F, mob.getMaxHeadXRot());
            // timer starts at 0, so the first tick paths at once; after that the path is renewed
            // every 10 ticks at 1.1 times normal speed.
            if (--timer <= 0) {
                timer = 10;
                mob.getNavigation().moveTo(owner, 1.1);
            }
        }
    }

    private NameTagTaming() {}
}
