package de.calsator.physik.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Interaktions-Prioritaeten: Ein Claim sagt, dass fuer diesen Kandidaten ein anderes System
 *  gewinnt. Ohne Eintraege passiert schlicht gar nichts. */
public final class InteractPriorityApi {
    private InteractPriorityApi() {
    }

    /** Beansprucht diesen Interaktions-Kandidaten (Treffer und Bereich duerfen {@code null} sein). */
    @FunctionalInterface
    public interface Claim {
        boolean claims(Player player, Level level, @Nullable HitResult hit, @Nullable Vec3 range);
    }

    /**
     * Copy-on-write, so claimed() iterates a snapshot. Evaluation stops at the first true, so
     * later claims are not called at all.
     */
    private static final List<Claim> CLAIMS = new CopyOnWriteArrayList<>();

    public static void register(Claim claim) {
        if (claim != null && !CLAIMS.contains(claim)) {
            CLAIMS.add(claim);
        }
    }

    public static void unregister(Claim claim) {
        CLAIMS.remove(claim);
    }

    /** True, wenn irgendein registrierter Claim den Kandidaten beansprucht; jeder mit eigenem
     *  Schutz, damit ein defekter Claim den Rest nicht mit-toetet. */
    public static boolean claimed(Player player, Level level, @Nullable HitResult hit, @Nullable Vec3 range) {
        for (Claim claim : CLAIMS) {
            try {
                // A claim that throws counts as not claiming.
                if (claim.claims(player, level, hit, range)) {
                    return true;
                }
            } catch (RuntimeException ignored) {
            }
        }
        return false;
    }
}
