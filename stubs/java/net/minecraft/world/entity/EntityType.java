// Stand-in for Minecraft's EntityType: the kinds of entity the host can spawn, with their size and attributes.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * Base attributes are held by the type here; the game keeps them in a separate table of default
 * attributes.
 */
public final class EntityType<T extends Entity> {
    public static final Map<String, EntityType<?>> BY_NAME = new LinkedHashMap<>();
    /**
     * The factory is null, so create throws here; the game's player type creates nothing and
     * returns null.
     */
    public static final EntityType<Entity> PLAYER = new EntityType<>("player", null, 0.6f, 1.8f,
            Map.of(Attributes.ATTACK_DAMAGE, 1.0, Attributes.ATTACK_SPEED, 4.0, Attributes.MOVEMENT_SPEED, 0.1, Attributes.LUCK, 0.0,
                    Attributes.BLOCK_INTERACTION_RANGE, 4.5, Attributes.ENTITY_INTERACTION_RANGE, 3.0));
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", Zombie::new, 0.6f, 1.95f,
            Map.of(Attributes.ATTACK_DAMAGE, 3.0, Attributes.MOVEMENT_SPEED, 0.23, Attributes.ARMOR, 2.0));
    public static final EntityType<Skeleton> SKELETON = new EntityType<>("skeleton", Skeleton::new, 0.6f, 1.99f,
            Map.of(Attributes.ATTACK_DAMAGE, 2.0, Attributes.MOVEMENT_SPEED, 0.25));
    public static final EntityType<Wolf> WOLF = new EntityType<>("wolf", Wolf::new, 0.6f, 0.85f,
            Map.of(Attributes.MAX_HEALTH, 8.0, Attributes.ATTACK_DAMAGE, 4.0, Attributes.MOVEMENT_SPEED, 0.3));
    /**
     * Horse health and speed are fixed here; the game rolls each horse's own values.
     */
    public static final EntityType<Horse> HORSE = new EntityType<>("horse", Horse::new, 1.4f, 1.6f,
            Map.of(Attributes.MAX_HEALTH, 22.0, Attributes.MOVEMENT_SPEED, 0.225));
    public static final EntityType<Cow> COW = new EntityType<>("cow", Cow::new, 0.9f, 1.4f,
            Map.of(Attributes.MAX_HEALTH, 10.0, Attributes.MOVEMENT_SPEED, 0.2));

    private final ResourceLocation id;
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width, height;
    private final Map<Holder<Attribute>, Double> attributes;

    private EntityType(String name, BiFunction<EntityType<T>, Level, T> factory, float width, float height, Map<Holder<Attribute>, Double> attributes) {
        id = ResourceLocation.withDefaultNamespace(name);
        this.factory = factory; this.width = width; this.height = height; this.attributes = attributes;
        BY_NAME.put(name, this);
    }
    public T create(Level level) { return factory.apply(this, level); }
    public ResourceLocation id() { return id; }
    public String getDescriptionId() { return "entity.minecraft." + id.getPath(); }
    public float width() { return width; }
    public float height() { return height; }
    /** Base values beyond the living defaults; a listed attribute the living defaults lack is added. */
    public Map<Holder<Attribute>, Double> attributes() { return attributes; }
}
