/*
 * Swaps every plain ItemEntity that holds a GUNS-tagged stack for a WaffeAmBoden entity on the
 * server. A fresh spawn is intercepted in the join event: the join is cancelled and the
 * replacement is added instead. Entities loaded from disk are parked in SPAETER and swapped after
 * the next post-tick of their own level. neu builds the replacement from the item entity's stack,
 * position, motion, pick-up state and thrower. init must be called once to register both
 * listeners.
 */
package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.entity.WaffeAmBoden;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.EntityJoinLevelEvent;
import de.calsator.neofab.neoforge.event.tick.LevelTickEvent;

/**
 * Jede Waffen-Item-Entity auf dem Boden wird serverseitig durch eine {@link WaffeAmBoden}
 * ersetzt, egal woher sie stammt.
 */
public final class WaffenBoden {

    /**
     * Static queue of disk-loaded gun item entities, shared by all levels. Only the level tick
     * listener drains it.
     */
    private static final List<ItemEntity> SPAETER = new ArrayList<>();

    private WaffenBoden() {}

    public static void init() {
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, WaffenBoden::beitritt);
        // Von der Platte geladene Waffen erst nach dem Tick ihrer Welt ersetzen.
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, (LevelTickEvent.Post event) -> {
            // The queue is copied and cleared before the loop, so entries re-added inside the loop
            // are not iterated again in the same pass.
            if (event.getLevel().isClientSide() || SPAETER.isEmpty()) return;
            List<ItemEntity> warteliste = new ArrayList<>(SPAETER);
            SPAETER.clear();
            for (ItemEntity alt : warteliste) {
                // Entities that are alive but belong to another level wait for that level's tick.
                // Dead ones are dropped from the queue.
                if (alt.isAlive() && alt.level() == event.getLevel()) ersetzen(alt);
                else if (alt.isAlive()) SPAETER.add(alt);
            }
        });
    }

    private static void beitritt(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        // Exact class comparison: subclasses of ItemEntity never match, only plain item entities
        // do.
        if (event.getLevel().isClientSide() || entity.getClass() != ItemEntity.class) return;
        ItemEntity itemEntity = (ItemEntity) entity;
        if (!itemEntity.getItem().is(WaffeLos.GUNS)) return;

        // Beim Laden von der Platte nicht sofort ersetzen, sondern im nächsten Welt-Tick.
        if (event.loadedFromDisk()) {
            SPAETER.add(itemEntity);
            return;
        }
        // If neu returns null, the join is not cancelled and the original item entity stays in the
        // world unchanged.
        WaffeAmBoden neu = neu(itemEntity);
        if (neu != null) {
            event.setCanceled(true);
            event.getLevel().addFreshEntity(neu);
        }
    }

    /**
     * Used for queued disk-loaded entities. The old entity is discarded only when a replacement
     * exists, and before it is added.
     */
    private static void ersetzen(ItemEntity altes) {
        WaffeAmBoden neu = neu(altes);
        if (neu != null) {
            altes.discard();
            altes.level().addFreshEntity(neu);
        }
    }

    /** Erzeugt aus der Item-Entity eine liegende Waffe mit gleichem Stack, Ort und Bewegung. */
    static WaffeAmBoden neu(ItemEntity itemEntity) {
        // null means no replacement; both callers then keep the original entity.
        if (!(itemEntity.level() instanceof ServerLevel)) return null;
        WaffeAmBoden objekt = B7Physik.WAFFE_BODEN.get().create(itemEntity.level(), EntitySpawnReason.TRIGGERED);
        if (objekt == null) return null;

        ItemStack stack = itemEntity.getItem().copy();
        objekt.setItem(stack);
        objekt.setPos(itemEntity.getX(), itemEntity.getY(), itemEntity.getZ());
        Vec3 bewegung = itemEntity.getDeltaMovement();
        objekt.setDeltaMovement(bewegung);
        // The remaining delay is not copied, only whether one exists. A gun thrown by WaffeLos
        // with delay 30 gets 40 here, and a gun without delay gets 0.
        objekt.setPickUpDelay(itemEntity.hasPickUpDelay() ? 40 : 0);
        if (itemEntity.getOwner() != null) objekt.setThrower(itemEntity.getOwner());
        // Liegeausrichtung = Bewegungsrichtung; ohne Richtung zufällig.
        float yaw = bewegung.horizontalDistanceSqr() > 1e-4
                ? (float) Math.toDegrees(Math.atan2(-bewegung.x, bewegung.z))
                : itemEntity.getRandom().nextFloat() * 360F;
        objekt.setLiegeYaw(yaw);

        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK waffe am boden {} bei {}", stack.getItem(), objekt.position());
        }
        return objekt;
    }
}
