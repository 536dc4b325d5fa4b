// Stand-in for Minecraft: net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile (a thrown item that flies with gravity and drag).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableItemProjectile extends Projectile {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK = SynchedEntityData.defineId(ThrowableItemProjectile.class, EntityDataSerializers.ITEM_STACK);

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level, ItemStack item) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
        setItem(item);
    }

    protected abstract Item getDefaultItem();

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM_STACK, new ItemStack(getDefaultItem()));
    }

    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM_STACK, stack.copy()); }
    public ItemStack getItem() { return entityData.get(DATA_ITEM_STACK); }

    protected double getDefaultGravity() { return 0.03; }

    /** Flug: Treffer auf der Strecke dieses Takts suchen, sonst weiter; dann Luftwiderstand und Schwerkraft. */
    @Override
    public void tick() {
        super.tick();
        Vec3 von = position(), v = getDeltaMovement(), nach = von.add(v);
        HitResult treffer = level().clip(new ClipContext(von, nach, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (treffer.getType() != HitResult.Type.MISS) nach = treffer.getLocation();
        AABB weg = getBoundingBox().minmax(getBoundingBox().move(nach.x - von.x, nach.y - von.y, nach.z - von.z)).inflate(0.3);
        // This takes the first entity the level returns in the swept box, not the nearest one
        // along the path, which Minecraft picks.
        for (Entity e : level().getEntities(this, weg, this::canHitEntity)) { treffer = new EntityHitResult(e); break; }
        if (treffer.getType() != HitResult.Type.MISS) {
            onHit(treffer);
            if (treffer instanceof BlockHitResult) setPos(nach.x, nach.y, nach.z);
            return;
        }
        setPos(nach.x, nach.y, nach.z);
        // Drag is always 0.99 here; Minecraft uses 0.8 in water and also turns the projectile to
        // face its motion.
        setDeltaMovement(v.scale(0.99).add(0, -getDefaultGravity(), 0));
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.store("Item", ItemStack.CODEC, getItem());
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        input.read("Item", ItemStack.CODEC).ifPresent(this::setItem);
    }
}
