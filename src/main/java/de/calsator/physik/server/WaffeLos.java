/*
 * Throws a gun from the player's hand as a dropped item entity, and picks a gun item entity back
 * up into an empty hand. Both entry points take a hand flag and a world position, check the player
 * is alive and not spectating, and check that the stack carries the GUNS tag. los moves the stack
 * into a new ItemEntity and clears the hand. nehmen does the reverse, taking the stack from the
 * entity and discarding the entity. The reach limit for both comes from CarryService.vrReach()
 * plus 0.4 blocks.
 */
package de.calsator.physik.server;

import de.calsator.physik.B7Physik;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Waffe verlässt die Hand: sie wird als Item-Entity mit der übergebenen Handgeschwindigkeit
 * geworfen, begrenzt auf {@link #MAX_TEMPO}. Eine am Boden liegende Waffe kann wieder in eine
 * leere Hand genommen werden.
 */
public final class WaffeLos {

    /**
     * Tag for the items both methods accept; WaffenBoden.beitritt filters joining item entities
     * with the same tag.
     */
    static final TagKey<Item> GUNS = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("b7_arsenal", "guns"));
    /** Höchstgeschwindigkeit des Wurfs in Blöcken je Tick. */
    static final double MAX_TEMPO = 1.1;

    private WaffeLos() {}

    /**
     * pos and vel are the hand position and hand velocity in blocks per tick. The method does
     * nothing if the chosen hand is empty or does not hold a tagged gun.
     */
    public static void los(ServerPlayer player, boolean main, Vec3 pos, Vec3 vel) {
        if (!player.isAlive() || player.isSpectator()) return;
        InteractionHand hand = main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty() || !stack.is(GUNS)) return;

        Vec3 spawn = pos;
        // Wurfpunkte, die weit weg oder in der Wand liegen, verwirft der Server: Entity dann vor der Nase.
        if (pos.distanceTo(player.getEyePosition()) > CarryService.vrReach() + 0.4
                || !player.level().noCollision(new AABB(pos, pos).inflate(0.1))) {
            // Fallback spawn point: 0.4 blocks along the look direction from the eyes, then 0.3
            // down. It is used when pos is farther than reach + 0.4 from the eyes, or when a
            // 0.2-block box around pos collides with the world.
            spawn = player.getEyePosition().add(player.getLookAngle().scale(0.4)).add(0, -0.3, 0);
        }
        Vec3 v = vel;
        // NaN or infinite components would poison the entity's motion, so the whole vector becomes
        // zero and the gun simply drops.
        if (!Double.isFinite(v.x) || !Double.isFinite(v.y) || !Double.isFinite(v.z)) v = Vec3.ZERO;
        // Clamps only the length and keeps the direction. For example, (2, 0, 0) has length 2 >
        // 1.1, so it becomes (1.1, 0, 0).
        if (v.length() > MAX_TEMPO) v = v.normalize().scale(MAX_TEMPO);

        // The entity gets a copy of the stack, and the hand is cleared only after the entity was
        // added, so the gun exists in exactly one place afterwards.
        ItemEntity item = new ItemEntity(player.level(), spawn.x, spawn.y - 0.125 /* Schaft unter der Hand-Mitte */, spawn.z, stack.copy());
        item.setDeltaMovement(v);
        item.setPickUpDelay(30);  // 1,5 s gegen sofortiges Wiedereinsammeln
        item.setThrower(player);
        player.level().addFreshEntity(item);
        player.setItemInHand(hand, ItemStack.EMPTY);
        // 0.25 blocks per tick is 5 blocks per second; slower releases make no swoosh sound.
        if (v.length() > 0.25) {
            player.level().playSound(null, spawn.x, spawn.y, spawn.z, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.3f, 1.5f);
        }
        if (Boolean.getBoolean("b7.physik.trace")) {
            // The speed is logged times 20, so in blocks per second; for example 1.1 per tick logs
            // as 22.00.
            B7Physik.LOGGER.info("B7PHYSIK waffe los {} {} tempo={}", main ? "rechts" : "links", stack.getItem(),
                    String.format("%.2f", v.length() * 20));
        }
    }

    /**
     * id is resolved in the player's own level. The pick-up requires an empty target hand, a
     * living entity holding a tagged gun, a hand point within reach, and a hand point within 0.6
     * blocks of the entity's bounding box.
     */
    public static void nehmen(ServerPlayer player, int id, boolean main, Vec3 hand) {
        if (!player.isAlive() || player.isSpectator()) return;
        InteractionHand h = main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        if (!player.getItemInHand(h).isEmpty()) return;
        if (!(player.level().getEntity(id) instanceof ItemEntity item) || !item.isAlive()) return;
        if (!item.getItem().is(GUNS)) return;
        if (hand.distanceTo(player.getEyePosition()) > CarryService.vrReach() + 0.4) return;
        // The distance is measured to the nearest point of the box, not its centre, so a hand
        // touching the box edge gives 0.
        if (Math.sqrt(item.getBoundingBox().distanceToSqr(hand)) > 0.6) return;
        ItemStack stack = item.getItem().copy();
        // The stack was copied first, because discard ends the entity that owns the original.
        item.discard();
        player.setItemInHand(h, stack);
        player.level().playSound(null, hand.x, hand.y, hand.z, SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.25f, 1.2f);
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK waffe genommen {} {}", main ? "rechts" : "links", stack.getItem());
        }
    }
}
