// Stand-in for Minecraft's LivingEntity: attributes, health kept within max health, hurt/heal/death with NeoForge's events, saving both.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private static final List<Holder<Attribute>> LIVING = List.of(Attributes.MAX_HEALTH, Attributes.KNOCKBACK_RESISTANCE,
            Attributes.MOVEMENT_SPEED, Attributes.ARMOR, Attributes.ARMOR_TOUGHNESS, Attributes.MAX_ABSORPTION, Attributes.STEP_HEIGHT,
            Attributes.SCALE, Attributes.GRAVITY, Attributes.SAFE_FALL_DISTANCE, Attributes.FALL_DAMAGE_MULTIPLIER, Attributes.JUMP_STRENGTH,
            NeoForgeMod.SWIM_SPEED);
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;
    private boolean dead;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        BuiltInRegistries.ATTRIBUTE.holders().filter(h -> LIVING.contains(h) || type.attributes().containsKey(h))
                .forEach(h -> attributes.put(h, new AttributeInstance(h)));
        type.attributes().forEach((h, value) -> attributes.get(h).setBaseValue(value));
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.get(attribute).getValue(); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.get(attribute).getBaseValue(); }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float value) { health = Math.max(0, Math.min(getMaxHealth(), value)); }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
    /** Like the game, lowers health to a maximum that has fallen since the last tick. */
    @Override public void tick() {
        if (health > getMaxHealth()) setHealth(getMaxHealth());
        super.tick();
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }
    /**
     * Same level only here; the game also casts a ray that blocks can stop.
     */
    public boolean hasLineOfSight(Entity other) { return other.level() == level(); }

    /** Listeners may change or cancel the amount; nothing heals a dead entity. */
    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (event.isCanceled() || event.getAmount() <= 0 || health <= 0) return;
        setHealth(health + event.getAmount());
    }

    /** Listeners see the damage before armour; cancelling prevents it. Returns whether damage was taken. */
    public boolean hurt(DamageSource source, float amount) {
        // No hurt cooldown here; the game ignores a repeat hit within half a second unless it is
        // larger.
        if (isRemoved() || health <= 0) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        // Only armour reduces damage here; the game also applies resistance, protection
        // enchantments and absorption.
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) amount = afterArmor(amount);
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker; lastHurtByMobTimestamp = tickCount;
            attacker.lastHurtMob = this; attacker.lastHurtMobTimestamp = attacker.tickCount;
        }
        if (amount <= 0) return false;
        setHealth(health - amount);
        if (health <= 0) die(source);
        return true;
    }

    /** Armour and toughness reduce damage; armour counts for at least a fifth and at most 20 points. */
    private float afterArmor(float damage) {
        double armor = getAttributeValue(Attributes.ARMOR), toughness = getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        double effective = Math.max(armor * 0.2, Math.min(20, armor - damage / (2 + toughness / 4)));
        return (float) (damage * (1 - effective / 25));
    }

    /** Posts the death (cancelling keeps the entity alive), pays the player killer its dropped XP, and removes the entity. */
    public void die(DamageSource source) {
        if (dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) { if (health <= 0) health = 1; return; }
        dead = true;
        System.out.println("[world] " + getName().getString() + " died");
        if (source.getEntity() instanceof Player killer) {
            LivingExperienceDropEvent drop = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, killer, getExperienceReward()));
            // Points go straight to the killer here; the game drops experience orbs in the world.
            if (!drop.isCanceled() && drop.getDroppedExperience() > 0) killer.giveExperiencePoints(drop.getDroppedExperience());
        }
        // Removed at once here; the game removes a dead mob after its death animation.
        if (!(this instanceof Player)) discard();
    }

    protected int getExperienceReward() { return 0; }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        CompoundTag saved = new CompoundTag();
        // Saved as a compound keyed by each holder's text; the game writes a list with an id for
        // each attribute.
        attributes.forEach((h, instance) -> saved.put(h.toString(), instance.save()));
        tag.put("attributes", saved);
        tag.putFloat("Health", health);
    }

    /** The attributes load first, so the loaded health is kept within the loaded maximum. */
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag saved = tag.getCompound("attributes");
        attributes.forEach((h, instance) -> { if (saved.contains(h.toString(), Tag.TAG_COMPOUND)) instance.load(saved.getCompound(h.toString())); });
        setHealth(tag.getFloat("Health"));
    }
}
