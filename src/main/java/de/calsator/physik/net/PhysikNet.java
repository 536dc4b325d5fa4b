/*
 * Registers every network payload on one registrar and binds each to a handler that defers its
 * work through ctx.enqueueWork. Client-to-server handlers first require the sender to be a
 * ServerPlayer and, for most payloads, check the floating-point fields with Payloads.endlich
 * before forwarding to a server service. Server-to-client handlers pass the payload straight to
 * client hooks or definition loaders. Byte-coded hands are turned into InteractionHand by hand()
 * or compared with 0 inline.
 */
package de.calsator.physik.net;

import de.calsator.physik.client.ClientHooks;
import de.calsator.physik.client.vr.Anfassen;
import de.calsator.physik.core.HoopDefs;
import de.calsator.physik.server.BallService;
import de.calsator.physik.server.CarryService;
import de.calsator.physik.server.CatchService;
import de.calsator.physik.server.FurnitureService;
import de.calsator.physik.server.Nahkampf;
import de.calsator.physik.server.PartService;
import de.calsator.physik.server.RideHooks;
import de.calsator.physik.server.Stapel;
import de.calsator.physik.server.SwingRelay;
import de.calsator.physik.server.TapService;
import de.calsator.physik.server.WaffeLos;
import de.calsator.physik.server.WaffenMagazin;
import de.calsator.physik.server.WaffenNebenhand;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.neoforge.network.event.RegisterPayloadHandlersEvent;
import de.calsator.neofab.neoforge.network.handling.IPayloadContext;
import de.calsator.neofab.neoforge.network.registration.PayloadRegistrar;

import org.jspecify.annotations.Nullable;

/** Alle Paket-Registrierungen und ihre (schlichten) Handler auf einen Blick. */
public final class PhysikNet {
    /**
     * The private constructor blocks instances, since the class only offers static members.
     */
    private PhysikNet() {}

    /**
     * Byte 0 maps to the main hand and 1 to the off hand. Any other byte yields null, which
     * callers pass on unchanged, so a Grab with hand 2 reaches CarryService.grab with a null hand.
     */
    static @Nullable InteractionHand hand(byte h) {
        return h == 0 ? InteractionHand.MAIN_HAND : h == 1 ? InteractionHand.OFF_HAND : null;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar is opened with the version string "2", and every payload below is
        // registered under it.
        PayloadRegistrar r = event.registrar("2");

        // ---- Client → Server
        r.playToServer(Payloads.Grab.TYPE, Payloads.Grab.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            // handPos is always checked, but it is forwarded only when the vr flag is set, so
            // desktop clients grab without a hand position.
            if (Payloads.endlich(new Vec3[]{p.handPos()}) && ctx.player() instanceof ServerPlayer sp)
                CarryService.grab(sp, p.pos(), hand(p.hand()), p.vr() ? p.handPos() : null);
        }));
        r.playToServer(Payloads.Place.TYPE, Payloads.Place.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            // handPos goes into one of two argument slots: the VR hand-position slot when vr is
            // set, otherwise the later desktop slot. lage is sent only for VR, and face is decoded
            // with Direction.from3DDataValue.
            if (Payloads.endlich(new Vec3[]{p.handPos()}) && ctx.player() instanceof ServerPlayer sp)
                CarryService.place(sp, hand(p.hand()), p.clicked(), Direction.from3DDataValue(p.face()),
                        p.vr() ? p.handPos() : null, p.yaw16(), p.vr() ? null : p.handPos(),
                        p.vr() ? p.lage() : null);
        }));
        r.playToServer(Payloads.Throw.TYPE, Payloads.Throw.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            // All three vectors and the charge must be finite before throwFrom runs. Velocity,
            // hand position and spin are forwarded only for VR, so a desktop throw passes on just
            // the hand and the charge.
            if (Payloads.endlich(new Vec3[]{p.handPos(), p.velocity(), p.spin()})
                    && Payloads.endlich(new float[]{p.charge()})
                    && ctx.player() instanceof ServerPlayer sp)
                CarryService.throwFrom(sp, hand(p.hand()), p.charge(),
                        p.vr() ? p.velocity() : null, p.vr() ? p.handPos() : null,
                        p.vr() ? p.spin() : null);
        }));
        r.playToServer(Payloads.Sweep.TYPE, Payloads.Sweep.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            // Sweep carries only a block position, so there is no finiteness check.
            if (ctx.player() instanceof ServerPlayer sp) CarryService.sweep(sp, p.pos());
        }));
        r.playToServer(Payloads.Furniture.TYPE, Payloads.Furniture.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            if (Payloads.endlich(new float[]{p.yaw(), p.strength()}) && ctx.player() instanceof ServerPlayer sp)
                FurnitureService.handle(sp, p);
        }));
        r.playToServer(Payloads.Part.TYPE, Payloads.Part.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            if (Payloads.endlich(new Vec3[]{p.point()}) && ctx.player() instanceof ServerPlayer sp)
                PartService.handle(sp, p);
        }));
        r.playToServer(Payloads.Kick.TYPE, Payloads.Kick.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            if (Payloads.endlich(new Vec3[]{p.point()}) && ctx.player() instanceof ServerPlayer sp)
                FurnitureService.kick(sp, p.pos(), p.point());
        }));
        r.playToServer(Payloads.BallAct.TYPE, Payloads.BallAct.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            // The sender and the finiteness of handPos, handVel and charge are checked once for
            // every action, before the switch.
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            if (!Payloads.endlich(new Vec3[]{p.handPos(), p.handVel()}) || !Payloads.endlich(new float[]{p.charge()})) return;
            switch (p.action()) {
                case 0 -> {
                    // For action 0, a non-negative entity id catches that ball entity, while a
                    // negative id means picking up the ball at pos instead.
                    if (p.entity() >= 0) BallService.catchBall(sp, p.entity(), hand(p.hand()), p.vr() ? p.handPos() : null);
                    else BallService.pickUp(sp, p.pos(), hand(p.hand()));
                }
                // Charge is clamped to [0, 1], so 1.7 becomes 1 and -0.2 becomes 0.
                case 1 -> BallService.kick(sp, p.entity(), p.pos(), Math.max(0f, Math.min(1f, p.charge())));
                // A push is only honoured for VR clients. Action values other than 0, 1 and 2
                // match no case and do nothing.
                case 2 -> { if (p.vr()) BallService.push(sp, p.entity(), p.handPos(), p.handVel()); }
            }
        }));
        r.playToServer(Payloads.Catch.TYPE, Payloads.Catch.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            if (Payloads.endlich(new Vec3[]{p.palm()}) && ctx.player() instanceof ServerPlayer sp) CatchService.tryCatch(sp, p.entity(), p.hand(), p.palm());
        }));
        r.playToServer(Payloads.Magazin.TYPE, Payloads.Magazin.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            // The low four bits carry the action code, and bit 16 is passed as true when clear.
            // For example, aktion 0x13 gives code 3 and false. It runs only while the mod
            // "b7_arsenal" is loaded.
            if (ctx.player() instanceof ServerPlayer sp && ModList.get().isLoaded("b7_arsenal"))
                WaffenMagazin.aktion(sp, (byte) (p.aktion() & 15), (p.aktion() & 16) == 0);
        }));
        r.playToServer(Payloads.WaffeLos.TYPE, Payloads.WaffeLos.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            // Here the hand byte counts as main hand only when it is 0. Every other value, unlike
            // in hand(), is treated as the off hand.
            if (Payloads.endlich(new Vec3[]{p.palm(), p.vel()}) && ctx.player() instanceof ServerPlayer sp)
                WaffeLos.los(sp, p.hand() == 0, p.palm(), p.vel());
        }));
        r.playToServer(Payloads.NahTreffer.TYPE, Payloads.NahTreffer.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            if (Payloads.endlich(new Vec3[]{p.punkt(), p.tempo()}) && ctx.player() instanceof ServerPlayer sp)
                Nahkampf.treffer(sp, p.entity(), p.hand() == 0, p.punkt(), p.tempo());
        }));
        r.playToServer(Payloads.WaffeNehmen.TYPE, Payloads.WaffeNehmen.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            if (Payloads.endlich(new Vec3[]{p.palm()}) && ctx.player() instanceof ServerPlayer sp)
                WaffeLos.nehmen(sp, p.entity(), p.hand() == 0, p.palm());
        }));
        r.playToServer(Payloads.NebenSchuss.TYPE, Payloads.NebenSchuss.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            // Yaw and pitch must be finite, and the "b7_arsenal" mod must be loaded, before the
            // shot is forwarded.
            if (Payloads.endlich(new float[]{p.yaw(), p.pitch()}) && ctx.player() instanceof ServerPlayer sp
                    && ModList.get().isLoaded("b7_arsenal"))
                WaffenNebenhand.schuss(sp, p.seq(), p.yaw(), p.pitch(), p.flags());
        }));
        r.playToServer(Payloads.StapelStoss.TYPE, Payloads.StapelStoss.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            // StapelStoss does its own validation here: the sender must be alive and not a
            // spectator, and the target block must be loaded.
            if (!(ctx.player() instanceof ServerPlayer sp) || !sp.isAlive() || sp.isSpectator()) return;
            if (!Payloads.endlich(new Vec3[]{p.hand(), p.push()}) || !sp.level().isLoaded(p.pos())) return;
            // Three distance limits follow. The block centre must lie within vrReach + 2.5 of the
            // eyes, the hand within vrReach + 0.4 of the eyes, and the hand within 1.8 of the
            // block centre.
            if (sp.getEyePosition().distanceTo(Vec3.atCenterOf(p.pos())) > CarryService.vrReach() + 2.5) return;
            if (p.hand().distanceTo(sp.getEyePosition()) > CarryService.vrReach() + 0.4) return;
            if (p.hand().distanceTo(Vec3.atCenterOf(p.pos())) > 1.8) return;
            // The vertical part of the push is cut to 30%, then the total length is capped at 0.3.
            // For example, (1, 0, 0) becomes (0.3, 0, 0), while (0.1, 0.5, 0) becomes (0.1, 0.15,
            // 0) with length about 0.18 and is kept.
            Vec3 stoss = p.push().multiply(1, 0.3, 1);
            if (stoss.length() > 0.3) stoss = stoss.normalize().scale(0.3);
            Stapel.anstossen(sp.level(), p.pos(), stoss, sp);
        }));
        r.playToServer(Payloads.Tap.TYPE, Payloads.Tap.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            if (Payloads.endlich(new Vec3[]{p.point()}) && ctx.player() instanceof ServerPlayer sp)
                TapService.tap(sp, p.pos(), p.point(), p.face(), p.hand());
        }));
        r.playToServer(Payloads.RidePush.TYPE, Payloads.RidePush.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            if (Payloads.endlich(new Vec3[]{p.impulse(), p.point()}) && ctx.player() instanceof ServerPlayer sp)
                RideHooks.pushByPlayer(sp, p.pos(), p.impulse(), p.point());
        }));

        // ---- Server → Client
        r.playToClient(Payloads.BallSync.TYPE, Payloads.BallSync.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.ballSync(p)));
        // The raw JSON string in the payload is handed to HoopDefs.loadRaw.
        r.playToClient(Payloads.HoopDefs.TYPE, Payloads.HoopDefs.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> HoopDefs.loadRaw(p.json())));

        // ---- beide Richtungen
        r.playBidirectional(Payloads.Poke.TYPE, Payloads.Poke.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> { if (ctx.player() instanceof ServerPlayer sp) SwingRelay.relay(sp, p); }),
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.poke(p)));

        // ---- Server → Client
        r.playToClient(Payloads.NoiseHint.TYPE, Payloads.NoiseHint.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.noiseHint(p)));
        // Haptic, PartDefs, Perf and VrSim each forward the whole payload to their matching
        // ClientHooks method.
        r.playToClient(Payloads.Haptic.TYPE, Payloads.Haptic.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.haptic(p)));
        r.playToClient(Payloads.PartDefs.TYPE, Payloads.PartDefs.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.partDefs(p)));
        r.playToClient(Payloads.Perf.TYPE, Payloads.Perf.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.perf(p)));
        r.playToClient(Payloads.VrSim.TYPE, Payloads.VrSim.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.vrSim(p)));

        // ---- Client → Server
        r.playToServer(Payloads.Anfassen.TYPE, Payloads.Anfassen.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            // The server Anfassen class is written fully qualified, because the simple name
            // Anfassen is imported for the client VR class.
            if (Payloads.endlich(new Vec3[]{p.palm(), p.vel()}) && ctx.player() instanceof ServerPlayer sp)
                de.calsator.physik.server.Anfassen.nachricht(sp, p.entity(), p.hand() == 0,
                        p.phase(), p.palm(), p.vel());
        }));
        // Schubs shares the server Anfassen class with the message above. The hand byte 0 again
        // selects the main hand.
        r.playToServer(Payloads.Schubs.TYPE, Payloads.Schubs.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            if (Payloads.endlich(new Vec3[]{p.punkt(), p.tempo()}) && ctx.player() instanceof ServerPlayer sp)
                de.calsator.physik.server.Anfassen.schubsen(sp, p.entity(), p.hand() == 0,
                        p.punkt(), p.tempo());
        }));

        // ---- Server → Client
        r.playToClient(Payloads.AnfassenEnde.TYPE, Payloads.AnfassenEnde.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> Anfassen.ende(p)));
        // Anfassen here is the imported client VR class, which receives both the end-of-hold
        // message and the body-pose updates.
        r.playToClient(Payloads.LeicheLage.TYPE, Payloads.LeicheLage.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> Anfassen.leicheLage(p)));
    }
}
