/*
 * Turns a living entity into a short variant string that species lookup uses alongside the entity
 * type, so that lookup never has to inspect entity classes itself. Enum-based variants give their
 * constant name in lowercase, registry-backed variants give the path of their registry key, and
 * slimes are grouped by size.
 */
package de.calsator.butcher.event;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.equine.Llama;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.fox.Fox;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.monster.cubemob.Slime;

/**
 * Maps an entity to the variant key used for species lookup, so species
 * lookup never has to know anything about entity classes.
 */
public final class EntityVariants {

    private EntityVariants() {}

    /**
     * Gives the path part of the holder's registry key, or null when the holder has no key to
     * unwrap.
     */
    private static String holderKey(Holder<?> holder) {
        return holder.unwrapKey().map(k -> k.identifier().getPath()).orElse(null);
    }

    /** The variant key of the entity, or null when none applies. */
    public static String keyOf(LivingEntity entity) {
        // The lowercase conversion uses Locale.ROOT so the result does not depend on the server's
        // locale; a fox of variant RED yields "red".
        if (entity instanceof Horse h) return h.getVariant().name().toLowerCase(java.util.Locale.ROOT);
        if (entity instanceof Llama l) return l.getVariant().name().toLowerCase(java.util.Locale.ROOT);
        if (entity instanceof Fox f) return f.getVariant().name().toLowerCase(java.util.Locale.ROOT);
        if (entity instanceof Axolotl a) return a.getVariant().name().toLowerCase(java.util.Locale.ROOT);
        if (entity instanceof MushroomCow mc) return mc.getVariant().name().toLowerCase(java.util.Locale.ROOT);
        if (entity instanceof Frog fr) return holderKey(fr.getVariant());
        if (entity instanceof Cat c) return holderKey(c.getVariant());
        // Slimes map to one of three buckets by size: 4 or more is "large", 2 or 3 is "medium",
        // anything lower is "small", so size 3 gives "medium".
        if (entity instanceof Slime s) {
            int size = s.getSize();
            return size >= 4 ? "large" : size >= 2 ? "medium" : "small";
        }
        return null;
    }
}
