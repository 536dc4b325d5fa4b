/*
 * Changes the result of the survival mod's SurvivorSenseService.scan after it returns, using hints
 * that ScanHinweise computes for the same level and origin. @Pseudo and require = 0 let the game
 * load without that mod or method.
 */
package de.calsator.behelf.mixin;

import com.dtc.survival.network.SurvivorSenseResultPayload;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import de.calsator.behelf.server.ScanHinweise;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** Stellt eigene Scan-Hinweise vor die Treffer des Scans, höchstens 16 insgesamt.
 *  Bei einem Fehler bleibt das ursprüngliche Ergebnis. */
@Pseudo
@Mixin(targets = "com.dtc.survival.sense.SurvivorSenseService", remap = false)
public abstract class SurvivorSenseMixin {
    @ModifyReturnValue(
            method = "scan(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/phys/Vec3;)Ljava/util/List;",
            at = @At("RETURN"),
            require = 0,
            remap = false
    )
    private static List<SurvivorSenseResultPayload.Hit> b7behelf$hinweise(List<SurvivorSenseResultPayload.Hit> treffer, ServerLevel level, Vec3 ursprung) {
        try {
            List<SurvivorSenseResultPayload.Hit> hinweise = ScanHinweise.hinweise(level, ursprung);
            // When there are no hints, the scan's own list is returned as the same object.
            if (hinweise.isEmpty()) return treffer;

            ArrayList<SurvivorSenseResultPayload.Hit> alles = new ArrayList<>(hinweise);
            alles.addAll(treffer);
            // Because hints come first, trimming drops scan hits from the end: 5 hints and 14 hits
            // give 19 entries, and the result keeps all 5 hints plus the first 11 hits.
            if (alles.size() > 16)
                return List.copyOf(alles.subList(0, 16));

            // Results of 16 or fewer entries come back as a modifiable ArrayList, while trimmed
            // ones are an unmodifiable copy.
            return alles;
        } catch (Throwable ignoriert) {
            // Catching Throwable also covers errors thrown inside ScanHinweise.hinweise, so the
            // scan always returns at least its own hits.
            return treffer;
        }
    }
}
