/*
 * Handles a player's grab on a wreck machine or container on the server side. aufziehen runs its
 * checks in a fixed order: player alive and not spectating, position loaded, interaction and spawn
 * protection, a Maschine block with a non-null grab box, then eye distance. Every rejection raises
 * abgelehnt and usually sets letzterGrund before the anchor cell is handed to oeffnen. oeffnen
 * resolves b7-loot's classes by reflection once; with b7-loot present it opens the profile for the
 * block state, otherwise it only advances the machine state by one. bereich and zug derive the
 * grab box and pull direction from the block's registry path.
 */
package de.calsator.wracks;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Griff an Wrack-Maschinen und Containern: prüft Spieler, Schutz, Bereich und
 * Reichweite und öffnet dann über b7-loot (per Reflektion) oder klappt ohne
 * b7-loot nur die Tür auf.
 */
public final class Griff {
    /** Zahl der erfolgreichen Griffe. */
    public static volatile int auf;
    /** Zahl der abgelehnten Griffe. */
    public static volatile int abgelehnt;
    /** Grund der letzten Ablehnung, leer nach Erfolg. */
    public static volatile String letzterGrund = "";

    private Griff() {}

    // Reflektion gen b7-loot, beim ersten Griff einmal aufgelöst
    private static Method forState, open;
    /**
     * Resolved lazily by oeffnen; a null open after resolving means b7-loot is absent and the door
     * fallback applies.
     */
    private static Class<?> profileCls;
    /**
     * Set before the lookup, so a failed lookup is logged once and never retried.
     */
    private static boolean tried;

    /**
     * Der greifbare Bereich der Maschine in Pixeln, oder null, wenn es in diesem
     * Zustand nichts zu greifen gibt.
     */
    public static @Nullable AABB bereich(BlockState zustand) {
        // Container blocks are matched by path prefix, so both sizes share one box; they are only
        // grabbable in state 0, while the wreck machines below also allow state 2.
        boolean kasten = Maschine.id(zustand).startsWith("container20_") || Maschine.id(zustand).startsWith("container40_");
        if (kasten) return Maschine.zustand(zustand) == 0
                ? new AABB(6.5, 3, -6, 41.5, 45, 3.5) : null;

        if (Maschine.id(zustand).equals("wrack_bus"))
            return offen(zustand) ? new AABB(42.5, 4.5, 55, 52, 16.5, 87) : null;
        if (Maschine.id(zustand).equals("wrack_bus_liegend"))
            return offen(zustand) ? new AABB(41.5, 39, 55, 54, 50, 87) : null;
        if (Maschine.id(zustand).equals("wrack_heli"))
            return offen(zustand) ? new AABB(35, 10, 39, 44, 36, 71) : null;
        if (Maschine.id(zustand).equals("wrack_wohnmobil"))
            return offen(zustand) ? new AABB(30, 9, 15, 39, 42, 31) : null;
        return null;
    }

    /** Die feste Zugrichtung je Maschinenart. */
    public static Vec3 zug(BlockState zustand) {
        if (Maschine.id(zustand).equals("wrack_bus")) return new Vec3(1, 0.6, 0).normalize();
        if (Maschine.id(zustand).equals("wrack_bus_liegend")) return new Vec3(0.3, 1, 0).normalize();
        if (Maschine.id(zustand).equals("wrack_heli")) return new Vec3(0.2, 0, 1).normalize();
        if (Maschine.id(zustand).equals("wrack_wohnmobil")) return new Vec3(-1, 0, 0.3).normalize();
        // Containers and any unlisted machine pull straight along negative z.
        return new Vec3(0, 0, -1);
    }

    /**
     * Entry point for a grab; on success it raises auf and clears letzterGrund.
     */
    public static void aufziehen(ServerPlayer spieler, BlockPos von) {
        if (spieler.isSpectator() || !spieler.isAlive()) {
            abgelehnt++;
            letzterGrund = "spieler";
            return;
        }

        ServerLevel welt = spieler.level();

        // nicht geladene Stellen werden still übergangen
        if (!welt.isLoaded(von)) {
            // Returns without touching either counter or the reason.
            return;
        }

        if (!welt.mayInteract(spieler, von)
                || welt.getServer().isUnderSpawnProtection(welt, von, spieler)) {
            abgelehnt++;
            letzterGrund = "schutz";
            return;
        }

        // The block is read only after the protection check, and the grab box is computed from the
        // grabbed cell's state.
        BlockState zustand = welt.getBlockState(von);
        if (!Maschine.ist(zustand) || bereich(zustand) == null) {
            abgelehnt++;
            letzterGrund = "kein_griff";
            return;
        }

        // Reichweite: 6,5 Blöcke vom Auge zur Blockmitte
        if (spieler.getEyePosition().distanceToSqr(Vec3.atCenterOf(von)) > 42.25) {
            abgelehnt++;
            letzterGrund = "reichweite";
            return;
        }

        // The anchor cell is opened, not the grabbed cell; oeffnen sets its own reasons, and when
        // the fallback refuses, letzterGrund keeps its previous value.
        if (!oeffnen(spieler, welt, Maschine.anker(von, zustand))) {
            abgelehnt++;
            return;
        }
        auf++;
        letzterGrund = "";
    }

    static boolean oeffnen(ServerPlayer spieler, ServerLevel welt, BlockPos von) {
        if (!tried) {
            tried = true;
            try {
                Class<?> reg = Class.forName("com.dtc.immersiveloot.ProfileRegistry");
                profileCls = Class.forName("com.dtc.immersiveloot.FurnitureProfile");
                forState = reg.getMethod("forState", Level.class, BlockState.class);
                open = Class.forName("com.dtc.immersiveloot.FurnitureService")
                        .getMethod("open", ServerPlayer.class, BlockPos.class, profileCls, int.class);
            } catch (LinkageError | ReflectiveOperationException e) {
                B7Wracks.LOGGER.info("B7WRACKS b7-loot nicht da ({}): VR-Griff klappt nur die Tür auf", e.toString());
                open = null;
            }
        }
        // The state is read again at the anchor, which may differ from the grabbed cell.
        BlockState zustand = welt.getBlockState(von);
        if (open != null) {
            try {
                // Both methods are static, hence the null receiver; a null profile means b7-loot
                // has nothing for this state.
                Object profil = forState.invoke(null, welt, zustand);
                if (profil == null) { letzterGrund = "kein_profil"; return false; }
                open.invoke(null, spieler, von, profil, 0);
                return true;
            } catch (RuntimeException | ReflectiveOperationException e) {
                // Failures inside b7-loot arrive wrapped in an InvocationTargetException and are
                // kept as the reason text.
                letzterGrund = "loot " + e; return false;
            }
        }
        // Fallback steps: state 0 becomes 1 and state 2 becomes 3; any other state is refused.
        if (Maschine.zustand(zustand) != 0 && Maschine.zustand(zustand) != 2) return false;  // ohne b7-loot: nur die Tür klappt
        Maschine.setzeZustand(welt, von, zustand, Maschine.zustand(zustand) + 1);
        return true;
    }

    /** Zustand 0 oder 2: die Tür ist zu und lässt sich greifen. */
    private static boolean offen(BlockState zustand) {
        return Maschine.zustand(zustand) == 0 || Maschine.zustand(zustand) == 2;
    }
}
