/*
 * Tracks a level and six stats for server players and, while the mob option is on, for mobs, keeps
 * them in entity data through Ledger, and turns them into attribute modifiers. register wires the
 * event listeners. Joining initializes an entity, and vanilla XP gains and kills feed earn, which
 * levels up through Ledger and then has refresh rewrite the modifiers. Tick, heal and damage
 * listeners apply vitality, precision and resistance straight to health and damage amounts. Stats
 * are read only after initialize has created the data, so earn, xp and tick call it first, and
 * refresh does nothing for entities without data.
 */
package com.pribefen.levelbound.core;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class LevelboundProgression {
    /**
     * Call this once, since each call adds another full set of listeners and every effect would
     * then apply twice. Death and drop listeners use LOWEST priority so they run after other
     * listeners on those events.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(LevelboundProgression::join);
        NeoForge.EVENT_BUS.addListener(LevelboundProgression::clonePlayer);
        NeoForge.EVENT_BUS.addListener(LevelboundProgression::tick);
        NeoForge.EVENT_BUS.addListener(LevelboundProgression::damage);
        NeoForge.EVENT_BUS.addListener(LevelboundProgression::heal);
        NeoForge.EVENT_BUS.addListener((PlayerXpEvent.XpChange event) -> { if (event.getEntity() instanceof ServerPlayer player) xp(player, event.getAmount()); });
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, LevelboundProgression::death);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, LevelboundProgression::experienceDrop);
    }

    /**
     * && binds tighter than ||, so a server player is always eligible and a mob is eligible only
     * while MOBS is on.
     */
    public static boolean eligible(LivingEntity entity) { return entity instanceof ServerPlayer || entity instanceof Mob && LevelboundConfig.value(LevelboundConfig.MOBS); }

    /**
     * Creation happens once per entity, guarded by Ledger.initialized. Later calls only re-run
     * claim and refresh.
     */
    public static void initialize(LivingEntity entity) {
        // A loaded entity that is no longer eligible sheds the bonus modifiers it was saved with.
        if (!eligible(entity)) { refresh(entity); return; }
        var data = Ledger.data(entity);
        boolean created = !Ledger.initialized(entity);
        // Health is read before refresh changes max health, so a new mob can keep the same
        // fraction of its health.
        float oldHealth = entity.getHealth(), oldMax = entity.getMaxHealth();
        if (created) {
            boolean pet = entity instanceof Mob mob && Ownership.owner(mob) != null;
            // Taking min and max tolerates swapped bounds: WILD_MIN 5 and WILD_MAX 3 give the
            // range 3..5 via nextInt(3).
            int minimum = Math.min(LevelboundConfig.value(LevelboundConfig.WILD_MIN), LevelboundConfig.value(LevelboundConfig.WILD_MAX));
            int maximum = Math.max(LevelboundConfig.value(LevelboundConfig.WILD_MIN), LevelboundConfig.value(LevelboundConfig.WILD_MAX));
            // Wild mobs roll a level, while pets and players start at level 1.
            int level = entity instanceof Mob && !pet ? minimum + entity.getRandom().nextInt(maximum - minimum + 1) : 1;
            // Players start with START points and mobs with none. Pets get theirs later through
            // claim.
            Ledger.init(data, level, entity instanceof ServerPlayer ? LevelboundConfig.value(LevelboundConfig.START) : 0);
            // A wild mob at level 4 gets the reward for 3 levels, spread over its stats at once.
            if (entity instanceof Mob mob && !pet) distribute(mob, Rules.reward(level - 1, LevelboundConfig.value(LevelboundConfig.WILD_POINTS)));
        }
        // Runs on every call, so a mob tamed after creation still receives its one-time pet
        // points.
        if (entity instanceof Mob mob) claim(mob);
        refresh(entity);
        // This applies only on creation, so reloaded mobs keep their saved health. For example,
        // 20/20 health with max raised to 30 gives 20/20*30 = 30. Math.max(1, oldMax) avoids
        // dividing by a max below 1.
        if (created && entity instanceof Mob) entity.setHealth(Math.min(entity.getMaxHealth(), oldHealth / Math.max(1, oldMax) * entity.getMaxHealth()));
    }

    /**
     * Every living entity goes through here, so ineligible ones loaded with data have their
     * modifiers stripped.
     */
    private static void join(EntityJoinLevelEvent event) { if (!event.getLevel().isClientSide() && event.getEntity() instanceof LivingEntity living) initialize(living); }

    /**
     * Carries the ledger to the new player entity, then rebuilds its modifiers. After a death the
     * player is refilled to a max that includes the bonuses.
     */
    private static void clonePlayer(PlayerEvent.Clone event) {
        copy(event.getOriginal().getPersistentData(), event.getEntity().getPersistentData());
        if (event.getEntity() instanceof ServerPlayer player) {
            refresh(player);
            if (event.isWasDeath()) player.setHealth(player.getMaxHealth());
        }
    }

    /**
     * A one-time grant of PET_START points, guarded by the "claimed" flag. It does nothing for
     * unowned mobs.
     */
    public static void claim(Mob mob) {
        var data = Ledger.data(mob);
        if (Ownership.owner(mob) == null || data.getBoolean("claimed")) return;
        data.putBoolean("claimed", true);
        data.putLong("points", Rules.add(data.getLong("points"), LevelboundConfig.value(LevelboundConfig.PET_START)));
        Ledger.changed(data);
    }

    // Bit i of the mask marks stat i as usable; players can use all six.
    public static int supported(LivingEntity entity) {
        // 63 sets all six bits.
        if (entity instanceof ServerPlayer) return 63;
        // Bits 2, 3 and 5 mean every mob can use constitution, vitality and resistance.
        int mask = 0b101100;
        if (entity instanceof RangedAttackMob || entity instanceof Ghast || entity instanceof WitherBoss) mask |= 1 << 4;
        if (entity.getAttribute(Attributes.ATTACK_DAMAGE) != null) mask |= 1;
        // A mob with attack damage and movement speed that does not shoot gets 0b101111 = 47,
        // which is five stats.
        if (entity.getAttribute(Attributes.MOVEMENT_SPEED) != null || entity.getAttribute(Attributes.FLYING_SPEED) != null) mask |= 1 << 1;
        return mask;
    }

    /**
     * Splits amount evenly over the supported stats. The remainder goes one point each to the
     * first supported stats visited from a random start, wrapping around. For example, 7 points
     * over 5 stats gives base 1 and remainder 2, so two stats get 2 and three get 1.
     */
    private static void distribute(Mob mob, long amount) {
        var data = Ledger.data(mob);
        int mask = supported(mob), supported = Integer.bitCount(mask);
        if (supported == 0) return;
        int start = mob.getRandom().nextInt(Rules.COUNT);
        long base = amount / supported, remainder = amount % supported;
        for (int offset = 0; offset < Rules.COUNT; offset++) {
            int stat = (start + offset) % Rules.COUNT;
            // remainder-- is only evaluated for supported stats, so unsupported slots never use up
            // remainder.
            if ((mask & 1 << stat) != 0) data.putLong("stat_" + stat, Rules.add(data.getLong("stat_" + stat), base + (remainder-- > 0 ? 1 : 0)));
        }
        Ledger.changed(data);
    }

    public static void xp(ServerPlayer player, int amount) {
        // Only positive gains count, so spending XP never lowers progression. Spectators earn
        // nothing.
        if (amount <= 0 || player.isSpectator()) return;
        initialize(player);
        earn(player, amount);
    }

    public static void earn(LivingEntity entity, double amount) {
        if (!eligible(entity)) return;
        initialize(entity);
        boolean player = entity instanceof ServerPlayer;
        // Ledger.earn returns how many levels were gained. Players and mobs use separate
        // first-level and growth curves but share PER_LEVEL.
        long levels = Ledger.earn(Ledger.data(entity), amount,
                player ? LevelboundConfig.value(LevelboundConfig.FIRST) : LevelboundConfig.value(LevelboundConfig.MOB_FIRST),
                player ? LevelboundConfig.value(LevelboundConfig.GROWTH) : LevelboundConfig.value(LevelboundConfig.MOB_GROWTH),
                LevelboundConfig.value(LevelboundConfig.PER_LEVEL));
        if (levels > 0) {
            // Wild mobs spend all their points into random stats on leveling, while pets and
            // players keep their points.
            if (entity instanceof Mob mob && Ownership.owner(mob) == null) {
                var data = Ledger.data(mob); distribute(mob, data.getLong("points")); data.putLong("points", 0);
            }
            refresh(entity);
        }
    }

    /**
     * Rebuilds every modifier from the stored level and stats. An entity that has data but is no
     * longer eligible loses all of them.
     */
    public static void refresh(LivingEntity entity) {
        if (!Ledger.initialized(entity)) return;
        if (!eligible(entity)) { remove(entity); return; }
        // Stat order: 0 strength, 1 dexterity, 2 constitution, 3 vitality, 4 precision, 5 resistance.
        long[] stats = Ledger.stats(Ledger.data(entity));
        // Non-additive bonuses are ADD_MULTIPLIED_TOTAL. With level 3 and HP_LEVEL 0.05, max
        // health rises by 10% of its total.
        bonus(entity, Attributes.MAX_HEALTH, "level", (Ledger.level(Ledger.data(entity)) - 1) * LevelboundConfig.value(LevelboundConfig.HP_LEVEL), false);
        bonus(entity, Attributes.MAX_HEALTH, "constitution", stats[2] * LevelboundConfig.value(LevelboundConfig.CON_HEALTH), false);
        bonus(entity, Attributes.ATTACK_DAMAGE, "strength", stats[0] * LevelboundConfig.value(LevelboundConfig.STRENGTH), false);
        bonus(entity, Attributes.ATTACK_SPEED, "dex_attack", stats[1] * LevelboundConfig.value(LevelboundConfig.DEX_ATTACK), false);
        bonus(entity, Attributes.MOVEMENT_SPEED, "dex_move", stats[1] * LevelboundConfig.value(LevelboundConfig.DEX_MOVE), false);
        bonus(entity, Attributes.FLYING_SPEED, "dex_fly", stats[1] * LevelboundConfig.value(LevelboundConfig.DEX_MOVE), false);
        bonus(entity, NeoForgeMod.SWIM_SPEED, "dex_swim", stats[1] * LevelboundConfig.value(LevelboundConfig.DEX_MOVE), false);
        // Resistance bonuses are flat additions instead.
        bonus(entity, Attributes.ARMOR, "res_armor", stats[5] * LevelboundConfig.value(LevelboundConfig.RES_ARMOR), true);
        bonus(entity, Attributes.ARMOR_TOUGHNESS, "res_tough", stats[5] * LevelboundConfig.value(LevelboundConfig.RES_TOUGH), true);
        bonus(entity, Attributes.KNOCKBACK_RESISTANCE, "res_knock", stats[5] * LevelboundConfig.value(LevelboundConfig.RES_KNOCK), true);
        // Clamps health when max health has dropped.
        entity.setHealth(Math.min(entity.getHealth(), entity.getMaxHealth()));
    }

    /**
     * Removing the legacy-namespace id first keeps modifiers from old saves from stacking with the
     * current ones.
     */
    private static void bonus(LivingEntity entity, Holder<Attribute> type, String path, double amount, boolean additive) {
        var instance = entity.getAttribute(type);
        if (instance == null) return;
        var id = ResourceLocation.fromNamespaceAndPath("levelbound", "status/" + path);
        instance.removeModifier(ResourceLocation.fromNamespaceAndPath(LegacyMigration.MOD_ID, "status/" + path));
        var operation = additive ? AttributeModifier.Operation.ADD_VALUE : AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL;
        var current = instance.getModifier(id);
        // An identical modifier is left in place, so repeated refreshes cause no attribute churn.
        if (current != null && current.amount() == amount && current.operation() == operation) {
            return;
        }
        if (current != null) {
            instance.removeModifier(id);
        }
        // A zero bonus leaves no modifier at all.
        if (amount != 0) {
            instance.addPermanentModifier(new AttributeModifier(id, amount, operation));
        }
    }

    /**
     * Scans every registered attribute and removes modifiers in both namespaces. The ids are
     * collected into a list before removal so the modifier collection is not changed while it is
     * being streamed.
     */
    private static void remove(LivingEntity entity) {
        for (var type : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
            var instance = entity.getAttribute(type);
            if (instance != null) instance.getModifiers().stream().map(AttributeModifier::id).filter(id -> id.getNamespace().equals("levelbound")||id.getNamespace().equals(LegacyMigration.MOD_ID)).toList().forEach(instance::removeModifier);
        }
    }

    private static void tick(EntityTickEvent.Post event) {
        // Runs once per 20 ticks per entity. Adding the id staggers entities across ticks, and
        // floorMod keeps the result non-negative even if the sum overflows. For example, id 7 at
        // tickCount 13 gives 20 mod 20 = 0.
        if (!(event.getEntity() instanceof LivingEntity entity) || entity.level().isClientSide || !eligible(entity) || !entity.isAlive() || Math.floorMod(entity.tickCount + entity.getId(), 20) != 0) return;
        // Catches entities that became eligible after joining, such as mobs once MOBS is turned
        // on.
        if (!Ledger.initialized(entity)) initialize(entity);
        if (entity instanceof Mob mob) claim(mob);
        var data = Ledger.data(entity);
        if (entity.getHealth() >= entity.getMaxHealth()) return;
        long vitality = Ledger.stats(data)[3];
        // Divided by the heal multiplier, which the heal listener applies again.
        if (vitality > 0) entity.heal((float) (BalanceRules.regeneration(vitality, entity.getMaxHealth(), LevelboundConfig.value(LevelboundConfig.VIT_PASSIVE), LevelboundConfig.value(LevelboundConfig.VIT_PERCENT)) / (1 + vitality * LevelboundConfig.value(LevelboundConfig.VIT_HEAL))));
    }

    private static void heal(LivingHealEvent event) {
        LivingEntity entity = event.getEntity();
        if (!entity.level().isClientSide && eligible(entity) && Ledger.initialized(entity) && event.getAmount() > 0) {
            // Every heal is scaled by 1 + vitality*VIT_HEAL. Capping at Float.MAX_VALUE stops a
            // huge product from becoming infinity.
            event.setAmount((float) Math.min(Float.MAX_VALUE, event.getAmount() * (1 + Ledger.stats(Ledger.data(entity))[3] * LevelboundConfig.value(LevelboundConfig.VIT_HEAL))));
        }
    }

    private static void damage(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide || event.getAmount() <= 0) return;
        // Step one: an eligible attacker's precision boosts projectile damage. This happens before
        // the target's guard is applied.
        if (event.getSource().getEntity() instanceof LivingEntity attacker && eligible(attacker) && Ledger.initialized(attacker) && event.getSource().is(DamageTypeTags.IS_PROJECTILE)) {
            event.setAmount((float) Math.min(Float.MAX_VALUE, event.getAmount() * (1 + Ledger.stats(Ledger.data(attacker))[4] * LevelboundConfig.value(LevelboundConfig.PRECISION))));
        }
        LivingEntity target = event.getEntity();
        // Step two: the target's resistance guard, capped by RES_GUARD_CAP, cuts damage
        // multiplicatively. Sources that bypass armor or invulnerability skip it.
        if (eligible(target) && Ledger.initialized(target) && !event.getSource().is(DamageTypeTags.BYPASSES_ARMOR) && !event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            double guard = BalanceRules.guard(Ledger.stats(Ledger.data(target))[5], LevelboundConfig.value(LevelboundConfig.RES_GUARD), LevelboundConfig.value(LevelboundConfig.RES_GUARD_CAP));
            event.setAmount((float)(event.getAmount() * (1 - guard)));
        }
    }

    private static void death(LivingDeathEvent event) {
        // Only wild mobs count. The killer must be a player or a mob, and self and allied kills
        // are excluded.
        if (!(event.getEntity() instanceof Mob victim) || victim.level().isClientSide || !LevelboundConfig.value(LevelboundConfig.MOBS)) return;
        if (Ownership.owner(victim) != null) return;
        var source = event.getSource().getEntity();
        if (!(source instanceof ServerPlayer) && !(source instanceof Mob) || source == victim || source.isAlliedTo(victim)) return;
        var data = Ledger.data(victim);
        // The flag stops a second death event on the same mob from paying out twice.
        if (data.getBoolean("deathAwarded")) return;
        data.putBoolean("deathAwarded", true);
        // Uses base max health, which excludes level bonuses, and scales it by the victim's level.
        double amount = Rules.killXP(victim.getAttributeBaseValue(Attributes.MAX_HEALTH), victim instanceof Enemy) * Rules.xpMultiplier(Ledger.level(data), LevelboundConfig.value(LevelboundConfig.XP_PER_MOB_LEVEL));
        // A killing mob takes the full amount. The player earns nothing here, since player
        // progress comes from vanilla XP.
        if (source instanceof Mob killer) { earn(killer, amount); return; }
        ServerPlayer player = (ServerPlayer) source;
        if (player.isSpectator()) return;
        double range = LevelboundConfig.value(LevelboundConfig.RANGE);
        // The box is a coarse filter and distanceToSqr gives the exact sphere. Only living pets
        // owned by this player count.
        List<Mob> pets = player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(range),
                pet -> pet.isAlive() && player.getUUID().equals(Ownership.owner(pet)) && player.distanceToSqr(pet) <= range * range);
        // For example, 30 XP with SHARE 0.5 and 3 pets gives each pet 5.
        if (!pets.isEmpty()) for (Mob pet : pets) earn(pet, amount * LevelboundConfig.value(LevelboundConfig.SHARE) / pets.size());
    }

    public static void experienceDrop(LivingExperienceDropEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.level().isClientSide || !LevelboundConfig.value(LevelboundConfig.MOBS) || !Ledger.initialized(mob)) return;
        // Scales the vanilla drop by the mob's level.
        event.setDroppedExperience(Rules.droppedXP(event.getDroppedExperience(), Ledger.level(Ledger.data(mob)), LevelboundConfig.value(LevelboundConfig.XP_PER_MOB_LEVEL)));
    }

    public static void copy(CompoundTag source, CompoundTag target) {
        // Copies only the ledger compound, as a deep copy. When the source has no data, the target
        // keeps what it has.
        if (Ledger.hasData(source)) target.put(Ledger.KEY, Ledger.data(source).copy());
    }

    private LevelboundProgression() {}
}
