/*
 * Keeps client-side predicted balls, started by ghost, until the server's own ball entity arrives.
 * ghost creates one with its block model resolved; tick advances each once per client tick with
 * BallPhysics.step and retires it when a fresh ball owned by the local player shows up nearby or
 * its lifetime runs out. submit draws each ghost interpolated between its last two positions.
 * GHOSTS is plain shared state used by ghost, tick, submit and clear, and nearHand is a separate
 * lookup for the ball closest to a hand.
 */
package de.calsator.physik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.block.BallBlock;
import de.calsator.physik.core.BallKind;
import de.calsator.physik.core.BallPhysics;
import de.calsator.physik.entity.BallEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.BrueckeKlient;
import de.calsator.neofab.Klient;
import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;

import org.jspecify.annotations.Nullable;

/**
 * Client-seitig vorhergesagte Baelle ("Geister"), bis der echte Ball vom Server
 * ankommt und sie abloest.
 */
final class BallClient {

    private BallClient() {
    }

    /**
     * Copies position only, because prev is read only for interpolation in submit.
     */
    static void copy(BallPhysics.State s, BallPhysics.State to) {
        to.x = s.x;
        to.y = s.y;
        to.z = s.z;
    }

    private static final class Ghost {
        final BallKind kind;
        final BallPhysics.State st = new BallPhysics.State();
        /**
         * Position at the start of the latest step, read by submit together with st.
         */
        final BallPhysics.State prev = new BallPhysics.State();
        final BlockModelRenderState model = new BlockModelRenderState();
        int age;

        Ghost(BallKind kind, Vec3 pos, Vec3 vel) {
            this.kind = kind;
            st.x = pos.x;
            st.y = pos.y;
            st.z = pos.z;
            st.vx = vel.x;
            st.vy = vel.y;
            st.vz = vel.z;
            // prev starts equal to st, so the first frame draws at the start position with no
            // jump.
            copy(st, prev);
        }
    }

    private static final List<Ghost> GHOSTS = new ArrayList<>();

    /** Startet einen vorhergesagten Ball an pos mit der Geschwindigkeit vel. */
    static void ghost(BallKind kind, Vec3 pos, Vec3 vel) {
        Minecraft mc = Minecraft.getInstance();
        Ghost g = new Ghost(kind, pos, vel);
        ((BlockModelResolver) Klient.blockModelResolver()).update(g.model, BallBlock.of(kind, false), SwingManager.CONTEXT);
        GHOSTS.add(g);
    }

    static void tick(Minecraft mc) {
        if (GHOSTS.isEmpty()) return;
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) {
            // Without a level or player no ghost can be stepped or matched, so all are dropped.
            GHOSTS.clear();
            return;
        }
        Iterator<Ghost> it = GHOSTS.iterator();
        while (it.hasNext()) {
            Ghost g = it.next();
            g.age++;
            // The old position is saved before stepping so that submit can interpolate between the
            // two.
            copy(g.st, g.prev);
            BallPhysics.step(level, g.kind, g.st, BallPhysics.NO_EVENTS, level.getGameTime(), level.getMinY());

            // Ein frischer eigener Ball in der Naehe loest den Geist ab.
            boolean adopted = false;
            // Searches a cube of 6 blocks centred on the ghost; only the first ball that the local
            // player owns and that is under 20 ticks old counts.
            List<BallEntity> near = level.getEntitiesOfClass(BallEntity.class, new AABB(
                    g.st.x - 3, g.st.y - 3, g.st.z - 3, g.st.x + 3, g.st.y + 3, g.st.z + 3));
            for (BallEntity e : near) {
                if (e.ownerId() != mc.player.getId() || e.tickCount >= 20) continue;
                adopted = true;
                // Ist er sehr jung und von gleicher Art, uebernimmt er den vorhergesagten Zustand.
                if (e.tickCount < 4 && e.kind() == g.kind) e.adopt(g.st);
                break;
            }
            // age is raised before this check, so a ghost that is never adopted is stepped 11
            // times: on the eleventh tick age is 11 and exceeds GHOST_LIFE.
            if (adopted || g.age > GHOST_LIFE) it.remove();
        }
    }

    private static final int GHOST_LIFE = 10;

    static void submit(SubmitCustomGeometryEvent event) {
        if (GHOSTS.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;
        Vec3 cam = event.getLevelRenderState().cameraRenderState.pos;
        float partial = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        PoseStack pose = event.getPoseStack();
        for (Ghost g : GHOSTS) {
            // Linear interpolation by the partial tick: partial 0 gives prev and 1 gives st.
            double x = g.prev.x + (g.st.x - g.prev.x) * partial;
            double y = g.prev.y + (g.st.y - g.prev.y) * partial;
            double z = g.prev.z + (g.st.z - g.prev.z) * partial;
            pose.pushPose();
            // Positions are made relative to the camera, and the offsets put the model point (0.5,
            // radius, 0.5) on the ball centre.
            pose.translate(x - cam.x - 0.5, y - g.kind.radius - cam.y, z - cam.z - 0.5);
            // Light is sampled at the block that contains the interpolated centre.
            int light = LightCoordsUtil.getLightCoords(level, BlockPos.containing(x, y, z));
            BrueckeKlient.submitMultiLayer(g.model, pose, event.getSubmitNodeCollector(), light, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
        }
    }

    static void clear() {
        GHOSTS.clear();
    }

    /** Naechster Ball an der Hand; die Kugel zaehlt als Oberflaeche. */
    static @Nullable BallEntity nearHand(ClientLevel level, Vec3 hand, double range) {
        BallEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Only balls touching the hand point inflated by 0.6 are considered; null comes back if
        // none lies strictly within range.
        List<BallEntity> near = level.getEntitiesOfClass(BallEntity.class,
                new AABB(hand, hand).inflate(0.6));
        for (BallEntity b : near) {
            // Distance is measured to the ball's surface: a ball of radius 0.12 whose centre is
            // 0.3 from the hand counts as 0.18.
            double d = b.st.pos().distanceTo(hand) - b.kind().radius;
            if (d < range && d < bestDist) {
                bestDist = d;
                best = b;
            }
        }
        return best;
    }
}
