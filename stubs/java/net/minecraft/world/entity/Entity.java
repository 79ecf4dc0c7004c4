// Stand-in for Minecraft's Entity: identity, position, persistent data and a name, in one level; saved to NBT and loaded again.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    public int tickCount;
    private boolean removed;
    private CompoundTag persistentData = new CompoundTag();
    private Component customName;
    protected final RandomSource random = RandomSource.create();

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public float getYRot() { return yRot; }
    public void setYRot(float value) { yRot = value; }
    public float getXRot() { return xRot; }
    public void setXRot(float value) { xRot = value; }
    public CompoundTag getPersistentData() { return persistentData; }
    public RandomSource getRandom() { return random; }

    public void setCustomName(Component name) { customName = name; }
    public Component getName() { return customName != null ? customName : Component.translatable(type.getDescriptionId()); }
    /**
     * Only the name here; the game also applies team formatting and a hover event.
     */
    public MutableComponent getDisplayName() { return Component.empty().append(getName()); }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean isSpectator() { return false; }
    /**
     * Always false here; the game compares scoreboard teams.
     */
    public boolean isAlliedTo(Entity other) { return false; }
    /**
     * Always false here; the game checks the entity's vehicle and its passengers.
     */
    public boolean isPassenger() { return false; }
    public boolean isVehicle() { return false; }

    public AABB getBoundingBox() {
        double half = type.width() / 2;
        return new AABB(x - half, y, z - half, x + half, y + type.height(), z + half);
    }
    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void tick() { tickCount++; }

    /** The UUID and the persistent data, then what the subclasses save. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position, rotation and custom name are not saved here, unlike the game.
        tag.putUUID("UUID", uuid);
        tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        uuid = tag.getUUID("UUID");
        persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
}
