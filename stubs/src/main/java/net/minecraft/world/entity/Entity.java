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
    private int id = NAECHSTE_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create();

    public net.minecraft.util.RandomSource getRandom() { return random; }
    public int tickCount;
    private RemovalReason removalReason;
    private EntityInLevelCallback levelCallback = EntityInLevelCallback.NULL;

    /** Mit den Clients abgeglichene Werte. */
    protected final net.minecraft.network.syncher.SynchedEntityData entityData;
    /** Ohne Kollision mit Bloecken. */
    public boolean noPhysics;
    private boolean noGravity;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        var builder = new net.minecraft.network.syncher.SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    public net.minecraft.network.syncher.SynchedEntityData getEntityData() { return entityData; }

    /** Unterklassen melden hier ihre abgeglichenen Werte an. */
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}

    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    /** Kann anvisiert werden (Standard: nein). */
    public boolean isPickable() { return false; }

    /** Rechtsklick eines Spielers auf das Wesen. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, Vec3 location) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /**
     * Bewegt um v; am Boden steigt es waagrecht auf eine Zelle, deren Kollision hoechstens maxUpStep ueber den Fuessen
     * endet; nach unten bleibt es auf dem ersten festen Block zwischen Fuessen und Ziel stehen (ohne noPhysics).
     */
    public void move(MoverType type, Vec3 v) {
        // Only the block cells at the target's feet are checked, so walls never stop sideways
        // motion and horizontalCollision and fallDistance are never set here, unlike Minecraft,
        // which sweeps the whole bounding box against block shapes and updates both.
        Vec3 ziel = position.add(v);
        double fuss = position.y;
        // Wie im Spiel: eine niedrige Kante (Stufe, Stachelfalle) hebt das Wesen auf ihre Oberkante.
        if (!noPhysics && onGround && (v.x != 0 || v.z != 0) && level != null) {
            BlockPos vorn = BlockPos.containing(ziel.x, fuss, ziel.z);
            var shape = level.getBlockState(vorn).getCollisionShape(level, vorn);
            double oben = shape.isEmpty() ? fuss : vorn.getY() + shape.max(net.minecraft.core.Direction.Axis.Y);
            if (oben > fuss && oben - fuss <= maxUpStep()) {
                ziel = ziel.add(0, oben - fuss, 0);
                fuss = oben;
            }
        }
        if (!noPhysics && v.y < 0 && level != null) for (int y = (int) Math.floor(fuss); y >= (int) Math.floor(ziel.y); y--) {
            BlockPos unten = BlockPos.containing(ziel.x, y, ziel.z);
            var shape = level.getBlockState(unten).getCollisionShape(level, unten);
            if (!shape.isEmpty()) {
                double oben = unten.getY() + shape.max(net.minecraft.core.Direction.Axis.Y);
                if (ziel.y < oben && fuss >= oben - 1.0E-7) {
                    setPos(ziel.x, oben, ziel.z);
                    setDeltaMovement(deltaMovement.x, 0, deltaMovement.z);
                    onGround = true;
                    // Wie im Spiel: der Block unter den Fuessen erfaehrt den Tritt.
                    level.getBlockState(unten).getBlock().stepOn(level, unten, level.getBlockState(unten), this);
                    return;
                }
            }
        }
        if (v.y != 0) onGround = false;
        BlockPos vorher = blockPosition();
        setPos(ziel);
        // Wie im Spiel: wer am Boden geht und nicht schleicht, tritt auf den Block unter seinen Fuessen.
        if (onGround && !noPhysics && level != null && !isSteppingCarefully()) {
            BlockPos unten = BlockPos.containing(position.x, position.y - 0.2, position.z);
            level.getBlockState(unten).getBlock().stepOn(level, unten, level.getBlockState(unten), this);
        }
        // Wie im Spiel: wer am Boden in den naechsten Block tritt, macht einen Schritt (Spiel-Ereignis STEP).
        if (onGround && !noPhysics && level != null && !blockPosition().equals(vorher))
            level.gameEvent(net.minecraft.world.level.gameevent.GameEvent.STEP, position,
                    net.minecraft.world.level.gameevent.GameEvent.Context.of(this, level.getBlockState(blockPosition().below())));
    }

    /** Hoehe, die es beim Gehen hinaufsteigt (Standard: keine). */
    public float maxUpStep() { return 0.0F; }

    public double distanceToSqr(Vec3 p) { return position.distanceToSqr(p); }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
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

    /** Blickrichtung als Einheitsvektor aus Nick- und Gierwinkel. */
    public Vec3 getLookAngle() {
        double xr = Math.toRadians(xRot), yr = Math.toRadians(-yRot);
        double c = Math.cos(xr);
        return new Vec3(Math.sin(yr) * c, -Math.sin(xr), Math.cos(yr) * c);
    }
    public float getXRot() { return xRot; }
    public void setYRot(float r) { yRot = r; }
    public void setXRot(float r) { xRot = r; }
    public net.minecraft.world.phys.Vec2 getRotationVector() { return new net.minecraft.world.phys.Vec2(xRot, yRot); }

    /** Ein Spieltakt (die Welt zaehlt tickCount vorher hoch). */
    public void tick() { baseTick(); }

    /** Position vor dem Takt (die Welt setzt sie vor jedem tick). */
    public double xo, yo, zo;
    public float yRotO, xRotO;
    /** Beim letzten move seitlich angestossen. */
    public boolean horizontalCollision;

    public void setOldPos() { xo = position.x; yo = position.y; zo = position.z; }
    public void setOldRot() { yRotO = yRot; xRotO = xRot; }
    public void setOldPosAndRot() { setOldPos(); setOldRot(); }

    /** Zwischen alter und neuer Position. */
    public Vec3 getPosition(float partial) {
        return new Vec3(xo + (position.x - xo) * partial, yo + (position.y - yo) * partial, zo + (position.z - zo) * partial);
    }
    public float getYRot(float partial) { return partial == 1.0F ? yRot : yRotO + (yRot - yRotO) * partial; }
    public float getXRot(float partial) { return partial == 1.0F ? xRot : xRotO + (xRot - xRotO) * partial; }
    /** Blickrichtung zum Teiltakt. */
    public Vec3 getViewVector(float partial) {
        double xr = Math.toRadians(getXRot(partial)), yr = Math.toRadians(-getYRot(partial));
        double c = Math.cos(xr);
        return new Vec3(Math.sin(yr) * c, -Math.sin(xr), Math.cos(yr) * c);
    }

    /** Bewegung, wie der Server sie kennt. */
    public Vec3 getKnownMovement() { return getDeltaMovement(); }

    public float getBbWidth() { return type == null ? 0.6F : type.getWidth(); }
    public float getBbHeight() { return type == null ? 1.8F : type.getHeight(); }

    /**
     * Tests only the fluid in the block at the feet, while Minecraft tests a lava height it
     * measures each tick over the whole bounding box.
     */
    public boolean isInLava() { return level() != null && level().getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.LAVA); }

    /** Von anderen Wesen schiebbar. */
    public boolean isPushable() { return false; }

    // ---- Reiten ----
    private Entity vehicle;
    public Entity getVehicle() { return vehicle; }
    /**
     * Nothing in this class sets vehicle, so this is always false here, unlike Minecraft, where
     * startRiding sets it.
     */
    public boolean isPassenger() { return vehicle != null; }

    public String getScoreboardName() { return getStringUUID(); }

    /** Weiche Bewegung auf dem Client zwischen Server-Staenden. */
    protected InterpolationHandler createInterpolationHandler() { return LinearInterpolationHandler.create(this); }

    /** Grundtakt: Luftvorrat, Fallhoehe. */
    public void baseTick() {}

    /** Prueft, ob das Wesen verschwinden soll (nur Mobs). */
    public void checkDespawn() {}

    // ---- Bewegung, Boden, Luft ----
    private Vec3 deltaMovement = Vec3.ZERO;
    /**
     * Starts true here, while an entity in Minecraft starts off the ground.
     */
    private boolean onGround = true;
    private int airSupply = 300;
    public double fallDistance;

    /** Server-Seite: die Bewegung soll dem Client gemeldet werden. */
    public boolean syncVelocity;

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); }
    public void resetFallDistance() { fallDistance = 0; }
    /** Im Wasser: die Fuesse stecken in Wasser. */
    public boolean isInWater() { return level() != null && level().getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.WATER); }
    public boolean isSteppingCarefully() { return isShiftKeyDown(); }

    public void snapTo(double x, double y, double z, float yRot, float xRot) { moveTo(x, y, z, yRot, xRot); }
    public void snapTo(Vec3 p) { setPos(p); }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean g) { onGround = g; }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }
    public int getMaxAirSupply() { return 300; }

    /** Huelle aus Position und Typgroesse. */
    public net.minecraft.world.phys.AABB getBoundingBox() {
        double w = (type == null ? 0.6F : type.getWidth()) / 2.0, h = type == null ? 1.8F : type.getHeight();
        return new net.minecraft.world.phys.AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + h, position.z + w);
    }

    /** Waagrechte Blickrichtung. */
    public net.minecraft.core.Direction getDirection() { return net.minecraft.core.Direction.fromYRot(getYRot()); }

    public float getEyeHeight() { return type.getHeight() * 0.85F; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position()); }
    public float distanceTo(Entity other) { return (float) position.distanceTo(other.position()); }

    /** Groesse neu bestimmen (hier fest je Typ). */
    public void refreshDimensions() {}

    /** Das Fluid an der Augenposition hat den Tag. */
    public boolean isEyeInFluid(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> tag) {
        // Checks only the block containing the eye position, unlike Minecraft, which keeps a
        // per-tick set of fluids at the eyes that also takes the fluid's surface height into
        // account.
        return level != null && level.getFluidState(BlockPos.containing(getEyePosition())).is(tag);
    }

    /** Hoehe des Fluids mit dem Tag an der Fussposition (0 ohne). */
    public double getFluidHeight(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> tag) {
        // Returns the fluid state's own height at the foot block, unlike Minecraft, which returns
        // a depth it measures each tick over the bounding box.
        if (level == null) return 0;
        var f = level.getFluidState(blockPosition());
        return f.is(tag) ? f.getHeight() : 0;
    }

    public net.minecraft.core.RegistryAccess registryAccess() { return level.registryAccess(); }

    // ---- Schaden ----
    public boolean isAttackable() { return true; }
    /**
     * Always false here, unlike Minecraft, where an invulnerable flag can be set on any entity.
     */
    public boolean isInvulnerable() { return false; }

    /** Schaden auf dem Server; einfache Wesen nehmen keinen. */
    public boolean hurtServer(net.minecraft.server.level.ServerLevel level, net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }

    public net.minecraft.world.damagesource.DamageSources damageSources() { return level.damageSources(); }

    /** Fallschaden (nur Lebewesen nehmen ihn). */
    public boolean causeFallDamage(double distance, float multiplier, net.minecraft.world.damagesource.DamageSource source) { return false; }

    /** Wirft einen Stapel an der eigenen Position ab. */
    public net.minecraft.world.entity.item.ItemEntity spawnAtLocation(net.minecraft.server.level.ServerLevel level, net.minecraft.world.item.ItemStack stack) {
        if (stack.isEmpty()) return null;
        // Spawns half a block above the feet with no pickup delay, unlike Minecraft, whose
        // two-argument form uses no height offset and sets the default pickup delay.
        var e = new net.minecraft.world.entity.item.ItemEntity(level, getX(), getY() + 0.5, getZ(), stack);
        level.addFreshEntity(e);
        return e;
    }

    private boolean shiftKeyDown;
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public boolean isSpectator() { return false; }
    /** Ein Spieler beruehrt das Wesen. */
    public void playerTouch(net.minecraft.world.entity.player.Player player) {}
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }

    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void discard() { remove(RemovalReason.DISCARDED); }
    /**
     * Only removes the entity, without the ENTITY_DIE game event that Minecraft emits here.
     */
    public void kill(net.minecraft.server.level.ServerLevel level) { remove(RemovalReason.KILLED); }

    protected void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        levelCallback.onRemove(reason);
    }

    public void setLevelCallback(EntityInLevelCallback callback) { this.levelCallback = callback; }

    public Component getName() {
        var id = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // Uses the literal path of the type id, unlike Minecraft, which gives the custom name if
        // one is set and otherwise the translatable type name.
        return Component.literal(id == null ? getClass().getSimpleName() : id.getPath());
    }

    public Component getDisplayName() { return getName(); }

    /** Meldung an das Wesen (nur Spieler zeigen sie). */
    public void sendSystemMessage(Component message) {}

    protected void readAdditionalSaveData(ValueInput input) {}
    protected void addAdditionalSaveData(ValueOutput output) {}

    public void saveWithoutId(ValueOutput output) {
        // Writes x, y, z and a string UUID, unlike Minecraft, which writes Pos as a list of
        // doubles, UUID as an int array and also Motion, Rotation and more, so one format's keys
        // are not read by the other.
        output.putDouble("x", position.x);
        output.putDouble("y", position.y);
        output.putDouble("z", position.z);
        output.putString("UUID", uuid.toString());
        addAdditionalSaveData(output);
        // Fabric API: persistente Anhaenge mitschreiben
        var anhaenge = net.fabricmc.fabric.impl.attachment.Anhaenge.speichern(this, level == null ? null : level.registryAccess());
        if (!anhaenge.isEmpty()) output.store(net.fabricmc.fabric.impl.attachment.Anhaenge.SCHLUESSEL, net.minecraft.nbt.CompoundTag.CODEC, anhaenge);
    }

    public void load(ValueInput input) {
        setPos(input.getDoubleOr("x", 0), input.getDoubleOr("y", 0), input.getDoubleOr("z", 0));
        input.getString("UUID").ifPresent(u -> uuid = UUID.fromString(u));
        readAdditionalSaveData(input);
        input.read(net.fabricmc.fabric.impl.attachment.Anhaenge.SCHLUESSEL, net.minecraft.nbt.CompoundTag.CODEC)
                .ifPresent(t -> net.fabricmc.fabric.impl.attachment.Anhaenge.laden(this, t, input.lookup()));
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
