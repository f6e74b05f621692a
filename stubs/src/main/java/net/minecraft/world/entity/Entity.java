// Stand-in for Minecraft's Entity: a thing with an id, a position in a level and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED }

    private static int nextId = 1;

    private final int id = nextId++;
    /**
     * Never saved here; NeoForge writes it with the entity's saved data.
     */
    private final CompoundTag persistentData = new CompoundTag();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;
    private RemovalReason removalReason;

    protected Entity(Level level) {
        this.level = level;
    }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public CompoundTag getPersistentData() { return persistentData; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public boolean isRemoved() { return removalReason != null; }
    public boolean isAlive() { return !isRemoved(); }

    protected void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public void setPos(Level level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other.x, other.y, other.z));
    }

    /** Takes the entity out of its level, which tells the game bus that it left. */
    public void remove(RemovalReason reason) {
        if (isRemoved()) return;
        removalReason = reason;
        ((ServerLevel) level).removeEntity(this);
    }
}
