package de.calsator.physik.server;

import de.calsator.physik.core.PhysikRules;
import de.morau.dtccore.api.BlockHitApi;
import de.morau.dtccore.api.BlockHpApi;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Anbindung an die Block-Treffer des dtc-core: Treffer auf schwingende Blöcke stoßen diese an,
 * geworfene Objekte melden ihre Treffer als Projektil.
 */
final class CoreHits {
    private CoreHits() {
    }

    /** Registriert den Treffer-Hörer beim {@link BlockHitApi}. */
    static void register() {
        BlockHitApi.register((level, pos, state, kind, by, attacker) -> {
            // Schwingende Blöcke werden vom Angreifer weg angestoßen, je nach Trefferart verschieden stark.
            var swing = PhysikRules.swingClass(state);
            if (swing != null) {
                // The push source is the attacker, then the player's eye, then one block above the
                // target. With neither, the poke points straight down.
                Vec3 from = attacker != null ? attacker.position()
                        : by != null ? by.getEyePosition() : Vec3.atCenterOf(pos).add(0, 1, 0);
                Vec3 toward = Vec3.atCenterOf(pos).subtract(from).normalize();
                double strength = switch (kind) {
                    case EXPLOSION -> 6.0;
                    case PROJECTILE, SHOTGUN, ARMOR_PIERCING -> 4.0;
                    case MELEE, ZOMBIE -> 2.5;
                    default -> 1.0;
                };
                // The poke length is strength / 20. An explosion gives 0.3, melee 0.125, and other
                // kinds 0.05.
                SwingRelay.pokeFromServer(level, pos, toward.scale(strength / 20), Vec3.atCenterOf(pos));
            }
            // The listener always returns false and only reacts to hits.
            return false;
        });
    }

    /** Meldet den Treffer eines geworfenen Objekts als Projektil-Treffer an den {@link BlockHitApi}. */
    static void thrownHit(ServerLevel level, BlockPos pos, BlockState state,
            @Nullable ServerPlayer by, Entity thrown) {
        // Every thrown hit is reported as PROJECTILE, whatever was thrown.
        BlockHitApi.dispatch(level, pos, state, BlockHpApi.DamageKind.PROJECTILE, by, thrown);
    }
}
