// Stand-in for Minecraft's Mob: a target, goals run each tick, navigation, and revenge on an attacker.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    private LivingEntity target;
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public int getMaxHeadXRot() { return 40; }
    public void setPersistenceRequired() { persistenceRequired = true; }

    /** A mob that can attack turns on whatever hurt it. */
    @Override public boolean hurt(DamageSource source, float amount) {
        boolean hurt = super.hurt(source, amount);
        // Any mob with attack damage retaliates here; in the game only mobs with a revenge goal
        // do.
        if (hurt && isAlive() && getAttribute(Attributes.ATTACK_DAMAGE) != null
                && source.getEntity() instanceof LivingEntity attacker && attacker != this) setTarget(attacker);
        return hurt;
    }

    /** Melee: hurts the target with this mob's attack damage. */
    public boolean doHurtTarget(Entity other) {
        // No knockback or weapon enchantments here, unlike the game.
        return other instanceof LivingEntity living && living.hurt(DamageSource.mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Override public void tick() {
        super.tick();
        if (target != null && (!target.isAlive() || target.level() != level())) setTarget(null);
        goalSelector.tick();
        navigation.tick();
    }
}
