/*
 * Draws the placement preview each frame from Preview.plan. It draws translucent model faces for
 * every cell of the plan, tinted green when plan.ok() holds and red otherwise. It adds line boxes
 * for cell outlines, for blocks that are hit, and for the hit parts themselves. Quads are cached
 * per BlockState and checked against the model currently loaded. The per-cell draw list is reused
 * while the same plan object stays in Preview.plan, and clearCache() drops both caches. Static
 * counters collect frame time and quad counts, which perf() reports and then resets.
 */
package de.calsator.platzieren.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;
import de.calsator.platzieren.PlatzConfig;
import de.calsator.platzieren.core.Footprint;
import de.calsator.platzieren.core.ModelBoxes;
import de.calsator.platzieren.core.PlacementPlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.ARGB;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class GhostRenderer {
    /**
     * Read once from the system property b7.platz.trace when the class loads.
     */
    static final boolean TRACE = Boolean.getBoolean("b7.platz.trace");

    /** Quads je BlockState, zwischengespeichert statt pro Frame neu gesammelt. */
    private static final Map<BlockState, Quads> QUADS = new HashMap<>();
    /**
     * Index i in DIRS matches slot i of a Quads list; slot 6 holds the quads that have no
     * direction.
     */
    private static final Direction[] DIRS = Direction.values();

    /** Eigene Flächen um 0,4 % zur Zellmitte hin verkleinert. */
    private static final float SHRINK = 0.996f;

    /** Zähler für perf(). */
    static long frames;
    /**
     * Nanoseconds spent in submit(), summed until perf() resets it.
     */
    static long nanos;
    /**
     * Model quads submitted, summed across frames.
     */
    static long quads;

    /** Frames, in denen mindestens eine Kante gezeichnet wurde. */
    static long outlineFrames;

    private GhostRenderer() {
    }

    /**
     * Alpha runs from 0 to 1 and is scaled to a byte, e.g. 0.5 becomes 127; the colour channels
     * are fixed.
     */
    static int green(float alpha) {
        return ARGB.color((int) (alpha * 255), 110, 255, 120);
    }

    static int red(float alpha) {
        return ARGB.color((int) (alpha * 255), 255, 80, 70);
    }

    /**
     * Looks up the model first so it can check whether a cached entry is still current.
     */
    static List<List<BakedQuad>> quads(Minecraft minecraft, BlockState state) {
        BlockStateModel model = minecraft.getModelManager().getBlockStateModelSet().get(state);
        Quads quads = QUADS.get(state);
        // A cache hit counts only when the stored model is the same object the manager returns
        // now, so after a model reload the old entry misses and is rebuilt.
        if (quads != null && quads.model == model) return quads.byFace;

        List<List<BakedQuad>> byFace = new ArrayList<>(7);
        // Seven lists: six directions plus the quads that have no direction.
        for (int i = 0; i < 7; i++) byFace.add(new ArrayList<>());
        try {
            List<BlockStateModelPart> parts = new ArrayList<>();
            // The fixed seed picks the same model variant every time a state is rebuilt, so the
            // ghost does not jump between random variants.
            model.collectParts(RandomSource.create(42), parts);
            for (BlockStateModelPart part : parts) {
                for (int i = 0; i < 6; i++) byFace.get(i).addAll(part.getQuads(DIRS[i]));
                byFace.get(6).addAll(part.getQuads(null));
            }
        } catch (RuntimeException ignored) {
        }
        // Past 512 states the whole cache is dropped rather than trimmed, and later lookups
        // rebuild their entries.
        if (QUADS.size() > 512) QUADS.clear();
        QUADS.put(state, new Quads(model, byFace));
        return byFace;
    }

    static void clearCache() {
        // lastTodo holds quads taken from this cache, so both must be reset together.
        QUADS.clear();
        lastPlan = null;
        lastTodo = null;
    }

    /** Nur Umriss statt Modell: fest eingestellt oder im Kartoffel-Modus. */
    static boolean outlineOnly() {
        return switch (PlatzConfig.darstellung()) {
            case UMRISS -> true;
            case MODELL -> false;
            default -> PotatoMode.potato();
        };
    }

    public static void submit(SubmitCustomGeometryEvent event) {
        PlacementPlan.Plan plan = Preview.plan;
        // Without a plan nothing is drawn and the counters stay unchanged.
        if (plan == null) return;
        long t = System.nanoTime();

        Minecraft minecraft = Minecraft.getInstance();
        Vec3 cam = event.getLevelRenderState().cameraRenderState.pos;
        PoseStack pose = event.getPoseStack();
        SubmitNodeCollector nodes = event.getSubmitNodeCollector();

        boolean ok = plan.ok();
        float alpha = PlatzConfig.deckkraft();
        int tint = ok ? green(alpha) : red(alpha);
        // Edge colours use a fixed alpha, independent of the opacity setting.
        int edge = ok ? ARGB.color(230, 60, 200, 80) : ARGB.color(240, 255, 40, 30);

        // Positionen aller Zellen, um innenliegende Flächen auszulassen.
        List<Footprint.Cell> cells = List.copyOf(plan.cells());
        Set<BlockPos> cellAt = new HashSet<>();
        for (Footprint.Cell cell : cells) cellAt.add(cell.pos());

        // Modellflächen, außer im Umriss-Modus.
        boolean umriss = GhostRenderer.outlineOnly();
        int modellFlaechen = 0;

        if (!umriss) {
        final List<Object[]> todo;
        // Reuse depends on object identity, so a new plan object always rebuilds the list, even
        // when it holds the same cells.
        if (plan == lastPlan && lastTodo != null) {
            todo = lastTodo;
        } else {
            List<Object[]> cached = new ArrayList<>();
            for (Footprint.Cell cell : cells) {
                List<List<BakedQuad>> quads = quads(minecraft, cell.state());
                for (int i = 0; i < 7; i++) {
                    // Flächen, die an einer anderen Zelle des Plans anliegen, auslassen.
                    if (i < 6 && cellAt.contains(cell.pos().relative(DIRS[i]))) continue;
                    // Each job pairs a cell position with one quad; the draw lambda casts them
                    // back in the same order.
                    for (BakedQuad quad : quads.get(i)) cached.add(new Object[]{cell.pos(), quad});
                }
            }
            lastPlan = plan;
            lastTodo = cached;
            todo = cached;
        }
        modellFlaechen = todo.size();
        // Faces are drawn with a translucent entity render type on the block atlas, so the tint's
        // alpha shows through.
        if (!todo.isEmpty()) nodes.submitCustomGeometry(pose, RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS),
                (entry, out) -> {
                    Matrix4f matrix = entry.pose();
                    Vector3f v = new Vector3f();
                    Vector3f n = new Vector3f();
                    for (Object[] job : todo) {
                        BlockPos p = (BlockPos) job[0];
                        BakedQuad quad = (BakedQuad) job[1];
                        // The cell offset is taken relative to the camera in double before
                        // narrowing to float, so float precision holds far from the world origin.
                        float ox = (float) (p.getX() - cam.x);
                        float oy = (float) (p.getY() - cam.y);
                        float oz = (float) (p.getZ() - cam.z);
                        entry.transformNormal(quad.direction().getUnitVec3f(), n);
                        for (int i = 0; i < 4; i++) {
                            Vector3fc pos = quad.position(i);
                            // Each vertex is pulled toward the cell centre, e.g. 1.0 becomes 0.5 +
                            // 0.5 × 0.996 = 0.998, so ghost faces sit just inside the cell instead
                            // of exactly on the faces of neighbouring blocks.
                            matrix.transformPosition(
                                    0.5f + (pos.x() - 0.5f) * SHRINK + ox,
                                    0.5f + (pos.y() - 0.5f) * SHRINK + oy,
                                    0.5f + (pos.z() - 0.5f) * SHRINK + oz, v);
                            long uv = quad.packedUV(i);
                            // 0xF000F0 is full block and sky light, so the preview keeps its tint
                            // regardless of local lighting.
                            out.addVertex(v.x, v.y, v.z, tint, UVPair.unpackU(uv), UVPair.unpackV(uv),
                                    OverlayTexture.NO_OVERLAY, 0xF000F0, n.x, n.y, n.z);
                        }
                    }
                });
        }

        // Umriss, wenn nur Umriss gewünscht ist oder keine Modellflächen da sind.
        List<AABB> line = new ArrayList<>();

        // The outline also serves as a fallback when the model yielded no faces, so some preview
        // is always drawn.
        if (umriss || modellFlaechen == 0) {
            for (Footprint.Cell cell : cells) {
                AABB box = cellBounds(minecraft, cell);
                // cellBounds returns cell-local coordinates, so the box is moved to the cell's
                // world position.
                if (box != null) line.add(box.move(cell.pos()));
            }
        }

        // Getroffene Teile obenauf zeichnen, betroffene Blöcke als Rahmen.
        List<AABB> hidden = new ArrayList<>();
        List<AABB> front = new ArrayList<>();
        Set<BlockPos> blocked = new HashSet<>();
        for (Footprint.Hit hit : plan.hits()) {
            // Each hit is grown to at least 0.1875 (3 px) per axis and then inflated slightly, so
            // a 1 px sliver stays visible.
            hidden.add(atLeast(hit.box(), 0.1875).inflate(0.004));
            // The set adds one frame per blocked position, even when several hits land in the same
            // block.
            if (blocked.add(hit.at())) {
                front.add(new AABB(hit.at().getX(), hit.at().getY(), hit.at().getZ(),
                        hit.at().getX() + 1, hit.at().getY() + 1, hit.at().getZ() + 1)
                        .inflate(0.003));
            }
        }

        if (!line.isEmpty() || !front.isEmpty()) {
            float width = 2.5f;
            nodes.submitCustomGeometry(pose, RenderTypes.lines(), (entry, out) -> {
                // Boxes are in world coordinates and are shifted by the camera position, matching
                // the model faces.
                for (AABB box : line) box(entry, out, box.move(-cam.x, -cam.y, -cam.z), edge, width);
                for (AABB box : front) box(entry, out, box.move(-cam.x, -cam.y, -cam.z),
                        ARGB.color(220, 255, 60, 40), 1.5f);
            });
            // Counts only frames that actually submitted lines.
            outlineFrames++;
        }

        if (!hidden.isEmpty()) {
            nodes.submitCustomGeometry(pose, LinesOnTop.type(), (entry, out) -> {
                for (AABB box : hidden) box(entry, out, box.move(-cam.x, -cam.y, -cam.z),
                        ARGB.color(255, 255, 30, 20), 3.5f);
            });
        }

        frames++;
        quads += modellFlaechen;
        // Time includes only building and submitting the geometry, not the later drawing.
        nanos += System.nanoTime() - t;
    }

    /** Mindestgröße je Achse, damit kleine Treffer sichtbar bleiben. */
    static AABB atLeast(AABB box, double min) {
        // Only axes shorter than min grow, half on each side. For example, an x size of 0.0625
        // with min 0.1875 gives dx = 0.0625, for a centred width of 0.1875.
        double dx = Math.max(0, min - box.getXsize()) / 2;
        double dy = Math.max(0, min - box.getYsize()) / 2;
        double dz = Math.max(0, min - box.getZsize()) / 2;
        return new AABB(box.minX - dx, box.minY - dy, box.minZ - dz,
                box.maxX + dx, box.maxY + dy, box.maxZ + dz);
    }

    /** Umriss einer Zelle: Modellboxen, sonst Blockform, sonst ganzer Block. */
    static AABB cellBounds(Minecraft minecraft, Footprint.Cell cell) {
        ModelBoxes.Boxes boxes = ModelBoxes.of(cell.state());
        // Model boxes take precedence only when known and non-null; otherwise the block's shape is
        // used.
        if (boxes.known() && boxes.bounds() != null) return boxes.bounds();
        try {
            // Any failure while reading the shape, as well as an empty shape, falls through to the
            // full unit cube.
            VoxelShape shape = cell.state().getShape(minecraft.level, cell.pos());
            if (!shape.isEmpty()) return shape.bounds();
        } catch (RuntimeException ignored) {
        }
        return new AABB(0, 0, 0, 1, 1, 1);
    }

    /**
     * Twelve edges: four along x, four along y, then four along z.
     */
    private static void box(PoseStack.Pose pose, VertexConsumer out, AABB b, int argb, float width) {
        float x0 = (float) b.minX, y0 = (float) b.minY, z0 = (float) b.minZ;
        float x1 = (float) b.maxX, y1 = (float) b.maxY, z1 = (float) b.maxZ;
        line(pose, out, x0, y0, z0, x1, y0, z0, argb, width);
        line(pose, out, x0, y0, z1, x1, y0, z1, argb, width);
        line(pose, out, x0, y1, z0, x1, y1, z0, argb, width);
        line(pose, out, x0, y1, z1, x1, y1, z1, argb, width);
        line(pose, out, x0, y0, z0, x0, y1, z0, argb, width);
        line(pose, out, x1, y0, z0, x1, y1, z0, argb, width);
        line(pose, out, x0, y0, z1, x0, y1, z1, argb, width);
        line(pose, out, x1, y0, z1, x1, y1, z1, argb, width);
        line(pose, out, x0, y0, z0, x0, y0, z1, argb, width);
        line(pose, out, x1, y0, z0, x1, y0, z1, argb, width);
        line(pose, out, x0, y1, z0, x0, y1, z1, argb, width);
        line(pose, out, x1, y1, z0, x1, y1, z1, argb, width);
    }

    private static void line(PoseStack.Pose pose, VertexConsumer out, float ax, float ay, float az,
                             float bx, float by, float bz, int argb, float width) {
        Vector3f normal = new Vector3f(bx - ax, by - ay, bz - az);
        // Skips segments of zero length, because normalizing a zero vector would produce NaN.
        if (normal.lengthSquared() < 1e-8f) return;
        normal.normalize();
        out.addVertex(pose, ax, ay, az).setColor(argb).setNormal(pose, normal).setLineWidth(width);
        out.addVertex(pose, bx, by, bz).setColor(argb).setNormal(pose, normal).setLineWidth(width);
    }

    /** Messwerte seit dem letzten Aufruf; setzt die Zähler zurück. */
    static String perf() {
        // Averages are per frame, and zero frames yields 0 instead of dividing by zero.
        String s = String.format(Locale.ROOT,
                "frames=%d render_us=%.1f quads_per_frame=%.0f outline_frames=%d",
                frames, frames == 0 ? 0 : nanos / 1000.0 / frames,
                frames == 0 ? 0 : (double) quads / frames,
                outlineFrames);
        // Resetting after formatting means each call covers only the span since the previous call.
        outlineFrames = 0;
        quads = 0;
        nanos = 0;
        frames = 0;
        return s;
    }

    /** Quads eines Modells je Richtung (0–5) und ungerichtet (6). */
    record Quads(BlockStateModel model, List<List<BakedQuad>> byFace) {
    }

    /** Zuletzt berechneter Zeichenauftrag, wiederverwendet solange der Plan gleich bleibt. */
    private static PlacementPlan.Plan lastPlan;
    /**
     * Shared with submit() and cleared by clearCache().
     */
    private static List<Object[]> lastTodo;
}
