// Stand-in for Minecraft's DamageSource: the type of damage, its direct cause and the entity responsible.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    /**
     * These types and tags are fixed here; the game reads damage types and their tags from
     * registries and data packs.
     */
    public static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());
    public static final DamageType PLAYER_ATTACK = new DamageType("player", Set.of());
    public static final DamageType ARROW = new DamageType("arrow", Set.of(DamageTypeTags.IS_PROJECTILE));
    public static final DamageType MAGIC = new DamageType("magic", Set.of(DamageTypeTags.BYPASSES_ARMOR));
    private final DamageType type;
    private final Entity direct, causing;

    public DamageSource(DamageType type, Entity direct, Entity causing) { this.type = type; this.direct = direct; this.causing = causing; }
    public static DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }
    public static DamageSource playerAttack(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }

    public DamageType type() { return type; }
    public Entity getEntity() { return causing; }
    public boolean is(TagKey<DamageType> tag) { return type.tags().contains(tag); }
}
