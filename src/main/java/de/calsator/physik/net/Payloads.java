/*
 * Defines the custom network payloads of the physics code. Each record pairs a TYPE, made by
 * mkType from a short id, with a StreamCodec whose writer and reader handle the fields in the same
 * order. Most vectors travel as three floats through writeVec and readVec, so doubles lose
 * precision on the way. Poke instead packs its impulse and hit point into fixed-point shorts and
 * bytes, and offers of, impulse and point to convert between those and world values. endlich
 * checks vectors and floats for NaN, infinity or null, and several records add shortcut
 * constructors that fill a default.
 */
package de.calsator.physik.net;

import de.calsator.neofab.Bruecke;
import de.calsator.physik.B7Physik;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.jspecify.annotations.Nullable;

/**
 * A static holder for all the payload records and their shared vector helpers. Every TYPE goes
 * through mkType, so every id is built by B7Physik.id.
 */
public final class Payloads {

    private Payloads() {}

    /**
     * Reads three floats in x, y, z order, the exact reverse of writeVec. A float widens to double
     * without change, so a vector read back equals the float-rounded vector that was written.
     */
    static Vec3 readVec(RegistryFriendlyByteBuf b) {
        return new Vec3(b.readFloat(), b.readFloat(), b.readFloat());
    }

    /** NaN/Inf-Guard für eingehende Payload-Vektoren; {@code null} gilt als ungültig. */
    public static boolean endlich(Vec3... vs) {
        // An empty argument list has no element that can fail, so it returns true. The first null
        // vector or non-finite component ends the loop with false.
        for (Vec3 v : vs) {
            if (v == null || !Double.isFinite(v.x) || !Double.isFinite(v.y) || !Double.isFinite(v.z)) return false;
        }
        return true;
    }

    public static boolean endlich(float... fs) {
        // Same rule for bare float fields: NaN or either infinity gives false, and no arguments
        // gives true.
        for (float f : fs) if (!Float.isFinite(f)) return false;
        return true;
    }

    /**
     * Narrowing each double to float loses precision: near 30,000,000 the float spacing is 2.0, so
     * positions there snap to even numbers. A finite double beyond float range becomes an
     * infinity, which endlich reports as not finite.
     */
    static void writeVec(RegistryFriendlyByteBuf b, Vec3 v) {
        b.writeFloat((float) v.x);
        b.writeFloat((float) v.y);
        b.writeFloat((float) v.z);
    }

    /**
     * Sends the packed block position followed by one float vector (12 bytes).
     */
    public record Kick(BlockPos pos, Vec3 point) implements CustomPacketPayload {
        public static final Type<Kick> TYPE = mkType("kick");
        /**
         * Constructor arguments in the reader run left to right in Java, so readBlockPos before
         * readVec matches the writer's order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Kick> CODEC = StreamCodec.of(
            (b, p) -> { b.writeBlockPos(p.pos); writeVec(b, p.point); },
            b -> new Kick(b.readBlockPos(), readVec(b)));
        @Override public Type<Kick> type() { return TYPE; }
    }

    /**
     * Sends the position, then push, then hand. Swapping the writeVec calls without swapping the
     * readVec calls would silently exchange the two vectors.
     */
    public record StapelStoss(BlockPos pos, Vec3 push, Vec3 hand) implements CustomPacketPayload {
        public static final Type<StapelStoss> TYPE = mkType("stapel_stoss");
        public static final StreamCodec<RegistryFriendlyByteBuf, StapelStoss> CODEC = StreamCodec.of(
            (b, p) -> { b.writeBlockPos(p.pos); writeVec(b, p.push); writeVec(b, p.hand); },
            b -> new StapelStoss(b.readBlockPos(), readVec(b), readVec(b)));
        @Override public Type<StapelStoss> type() { return TYPE; }
    }

    /** Block-Poke: Impuls als 1/100-Shorts (±3000), Treffpunkt block-lokal als 1/16-Bytes (−32..48). */
    public record Poke(BlockPos pos, short ix, short iy, short iz, byte px, byte py, byte pz, int source) implements CustomPacketPayload {
        public static final Type<Poke> TYPE = mkType("poke");
        public static final StreamCodec<RegistryFriendlyByteBuf, Poke> CODEC = StreamCodec.of(
            (b, p) -> {
                // Encoding order here is the contract the reader lambda follows field by field.
                b.writeBlockPos(p.pos);
                // Each impulse component takes two bytes as a signed short. Values are in
                // hundredths.
                b.writeShort(p.ix); b.writeShort(p.iy); b.writeShort(p.iz);
                // Each hit-point coordinate must occupy exactly one byte, because the reader takes
                // it back with readByte.
                Bruecke.writeByteB(b, p.px); Bruecke.writeByteB(b, p.py); Bruecke.writeByteB(b, p.pz);
                // source goes as a VarInt, so small non-negative values take a single byte.
                b.writeVarInt(p.source);
            },
            b -> new Poke(b.readBlockPos(), b.readShort(), b.readShort(), b.readShort(),
                b.readByte(), b.readByte(), b.readByte(), b.readVarInt()));

        /**
         * Rounds to the nearest hundredth, then limits the result to ±3000, which is ±30.0 after
         * decoding. Math.round maps NaN to 0 and +Infinity to Long.MAX_VALUE, which the clamp
         * turns into 3000.
         */
        private static short clampShort(double v) { return (short) Math.max(-3000L, Math.min(3000L, Math.round(v))); }
        /**
         * Limits to −32..48 sixteenths, which is from two blocks below to three blocks above the
         * block corner. A local offset of 0.53 becomes 8.48, rounds to 8 and decodes as 0.5.
         */
        private static byte clampByte(double v) { return (byte) Math.max(-32L, Math.min(48L, Math.round(v))); }

        /** Packt Impuls und Welt-Treffpunkt; der Treffpunkt wird relativ zu {@code pos} gespeichert. */
        public static Poke of(BlockPos pos, Vec3 impulse, Vec3 hitPoint, int source) {
            // Subtracts the block corner so that only the small offset is stored. Example: pos
            // (10,64,−3) with hit (10.5,65.0,−2.75) gives local (0.5,1.0,0.25), which becomes
            // bytes (8,16,4).
            Vec3 local = hitPoint.subtract(pos.getX(), pos.getY(), pos.getZ());
            return new Poke(pos,
                clampShort(impulse.x * 100.0), clampShort(impulse.y * 100.0), clampShort(impulse.z * 100.0),
                clampByte(local.x * 16.0), clampByte(local.y * 16.0), clampByte(local.z * 16.0),
                source);
        }

        /**
         * Reverses the ×100 scaling, so ix = 123 gives 1.23. Resolution is 0.01 per axis.
         */
        public Vec3 impulse() { return new Vec3(ix / 100.0, iy / 100.0, iz / 100.0); }

        /**
         * Adds the sixteenths back onto the block corner, so results lie on a 1/16 grid. For
         * example, px = −4 gives pos.x − 0.25.
         */
        public Vec3 point() { return new Vec3(pos.getX() + px / 16.0, pos.getY() + py / 16.0, pos.getZ() + pz / 16.0); }

        @Override public Type<Poke> type() { return TYPE; }
    }

    /**
     * Uses the same layout as StapelStoss: the position, then impulse and point as two float
     * vectors.
     */
    public record RidePush(BlockPos pos, Vec3 impulse, Vec3 point) implements CustomPacketPayload {
        public static final Type<RidePush> TYPE = mkType("ride_push");
        public static final StreamCodec<RegistryFriendlyByteBuf, RidePush> CODEC = StreamCodec.of(
            (b, p) -> { b.writeBlockPos(p.pos); writeVec(b, p.impulse); writeVec(b, p.point); },
            b -> new RidePush(b.readBlockPos(), readVec(b), readVec(b)));
        @Override public Type<RidePush> type() { return TYPE; }
    }

    /**
     * face and hand follow the point as one byte each. The codec does not check their values.
     */
    public record Tap(BlockPos pos, Vec3 point, byte face, byte hand) implements CustomPacketPayload {
        public static final Type<Tap> TYPE = mkType("tap");
        public static final StreamCodec<RegistryFriendlyByteBuf, Tap> CODEC = StreamCodec.of(
            (b, p) -> { b.writeBlockPos(p.pos); writeVec(b, p.point); Bruecke.writeByteB(b, p.face); Bruecke.writeByteB(b, p.hand); },
            b -> new Tap(b.readBlockPos(), readVec(b), b.readByte(), b.readByte()));
        @Override public Type<Tap> type() { return TYPE; }
    }

    /**
     * Field order on the wire is byte action, float yaw, boolean vr, float strength. yaw and
     * strength can arrive as NaN, which the float endlich overload detects.
     */
    public record Furniture(BlockPos pos, byte action, float yaw, boolean vr, float strength) implements CustomPacketPayload {
        public static final Type<Furniture> TYPE = mkType("furniture");
        public static final StreamCodec<RegistryFriendlyByteBuf, Furniture> CODEC = StreamCodec.of(
            (b, p) -> { b.writeBlockPos(p.pos); Bruecke.writeByteB(b, p.action); b.writeFloat(p.yaw); b.writeBoolean(p.vr); b.writeFloat(p.strength); },
            b -> new Furniture(b.readBlockPos(), b.readByte(), b.readFloat(), b.readBoolean(), b.readFloat()));
        @Override public Type<Furniture> type() { return TYPE; }
    }

    /**
     * hand and vr come before handPos here. The reader repeats exactly that order.
     */
    public record Grab(BlockPos pos, byte hand, boolean vr, Vec3 handPos) implements CustomPacketPayload {
        public static final Type<Grab> TYPE = mkType("grab");
        public static final StreamCodec<RegistryFriendlyByteBuf, Grab> CODEC = StreamCodec.of(
            (b, g) -> { b.writeBlockPos(g.pos); Bruecke.writeByteB(b, g.hand); b.writeBoolean(g.vr); writeVec(b, g.handPos); },
            b -> new Grab(b.readBlockPos(), b.readByte(), b.readBoolean(), readVec(b)));
        @Override public Type<Grab> type() { return TYPE; }
    }

    public record Part(BlockPos pos, String part, byte method, boolean vr, Vec3 point, byte hand) implements CustomPacketPayload {
        public static final Type<Part> TYPE = mkType("part");
        /**
         * The part name is limited to 64 characters in both writeUtf and readUtf, so both sides
         * share one bound.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Part> CODEC = StreamCodec.of(
            (b, p) -> { b.writeBlockPos(p.pos); b.writeUtf(p.part, 64); Bruecke.writeByteB(b, p.method); b.writeBoolean(p.vr);
                        // hand is written last, after the point. The five-argument constructor
                        // below sends 0 in this slot.
                        writeVec(b, p.point); Bruecke.writeByteB(b, p.hand); },
            b -> new Part(b.readBlockPos(), b.readUtf(64), b.readByte(), b.readBoolean(), readVec(b),
                b.readByte()));
        /** Ohne Handangabe: Hand 0. */
        public Part(BlockPos pos, String part, byte method, boolean vr, Vec3 point) {
            this(pos, part, method, vr, point, (byte) 0); }
        @Override public Type<Part> type() { return TYPE; }
    }

    /** Entity anfassen; {@code phase} ist {@link #GREIFEN}, {@link #HALTEN} oder {@link #LOS}. */
    public record Anfassen(int entity, byte hand, byte phase, Vec3 palm, Vec3 vel) implements CustomPacketPayload {
        /**
         * The phase byte is not checked when read, so values other than these three still decode.
         */
        public static final byte GREIFEN = 0, HALTEN = 1, LOS = 2;
        public static final Type<Anfassen> TYPE = mkType("anfassen");
        /**
         * The entity id goes as a VarInt, then two single bytes, then two float vectors (24
         * bytes).
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Anfassen> CODEC = StreamCodec.of(
            (b, t) -> { b.writeVarInt(t.entity); Bruecke.writeByteB(b, t.hand); Bruecke.writeByteB(b, t.phase);
                        writeVec(b, t.palm); writeVec(b, t.vel); },
            b -> new Anfassen(b.readVarInt(), b.readByte(), b.readByte(), readVec(b), readVec(b)));
        @Override public Type<Anfassen> type() { return TYPE; }
    }

    /**
     * Puts hand first, then entity, unlike Anfassen. The reader follows this record's own order.
     */
    public record AnfassenEnde(byte hand, int entity, byte grund) implements CustomPacketPayload {
        public static final Type<AnfassenEnde> TYPE = mkType("anfassen_ende");
        public static final StreamCodec<RegistryFriendlyByteBuf, AnfassenEnde> CODEC = StreamCodec.of(
            (b, p) -> { Bruecke.writeByteB(b, p.hand); b.writeVarInt(p.entity); Bruecke.writeByteB(b, p.grund); },
            b -> new AnfassenEnde(b.readByte(), b.readVarInt(), b.readByte()));
        @Override public Type<AnfassenEnde> type() { return TYPE; }
    }

    /**
     * NahTreffer and Schubs have identical wire layouts. Only their TYPE ids tell them apart.
     */
    public record NahTreffer(int entity, byte hand, Vec3 punkt, Vec3 tempo) implements CustomPacketPayload {
        public static final Type<NahTreffer> TYPE = mkType("nah_treffer");
        public static final StreamCodec<RegistryFriendlyByteBuf, NahTreffer> CODEC = StreamCodec.of(
            (b, t) -> { b.writeVarInt(t.entity); Bruecke.writeByteB(b, t.hand); writeVec(b, t.punkt); writeVec(b, t.tempo); },
            b -> new NahTreffer(b.readVarInt(), b.readByte(), readVec(b), readVec(b)));
        @Override public Type<NahTreffer> type() { return TYPE; }
    }

    public record Schubs(int entity, byte hand, Vec3 punkt, Vec3 tempo) implements CustomPacketPayload {
        public static final Type<Schubs> TYPE = mkType("schubs");
        public static final StreamCodec<RegistryFriendlyByteBuf, Schubs> CODEC = StreamCodec.of(
            (b, p) -> { b.writeVarInt(p.entity); Bruecke.writeByteB(b, p.hand); writeVec(b, p.punkt); writeVec(b, p.tempo); },
            b -> new Schubs(b.readVarInt(), b.readByte(), readVec(b), readVec(b)));
        @Override public Type<Schubs> type() { return TYPE; }
    }

    /**
     * seq and flags are VarInts, so non-negative small values stay short, while a negative value
     * takes five bytes.
     */
    public record NebenSchuss(int seq, float yaw, float pitch, int flags) implements CustomPacketPayload {
        public static final Type<NebenSchuss> TYPE = mkType("neben_schuss");
        public static final StreamCodec<RegistryFriendlyByteBuf, NebenSchuss> CODEC = StreamCodec.of(
            (b, p) -> { b.writeVarInt(p.seq); b.writeFloat(p.yaw); b.writeFloat(p.pitch); b.writeVarInt(p.flags); },
            b -> new NebenSchuss(b.readVarInt(), b.readFloat(), b.readFloat(), b.readVarInt()));
        @Override public Type<NebenSchuss> type() { return TYPE; }
    }

    /**
     * The whole payload is a single action byte.
     */
    public record Magazin(byte aktion) implements CustomPacketPayload {
        public static final byte NEBENHAND = 0x10;
        public static final Type<Magazin> TYPE = mkType("magazin");
        public static final StreamCodec<RegistryFriendlyByteBuf, Magazin> CODEC = StreamCodec.of(
            (b, p) -> Bruecke.writeByteB(b, p.aktion),
            b -> new Magazin(b.readByte()));
        @Override public Type<Magazin> type() { return TYPE; }
    }

    /** {@code entity} wird um 1 versetzt übertragen, damit −1 als 0 auf die Leitung geht. */
    public record BallAct(byte action, int entity, BlockPos pos, byte hand, float charge,
                          boolean vr, Vec3 handPos, Vec3 handVel) implements CustomPacketPayload {
        public static final Type<BallAct> TYPE = mkType("ball_act");
        public static final StreamCodec<RegistryFriendlyByteBuf, BallAct> CODEC = StreamCodec.of(
            (b, p) -> { Bruecke.writeByteB(b, p.action); b.writeVarInt(p.entity + 1); b.writeBlockPos(p.pos);
                        Bruecke.writeByteB(b, p.hand); b.writeFloat(p.charge); b.writeBoolean(p.vr);
                        writeVec(b, p.handPos); writeVec(b, p.handVel); },
            b -> new BallAct(b.readByte(), b.readVarInt() - 1, b.readBlockPos(), b.readByte(),
                b.readFloat(), b.readBoolean(), readVec(b), readVec(b)));
        @Override public Type<BallAct> type() { return TYPE; }
    }

    /**
     * Position is sent as doubles (8 bytes each) at full precision, unlike writeVec. Velocity
     * stays float, and tick is a full 8-byte long.
     */
    public record BallSync(int id, double x, double y, double z, float vx, float vy, float vz, long tick)
            implements CustomPacketPayload {
        public static final Type<BallSync> TYPE = mkType("ball_sync");
        public static final StreamCodec<RegistryFriendlyByteBuf, BallSync> CODEC = StreamCodec.of(
            (b, p) -> { b.writeVarInt(p.id); b.writeDouble(p.x); b.writeDouble(p.y); b.writeDouble(p.z);
                        b.writeFloat(p.vx); b.writeFloat(p.vy); b.writeFloat(p.vz); b.writeLong(p.tick); },
            b -> new BallSync(b.readVarInt(), b.readDouble(), b.readDouble(), b.readDouble(),
                b.readFloat(), b.readFloat(), b.readFloat(), b.readLong()));
        @Override public Type<BallSync> type() { return TYPE; }
    }

    /**
     * Sends the entity id as a VarInt, one hand byte and the palm as a float vector.
     */
    public record Catch(int entity, byte hand, Vec3 palm) implements CustomPacketPayload {
        public static final Type<Catch> TYPE = mkType("catch");
        public static final StreamCodec<RegistryFriendlyByteBuf, Catch> CODEC = StreamCodec.of(
            (b, p) -> { b.writeVarInt(p.entity); Bruecke.writeByteB(b, p.hand); writeVec(b, p.palm); },
            b -> new Catch(b.readVarInt(), b.readByte(), readVec(b)));
        @Override public Type<Catch> type() { return TYPE; }
    }

    /** Wurf; der Kurz-Konstruktor wirft ohne Spin ({@code spin = ZERO}). */
    public record Throw(byte hand, float charge, boolean vr, Vec3 handPos,
                        Vec3 velocity, Vec3 spin) implements CustomPacketPayload {
        public static final Type<Throw> TYPE = mkType("throw");
        /**
         * Spin is always written, even when it is Vec3.ZERO, so every Throw has the same length.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Throw> CODEC = StreamCodec.of(
            (b, p) -> { Bruecke.writeByteB(b, p.hand); b.writeFloat(p.charge); b.writeBoolean(p.vr);
                        writeVec(b, p.handPos); writeVec(b, p.velocity); writeVec(b, p.spin); },
            b -> new Throw(b.readByte(), b.readFloat(), b.readBoolean(), readVec(b), readVec(b), readVec(b)));

        public Throw(byte hand, float charge, boolean vr, Vec3 handPos, Vec3 velocity) {
            this(hand, charge, vr, handPos, velocity, Vec3.ZERO);
        }
        @Override public Type<Throw> type() { return TYPE; }
    }

    /**
     * Same layout as Catch: an entity VarInt, a hand byte and a palm vector.
     */
    public record WaffeNehmen(int entity, byte hand, Vec3 palm) implements CustomPacketPayload {
        public static final Type<WaffeNehmen> TYPE = mkType("waffe_nehmen");
        public static final StreamCodec<RegistryFriendlyByteBuf, WaffeNehmen> CODEC = StreamCodec.of(
            (b, p) -> { b.writeVarInt(p.entity); Bruecke.writeByteB(b, p.hand); writeVec(b, p.palm); },
            b -> new WaffeNehmen(b.readVarInt(), b.readByte(), readVec(b)));
        @Override public Type<WaffeNehmen> type() { return TYPE; }
    }

    /**
     * There is no entity id here, only the hand and two float vectors.
     */
    public record WaffeLos(byte hand, Vec3 palm, Vec3 vel) implements CustomPacketPayload {
        public static final Type<WaffeLos> TYPE = mkType("waffe_los");
        public static final StreamCodec<RegistryFriendlyByteBuf, WaffeLos> CODEC = StreamCodec.of(
            (b, p) -> { Bruecke.writeByteB(b, p.hand); writeVec(b, p.palm); writeVec(b, p.vel); },
            b -> new WaffeLos(b.readByte(), readVec(b), readVec(b)));
        @Override public Type<WaffeLos> type() { return TYPE; }
    }

    /**
     * The orientation travels as four raw floats. When none is given, qw carries NaN so that lage
     * can tell it apart.
     */
    public record Place(byte hand, BlockPos clicked, byte face, boolean vr,
                        Vec3 handPos, byte yaw16, float qx, float qy, float qz, float qw)
                        implements CustomPacketPayload {
        public static final Type<Place> TYPE = mkType("place");
        /**
         * The four quaternion floats are always written, so the wire length does not depend on
         * whether an orientation is present.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Place> CODEC = StreamCodec.of(
            (b, p) -> { Bruecke.writeByteB(b, p.hand); b.writeBlockPos(p.clicked); Bruecke.writeByteB(b, p.face); b.writeBoolean(p.vr);
                        writeVec(b, p.handPos); Bruecke.writeByteB(b, p.yaw16);
                        b.writeFloat(p.qx); b.writeFloat(p.qy); b.writeFloat(p.qz); b.writeFloat(p.qw); },
            b -> new Place(b.readByte(), b.readBlockPos(), b.readByte(), b.readBoolean(),
                readVec(b), b.readByte(), b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat()));

        /** Ohne Lage-Quaternion ({@code qw = NaN}). */
        public Place(byte hand, BlockPos clicked, byte face, boolean vr, Vec3 handPos, byte yaw16) {
            this(hand, clicked, face, vr, handPos, yaw16, 0f, 0f, 0f, Float.NaN);
        }

        /** Normierte Lage; {@code null}, wenn keine mitgeschickt (NaN) oder der Betrag
         *  zu weit von 1 abweicht. */
        public @Nullable Quaternionf lage() {
            // Any NaN component means there is no orientation. Checking all four stops a partly
            // filled quaternion from being used.
            if (Float.isNaN(qw) || Float.isNaN(qx) || Float.isNaN(qy) || Float.isNaN(qz)) return null;
            // A fresh Quaternionf is built on each call, so normalize changes only this object and
            // not the record's fields.
            Quaternionf q = new Quaternionf(qx, qy, qz, qw);
            float l = q.lengthSquared();
            // A squared length between 0.5 and 2 means a length of about 0.71 to 1.41, and inside
            // that band the quaternion is rescaled to unit length. Example: (0,0,0,1.2) has 1.44
            // and becomes (0,0,0,1). (0,0,0,0) or an infinite component yields null.
            return (l > 0.5F && l < 2F) ? q.normalize() : null;
        }
        @Override public Type<Place> type() { return TYPE; }
    }

    /**
     * Carries only a block position.
     */
    public record Sweep(BlockPos pos) implements CustomPacketPayload {
        public static final Type<Sweep> TYPE = mkType("sweep");
        public static final StreamCodec<RegistryFriendlyByteBuf, Sweep> CODEC = StreamCodec.of(
            (b, s) -> b.writeBlockPos(s.pos),
            b -> new Sweep(b.readBlockPos()));
        @Override public Type<Sweep> type() { return TYPE; }
    }

    /**
     * One hand byte and a float strength. The codec does not range-check the strength.
     */
    public record Haptic(byte hand, float strength) implements CustomPacketPayload {
        public static final Type<Haptic> TYPE = mkType("haptic");
        public static final StreamCodec<RegistryFriendlyByteBuf, Haptic> CODEC = StreamCodec.of(
            (b, p) -> { Bruecke.writeByteB(b, p.hand); b.writeFloat(p.strength); },
            b -> new Haptic(b.readByte(), b.readFloat()));
        @Override public Type<Haptic> type() { return TYPE; }
    }

    /**
     * The position goes as three separate floats rather than a Vec3, with the same float precision
     * as writeVec.
     */
    public record NoiseHint(float x, float y, float z, float strength) implements CustomPacketPayload {
        public static final Type<NoiseHint> TYPE = mkType("noise_hint");
        public static final StreamCodec<RegistryFriendlyByteBuf, NoiseHint> CODEC = StreamCodec.of(
            (b, p) -> { b.writeFloat(p.x); b.writeFloat(p.y); b.writeFloat(p.z); b.writeFloat(p.strength); },
            b -> new NoiseHint(b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat()));
        @Override public Type<NoiseHint> type() { return TYPE; }
    }

    /**
     * The JSON text may be up to 1048576 characters, and the writer and reader use the same bound.
     */
    public record HoopDefs(String json) implements CustomPacketPayload {
        public static final Type<HoopDefs> TYPE = mkType("hoop_defs");
        public static final StreamCodec<RegistryFriendlyByteBuf, HoopDefs> CODEC = StreamCodec.of(
            (b, p) -> b.writeUtf(p.json, 1048576),
            b -> new HoopDefs(b.readUtf(1048576)));
        @Override public Type<HoopDefs> type() { return TYPE; }
    }

    /**
     * Uses the same encoding and limit as HoopDefs, under its own TYPE id.
     */
    public record PartDefs(String json) implements CustomPacketPayload {
        public static final Type<PartDefs> TYPE = mkType("part_defs");
        public static final StreamCodec<RegistryFriendlyByteBuf, PartDefs> CODEC = StreamCodec.of(
            (b, p) -> b.writeUtf(p.json, 1048576),
            b -> new PartDefs(b.readUtf(1048576)));
        @Override public Type<PartDefs> type() { return TYPE; }
    }

    /**
     * A single mode byte is the whole payload.
     */
    public record Perf(byte mode) implements CustomPacketPayload {
        public static final Type<Perf> TYPE = mkType("perf");
        public static final StreamCodec<RegistryFriendlyByteBuf, Perf> CODEC = StreamCodec.of(
            (b, p) -> Bruecke.writeByteB(b, p.mode),
            b -> new Perf(b.readByte()));
        @Override public Type<Perf> type() { return TYPE; }
    }

    /**
     * ticks goes as a VarInt after the grip flag. Both vectors use float precision.
     */
    public record VrSim(byte hand, Vec3 pos, Vec3 vel, boolean grip, int ticks) implements CustomPacketPayload {
        public static final Type<VrSim> TYPE = mkType("vr_sim");
        public static final StreamCodec<RegistryFriendlyByteBuf, VrSim> CODEC = StreamCodec.of(
            (b, p) -> { Bruecke.writeByteB(b, p.hand); writeVec(b, p.pos); writeVec(b, p.vel);
                        b.writeBoolean(p.grip); b.writeVarInt(p.ticks); },
            b -> new VrSim(b.readByte(), readVec(b), readVec(b), b.readBoolean(), b.readVarInt()));
        @Override public Type<VrSim> type() { return TYPE; }
    }

    /**
     * Position uses doubles like BallSync. hub and griffFwd are floats, and aktiv is last.
     */
    public record LeicheLage(int entity, double x, double y, double z, float hub, float griffFwd,
                             boolean aktiv) implements CustomPacketPayload {
        public static final Type<LeicheLage> TYPE = mkType("leiche_lage");
        public static final StreamCodec<RegistryFriendlyByteBuf, LeicheLage> CODEC = StreamCodec.of(
            (b, p) -> { b.writeVarInt(p.entity); b.writeDouble(p.x); b.writeDouble(p.y); b.writeDouble(p.z);
                        b.writeFloat(p.hub); b.writeFloat(p.griffFwd); b.writeBoolean(p.aktiv); },
            b -> new LeicheLage(b.readVarInt(), b.readDouble(), b.readDouble(), b.readDouble(),
                b.readFloat(), b.readFloat(), b.readBoolean()));
        @Override public Type<LeicheLage> type() { return TYPE; }
    }

    /**
     * Each record calls this once, in its static TYPE field, with a distinct id string passed to
     * B7Physik.id.
     */
    static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> mkType(String id) {
        return new CustomPacketPayload.Type<>(B7Physik.id(id));
    }
}
