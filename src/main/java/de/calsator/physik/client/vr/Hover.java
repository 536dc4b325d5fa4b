/*
 * Keeps one hover target per hand and draws it each frame as translucent outline lines. Callers
 * set a block or box target through set or setBox, which stamp SINCE and fire the pulse only when
 * the target really changes. submit reads the same static arrays, fades each outline in over 120
 * ms and draws a box target in place of the block target for that hand. Nothing here synchronises
 * the arrays, so setters and submit are expected to run on the same client thread.
 */
package de.calsator.physik.client.vr;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.client.VivecraftBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;

import org.jspecify.annotations.Nullable;

/**
 * Hover-Marker in VR: eine zarte Kantenzeichnung des aktuellen Ziels je Hand, entweder
 * als Block-Form oder als Box aus 8 Eckpunkten. Gezeichnet im
 * {@code SubmitCustomGeometryEvent}, nur bei aktivem Vivecraft.
 */
public final class Hover {
    private Hover() {
    }

    /** Block-Ziel je Hand. */
    private static final @Nullable BlockPos[] TARGET = new BlockPos[2];
    /** Box-Ziel (8 Eckpunkte) je Hand – hat Vorrang vor dem Block-Ziel. */
    private static final @Nullable Vec3[][] BOX = new Vec3[2][];
    /** Zeitpunkt des Zielwechsels; ein frisches Ziel blendet ein. */
    private static final long[] SINCE = new long[2];

    /** Neues Block-Ziel (oder {@code null} zum Wegraeumen); ein Wechsel loest den Puls aus. */
    public static void set(boolean main, @Nullable BlockPos pos, Runnable puls) {
        // Index 0 is the main hand and 1 the off hand; a hand has either a block or a box target,
        // never both.
        int i = main ? 0 : 1;
        BlockPos alt = TARGET[i];
        // Clearing with null touches only TARGET; BOX and SINCE stay as they are.
        if (pos == null) {
            TARGET[i] = null;
            return;
        }
        BOX[i] = null; // Block statt BOX
        // Pointing at the same block again keeps SINCE, so the fade does not restart and no pulse
        // fires. immutable() keeps a mutable position from the caller from changing the stored
        // target later.
        if (alt == null || !alt.equals(pos)) {
            TARGET[i] = pos.immutable();
            SINCE[i] = System.nanoTime();
            puls.run();
        }
    }

    /**
     * Box-Ziel (8 Eckpunkte) oder {@code null} zum Wegraeumen. Der Puls kommt nur bei
     * neuem Ziel oder wenn die Ecken 0 und 7 beide um mehr als 0,25 m springen.
     */
    public static void setBox(boolean main, @Nullable Vec3[] ecken, Runnable puls) {
        int i = main ? 0 : 1;
        Vec3[] alt = BOX[i];
        if (ecken == null) {
            BOX[i] = null;
            return;
        }
        TARGET[i] = null; // Block raus, Box rein
        // 0.0625 is 0.25 squared. && binds tighter than ||, so a pulse needs a new target or both
        // corners to move. Example: corner 0 moves 0.3 m (0.09) and corner 7 moves 0.1 m (0.01):
        // no pulse, but the box is still replaced.
        boolean enter = alt == null
                || alt[0].distanceToSqr(ecken[0]) > 0.0625
                && alt[7].distanceToSqr(ecken[7]) > 0.0625;
        // The caller's array is kept by reference and must hold at least 8 corners, because
        // indices 0 to 7 are read here and in submit.
        BOX[i] = ecken;
        if (enter) {
            SINCE[i] = System.nanoTime();
            puls.run();
        }
    }

    public static @Nullable Vec3[] box(boolean main) {
        return BOX[main ? 0 : 1];
    }

    public static @Nullable BlockPos target(boolean main) {
        return TARGET[main ? 0 : 1];
    }

    /**
     * SINCE is left alone; the next set or setBox sees no old target and restarts the fade anyway.
     */
    public static void clear() {
        TARGET[1] = TARGET[0] = null;
        BOX[1] = BOX[0] = null;
    }

    public static void submit(SubmitCustomGeometryEvent event) {
        // Returning before the Vivecraft check avoids any work while nothing is targeted.
        if (TARGET[0] == null && TARGET[1] == null && BOX[0] == null && BOX[1] == null) {
            return;
        }
        // Dropping targets when Vivecraft is off keeps them from reappearing stale once it is back
        // on.
        if (!VivecraftBridge.active()) {
            clear();
            return;
        }
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        Vec3 cam = event.getLevelRenderState().cameraRenderState.pos;
        PoseStack pose = event.getPoseStack();
        for (int hand = 0; hand < 2; hand++) {
            Vec3[] box = BOX[hand];
            if (box != null) {
                // Die 12 Kanten der Box, relativ zur Kamera.
                int argb = Math.round(150f * Math.min(1f,
                        (System.nanoTime() - SINCE[hand]) / 120_000_000f)) << 24 | 0xF2F2E6;
                event.getSubmitNodeCollector().submitCustomGeometry(pose,
                        RenderTypes.linesTranslucent(), (m, v) -> {
                            // The corner index bits 1, 2 and 4 select one axis each. Each corner
                            // with a bit clear links to the corner with that bit set, giving 12
                            // edges. Example: corner 0 links to 1, 2 and 4; corner 7 adds none.
                            for (int c = 0; c < 8; c++) {
                                for (int axis = 1; axis <= 4; axis <<= 1) {
                                    if ((c & axis) != 0) {
                                        continue;
                                    }
                                    Vec3 a = box[c], b = box[c | axis];
                                    float dx = (float) (b.x - a.x), dy = (float) (b.y - a.y), dz = (float) (b.z - a.z);
                                    float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                                    // A zero-length edge would divide by zero when it is
                                    // normalised into the line normal.
                                    if (len < 1e-6f) continue;
                                    dx /= len; dy /= len; dz /= len;
                                    // Subtracting the camera in double before the float cast keeps
                                    // precision far from the world origin.
                                    v.addVertex(m, (float) (a.x - cam.x), (float) (a.y - cam.y), (float) (a.z - cam.z))
                                            .setColor(argb).setNormal(m, dx, dy, dz).setLineWidth(2.5f);
                                    v.addVertex(m, (float) (b.x - cam.x), (float) (b.y - cam.y), (float) (b.z - cam.z))
                                            .setColor(argb).setNormal(m, dx, dy, dz).setLineWidth(2.5f);
                                }
                            }
                        });
                // A box target wins over any block target for the same hand.
                continue;
            }
            BlockPos pos = TARGET[hand];
            if (pos == null) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            // The block is read again each frame, so a target that has since become air draws
            // nothing.
            if (state.isAir()) {
                continue;
            }
            VoxelShape hülle = state.getShape(level, pos, CollisionContext.empty());
            if (hülle.isEmpty()) {
                continue;
            }
            int argb = Math.round(150f * Math.min(1f,
                    (System.nanoTime() - SINCE[hand]) / 120_000_000f)) << 24 | 0xF2F2E6;
            // forAllEdges yields coordinates local to the block, so they are shifted by the block
            // position minus the camera.
            double ox = pos.getX() - cam.x, oy = pos.getY() - cam.y, oz = pos.getZ() - cam.z;
            event.getSubmitNodeCollector().submitCustomGeometry(pose,
                    RenderTypes.linesTranslucent(), (m, v) -> {
                        // Kantenlinien der Block-Form
                        hülle.forAllEdges((x1, y1, z1, x2, y2, z2) -> {
                            float dx = (float) (x2 - x1), dy = (float) (y2 - y1), dz = (float) (z2 - z1);
                            float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                            if (len < 1e-6f) {
                                return;
                            }
                            dx /= len;
                            dy /= len;
                            dz /= len;
                            v.addVertex(m, (float) (x1 + ox), (float) (y1 + oy), (float) (z1 + oz))
                                    .setColor(argb).setNormal(m, dx, dy, dz).setLineWidth(2.5f);
                            v.addVertex(m, (float) (x2 + ox), (float) (y2 + oy), (float) (z2 + oz))
                                    .setColor(argb).setNormal(m, dx, dy, dz).setLineWidth(2.5f);
                        });
                    });
        }
    }
}
