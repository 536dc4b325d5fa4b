/*
 * Breaks a thrown object at a world position and turns it into sound, particles, noise, debris
 * blocks and dropped items. breakObject first counts the break and plays the material's break
 * sound, then places debris according to the object's decay style, rolls each listed part against
 * its chance and collects the results in a drop list. That list is posted in an ObjectBroken event
 * before any item entity spawns, so listeners can change the loot first. brokenCount only reads
 * the static counter that each breakObject call raises.
 */
package de.calsator.physik.server;

import de.calsator.physik.api.PhysikEvents;
import de.calsator.physik.block.DebrisBlock;
import de.calsator.physik.core.MaterialSounds;
import de.calsator.physik.core.PhysikRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

/**
 * Zerbrechen geworfener Objekte: Ton, Partikel, Lärm, Trümmer-Blöcke, ausfallende Teile und ein
 * {@link PhysikEvents.ObjectBroken}, über das andere Mods die Beute ändern können.
 */
public final class Breakage {

    private Breakage() {
    }

    /** Anzahl der bisher zerbrochenen Objekte. */
    private static long broken;

    /**
     * Returns the running total of breakObject calls since the class was loaded; nothing resets
     * it.
     */
    public static long brokenCount() {
        return broken;
    }

    /**
     * Ein Objekt zerbricht an {@code at}: Bruchton, Partikel, Lärm, Trümmer (siehe {@link DebrisBlock}),
     * ausgewürfelte Teile und ein {@link PhysikEvents.ObjectBroken}.
     */
    public static void breakObject(ServerLevel level, Vec3 at, BlockState state,
            PhysikRules.ThrowClass item, @Nullable ServerPlayer by) {
        // The count is raised before any other step, so a break with no debris and no drops still
        // counts.
        broken++;

        String material = item.material();
        Noise.sound(level, at, MaterialSounds.breakSound(material), 1f, 0.9f + level.getRandom().nextFloat() * 0.2f);
        if ("elektro".equals(material)) {
            Noise.sound(level, at, MaterialSounds.breakSound("metall"), 0.8f, 0.8f); // aufplatzendes Gehäuse
        }
        // An air state has no block texture to show, so it skips the 24 block particles.
        if (!state.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    at.x, at.y + 0.2, at.z, 24, 0.25, 0.2, 0.25, 0.15);
        }
        Noise.emit(level, at, item.breakNoise(), by);

        // The 0.1 lift moves a point that lies just under a block's top face into the block above
        // it: y 63.95 becomes 64.05 and so lands in block 64.
        BlockPos corner = BlockPos.containing(at.x, at.y + 0.1, at.z);
        DebrisBlock.Kind kind = DebrisBlock.Kind.byName(item.debris());
        var drops = new java.util.ArrayList<ItemStack>();
        if (kind != null) {
            // This weight-based count is only used by the default decay branch; the splashing
            // decays use the fixed counts 2 and 1.
            int logs = switch (item.weight()) {
                case HEAVY -> 3;
                case MEDIUM -> 2;
                default -> 1;
            };
            switch (item.decay()) {
                case "kleckst", "platzt" -> {
                    // Rest an der Stelle, dazu 1–3 Spritzer auf zufälligen waagrechten Nachbarfeldern.
                    Placement.addDebris(level, corner, kind, 2, by);
                    int splat = 1 + level.getRandom().nextInt(3);
                    var sides = new java.util.ArrayList<>(Direction.Plane.HORIZONTAL.stream().toList());
                    // The shuffle gets its own Random, seeded from the level random, so the chosen
                    // sides follow the level's random stream.
                    java.util.Collections.shuffle(sides, new java.util.Random(level.getRandom().nextLong()));
                    // splat is 1 to 3 and there are four horizontal sides, so each splash lands on
                    // a different neighbour.
                    for (int i = 0; i < splat && i < sides.size(); i++) {
                        Placement.addDebris(level, corner.relative(sides.get(i)), kind, 1, by);
                    }
                }
                default -> Placement.addDebris(level, corner, kind, logs, by);
            }
        }

        // Teile fallen nach ihrer Chance aus; beschädigbare bekommen einen zufälligen Verschleiß.
        for (var part : item.parts()) {
            // A part drops when the roll is below its chance, so a chance of 0.25 drops it about
            // one time in four and a chance of 1 always drops it.
            if (level.getRandom().nextDouble() >= part.chance()) continue;
            var teilItem = net.minecraft.core.registries.BuiltInRegistries.ITEM
                    .getOptional(part.item()).orElse(null);
            if (teilItem == null) continue; // unbekannte Item-ID wird übersprungen
            ItemStack erzeugt = new ItemStack(teilItem);
            if (erzeugt.isDamageableItem() && part.wearMax() > 0f) {
                // The wear is a fraction of the maximum damage, picked uniformly between wearMin
                // and wearMax.
                float verschleiss = part.wearMin()
                        + level.getRandom().nextFloat() * (part.wearMax() - part.wearMin());
                // The damage is capped one below the maximum: with maxDamage 250 and wear 1.0 it
                // would round to 250, but it becomes 249.
                erzeugt.setDamageValue(Math.min(erzeugt.getMaxDamage() - 1,
                        Math.round(erzeugt.getMaxDamage() * verschleiss)));
            }
            drops.add(erzeugt);
        }

        // Andere Mods können die Beute über das Event ändern.
        PhysikEvents.ObjectBroken broke = new PhysikEvents.ObjectBroken(level, at, state,
                item.id(), by, drops);
        // Only the list that broke.drops() returns after posting is spawned, so listener changes
        // decide the loot.
        NeoForge.EVENT_BUS.post(broke);
        for (ItemStack drop : broke.drops()) {
            if (drop.isEmpty()) continue;
            // Each item starts 0.15 above the point and moves up at 0.12, with a random sideways
            // speed of up to 0.06 on x and z.
            var piece = new net.minecraft.world.entity.item.ItemEntity(level,
                    at.x, at.y + 0.15, at.z, drop,
                    (level.getRandom().nextDouble() - 0.5) * 0.12, 0.12,
                    (level.getRandom().nextDouble() - 0.5) * 0.12);
            piece.setDefaultPickUpDelay();
            level.addFreshEntity(piece);
        }
    }
}
