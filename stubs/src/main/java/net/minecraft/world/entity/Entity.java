// Stand-in for Minecraft: net.minecraft.world.entity.Entity (anything that lives in a level); Fabric API injects AttachmentTarget.
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements AttachmentTarget {
    private static final AtomicInteger NAECHSTE_ID = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;
    private final int id = NAECHSTE_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    public int tickCount;
    private RemovalReason removalReason;
    private EntityInLevelCallback levelCallback = EntityInLevelCallback.NULL;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public String getStringUUID() { return uuid.toString(); }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public void setPos(double x, double y, double z) { setPos(new Vec3(x, y, z)); }
    public void setPos(Vec3 p) { this.position = p; levelCallback.onMove(); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float r) { yRot = r; }
    public void setXRot(float r) { xRot = r; }

    /** Ein Spieltakt (die Welt zaehlt tickCount vorher hoch). */
    public void tick() {}

    private boolean shiftKeyDown;
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }

    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill(net.minecraft.server.level.ServerLevel level) { remove(RemovalReason.KILLED); }

    protected void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        levelCallback.onRemove(reason);
    }

    public void setLevelCallback(EntityInLevelCallback callback) { this.levelCallback = callback; }

    public Component getName() {
        var id = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return Component.literal(id == null ? getClass().getSimpleName() : id.getPath());
    }

    public Component getDisplayName() { return getName(); }

    /** Meldung an das Wesen (nur Spieler zeigen sie). */
    public void sendSystemMessage(Component message) {}

    protected void readAdditionalSaveData(ValueInput input) {}
    protected void addAdditionalSaveData(ValueOutput output) {}

    public void saveWithoutId(ValueOutput output) {
        output.putDouble("x", position.x);
        output.putDouble("y", position.y);
        output.putDouble("z", position.z);
        output.putString("UUID", uuid.toString());
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        setPos(input.getDoubleOr("x", 0), input.getDoubleOr("y", 0), input.getDoubleOr("z", 0));
        input.getString("UUID").ifPresent(u -> uuid = UUID.fromString(u));
        readAdditionalSaveData(input);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
