package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.entity.PropEntity;
import de.calsator.physik.item.Held;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

/**
 * Fängt ein geworfenes {@link de.calsator.physik.entity.PropEntity} mit einer leeren Hand: die Entity
 * verschwindet und kommt über {@link Held#create} samt Treffern und Beinen als Gegenstand in die Hand.
 * Der Fangradius wächst mit der Geschwindigkeit des Objekts.
 */
public final class CatchService {
    private CatchService() {
    }

    public static void tryCatch(ServerPlayer player, int entityId, byte hand, Vec3 handPos) {
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level().getEntity(entityId) instanceof PropEntity prop) || prop.isRemoved()) return;
        if (prop.mode() != PropEntity.FLYING) return; // nur geworfene Objekte lassen sich fangen
        // Byte 0 means the main hand; any other value means the off hand.
        InteractionHand h = hand == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        if (!player.getItemInHand(h).isEmpty()) return; // Hand belegt
        // The hand margin of 0.4 is looser than the 0.2 used for balls.
        if (handPos.distanceTo(player.getEyePosition()) > CarryService.vrReach() + 0.4) return;
        // Distance is measured from 0.25 above the entity's origin.
        Vec3 body = prop.position().add(0, 0.25, 0);
        // For example, a prop moving 0.5 per tick gives a catch radius of 1.55.
        double radius = 0.55 + prop.getDeltaMovement().length() * 2.0; // Radius + Geschwindigkeit
        if (body.distanceTo(handPos) > radius) return;
        PhysikRules.ThrowClass cls = PhysikRules.throwClassById(prop.cls());
        if (cls == null) return; // ohne Wurfklasse kein Gegenstand
        // The item goes into the hand before the entity is discarded. Every check above returns
        // without changing anything.
        player.setItemInHand(h, Held.create(prop.state(), cls, prop.hits(), prop.legs(), player.getRandom()));
        prop.discard();
        player.level().playSound(null, handPos.x, handPos.y, handPos.z,
                SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.PLAYERS, 0.6f, 1.3f);
        if (Boolean.getBoolean("b7.physik.trace")) B7Physik.LOGGER.info("B7PHYSIK gefangen {} {} hand={}", prop.state().getBlock(), cls.id(), h);
    }
}
