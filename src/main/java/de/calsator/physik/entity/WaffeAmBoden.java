package de.calsator.physik.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

/**
 * Eine am Boden liegende Waffe: ein {@link ItemEntity} ohne Ablaufzeit mit
 * synchronisiertem Liege-Gierwinkel.
 */
public class WaffeAmBoden extends ItemEntity {

    /** Gierwinkel, unter dem die Waffe am Boden liegt. */
    private static final EntityDataAccessor<Float> DATA_LIEGE =
            SynchedEntityData.defineId(WaffeAmBoden.class, EntityDataSerializers.FLOAT);

    public WaffeAmBoden(EntityType<? extends WaffeAmBoden> type, Level level) {
        super(type, level);
        // No despawn timer, so the weapon stays until picked up or removed.
        this.setUnlimitedLifetime();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // super runs first so ItemEntity's own synced fields are defined before the yaw.
        super.defineSynchedData(builder);
        builder.define(DATA_LIEGE, 0.0f);
    }

    /** Der Gierwinkel, unter dem die Waffe am Boden liegt. */
    public float liegeYaw() {
        return this.entityData.get(DATA_LIEGE);
    }

    /**
     * Set on the server, it reaches clients through the synced entity data.
     */
    public void setLiegeYaw(float yaw) {
        this.entityData.set(DATA_LIEGE, yaw);
    }
}
