package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.net.Payloads;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.living.LivingIncomingDamageEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;
import de.calsator.neofab.neoforge.event.tick.ServerTickEvent;
import de.calsator.neofab.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Anfassen: Wesen und Leichen mit der Hand greifen, per Feder zur Handposition ziehen, schubsen und
 * loslassen. Ein gehaltenes Wesen kann den Spieler nicht direkt treffen und reisst sich nach
 * {@code ANFASSEN_HALTEN_S} Sekunden los. Diagnose ueber die System-Property b7.physik.trace.
 */
public final class Anfassen {

    private Anfassen() {}

    /** Feder-Faktor: Soll-Geschwindigkeit pro Block Abstand zum Ziel. */
    static final double FEDER = 0.5;
    /** Obergrenze der Soll-Geschwindigkeit. */
    static final double MAX_V = 0.18;
    /** max. Geschwindigkeits-Aenderung pro Tick. */
    static final double MAX_DV = 0.12;
    /** Abrutsch-Grenze in Bloecken: weiter darf das Wesen nicht vom Ziel entfernt sein. */
    static final double ABRUTSCH = 0.9;

    // --- Leichen: Greifen ueber einen Koerperquader ---------------------------------------------
    /** Feder-Faktor fuer Leichen. */
    static final double LEICHE_FEDER = 0.4;
    /** Geschwindigkeits-Obergrenze fuer Leichen. */
    static final double LEICHE_MAX_V = 0.12;
    /** Geschwindigkeits-Obergrenze fuer angehobene Leichen. */
    static final double LEICHE_MAX_V_HOCH = 0.16;
    /** Abrutsch-Grenze fuer Leichen (zuzueglich Hub). */
    static final double LEICHE_ABRUTSCH = 1.3;
    /** Ticks, bis ein losgerissenes Wesen wieder gegriffen werden darf. */
    static final long SPERRE_TICKS = 30; // 1.5s
    /** So viele Ticks ohne Ziel-Update vom Client, bevor der Server selbst loslaesst. */
    static final long STUMM_TICKS = 10; // 0.5s
    /** Versatz des Koerper-Zentrums entlang der Ausrichtung der Leiche. */
    static final double LEICHE_VOR = 0.22;
    // Koerperquader in Leichen-Koordinaten: laengs von Fuss bis Kopf, quer die halbe Breite.
    static final double LEICHE_FUSS = -0.8;
    static final double LEICHE_KOPF = 1.3;
    static final double LEICHE_QUER = 0.6;
    /** Hoehe des Koerperquaders ueber der Leiche. */
    static final double LEICHE_HOCH = 0.5;
    static final net.minecraft.resources.Identifier LEICHE_ID =
            net.minecraft.resources.Identifier.fromNamespaceAndPath("b7_zombies", "zombie_corpse");
    /** ID des Bewegungs-Modifikators fuer festgehaltene Wesen. */
    static final net.minecraft.resources.Identifier FEST_ID = B7Physik.id("festgehalten");
    /** Loslassen-Gruende (Anfassen-Ende-Paket). */
    public static final byte ENDE_LOS = 0;
    /**
     * These values are sent in AnfassenEnde; changing them changes what the client receives.
     */
    public static final byte ENDE_LOSGERISSEN = 1;
    public static final byte ENDE_ABGERUTSCHT = 2;
    /** Ziel weg, ungueltig oder ohne Ziel-Update &mdash; der Server hat den Halt beendet. */
    public static final byte ENDE_WEG = 3;

    /**
     * One grip of one hand. id is the held entity's id; letzt is the tick of the last target
     * update; hub is the current corpse lift.
     */
    static final class Halt {
        final int id;
        final boolean main;
        final boolean leiche;
        /** Anker minus Entitaets-Position beim Greifen. */
        final Vec3 versatz;
        final long start;
        final double griffY0;
        /** Griff-Position laengs der Leiche. */
        final float griffFwd;
        Vec3 ziel; // letztes vom Client gemeldetes Ziel
        Vec3 vel = Vec3.ZERO; // zuletzt gemeldete Hand-Geschwindigkeit (begrenzt)
        long letzt;
        float hub;
        /**
         * letzt starts at the grab tick, so the silence timer counts from the grab.
         */
        Halt(int id, boolean main, boolean leiche, Vec3 versatz, Vec3 ziel, long start, double griffY0, float griffFwd) {
            this.id = id;
            this.main = main;
            this.leiche = leiche;
            this.versatz = versatz;
            this.ziel = ziel;
            this.start = start;
            this.letzt = start;
            this.griffY0 = griffY0;
            this.griffFwd = griffFwd;
        }
    }

    /** spieler-uuid &rarr; [Haupthand, Nebenhand]. */
    private static final Map<java.util.UUID, Halt[]> HALT = new HashMap<>();
    /** spieler+wesen &rarr; Tick, ab dem nach dem Losreissen wieder gegriffen werden darf. */
    private static final Map<Long, Long> SPERRE = new HashMap<>();
    /** spieler+wesen+hand &rarr; Tick bis zum naechsten Schubs. */
    private static final Map<Long, Long> SCHUBS_SPERRE = new HashMap<>();

    // Diagnose
    public static long gegriffen, abgelehnt, losgerissen, geschubst, abgewehrt, leichenGezogen;

    public static void init() {
        var nb = NeoForge.EVENT_BUS;
        nb.addListener(ServerTickEvent.Post.class, Anfassen::tick);
        nb.addListener(LivingIncomingDamageEvent.class, Anfassen::schaden);
        nb.addListener(PlayerEvent.PlayerLoggedOutEvent.class, (PlayerEvent.PlayerLoggedOutEvent e) -> {
            // Logging out releases everything without a packet, since the client is gone.
            if (e.getEntity() instanceof ServerPlayer sp) allesLos(sp);
        });
    }

    static boolean an() {
        try {
            return PhysikConfig.ANFASSEN_AN.get();
        } catch (LinkageError | RuntimeException e) {
            return true;
        }
    }

    static double cfg(java.util.function.Supplier<Double> get, double ohne) {
        try {
            return get.get();
        } catch (LinkageError | RuntimeException e) {
            return ohne;
        }
    }

    static boolean trace() {
        // Reads the system property on every call, so tracing can be switched at runtime.
        return Boolean.getBoolean("b7.physik.trace");
    }

    /** Leichen werden nicht ueber istGreifbar, sondern ueber ihren Koerperquader gegriffen. */
    public static boolean istLeiche(@Nullable Entity e) {
        if (e == null) return false;
        var id = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
        return LEICHE_ID.equals(id);
    }

    /** Greifbar sind lebende Mobs bis 100 HP und 1.6 Breite: Zombies und Wesen aus b7_zombies. */
    public static boolean istGreifbar(@Nullable Entity e) {
        if (!(e instanceof Mob m) || !m.isAlive() || m.isRemoved()) return false;
        // Pushing uses the same 100 HP / 1.6 width limits; change both places together.
        if (m.getMaxHealth() > 100f || m.getBbWidth() > 1.6f) return false; // Boss-Sperre
        if (m instanceof net.minecraft.world.entity.monster.zombie.Zombie) return true;
        var id = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(m.getType());
        return id != null && "b7_zombies".equals(id.getNamespace());
    }

    /** Punkt in Leichen-Koordinaten: [quer, laengs] relativ zum Koerper-Zentrum. */
    public static double[] leicheKoerper(Entity leiche, double px, double pz) {
        double rad = Math.toRadians(leiche.getYRot());
        // The forward vector comes from the yaw. The body centre sits LEICHE_VOR behind the
        // origin. Example: yaw 0 gives forward (0,1); a point 1 block ahead of the origin has
        // lengthwise 1.22 and crosswise 0.
        double fx = -Math.sin(rad), fz = Math.cos(rad);
        double cx = leiche.getX() - fx * LEICHE_VOR;
        double cz = leiche.getZ() - fz * LEICHE_VOR;
        double rx = px - cx, rz = pz - cz;
        return new double[] { rx * fz - rz * fx, rx * fx + rz * fz };
    }

    /** Liegt der Punkt im Koerperquader der Leiche? offen = Zugabe in Bloecken. */
    public static boolean imLeichenKoerper(Entity leiche, Vec3 punkt, double offen) {
        double[] r = leicheKoerper(leiche, punkt.x, punkt.z);
        double y = punkt.y - leiche.getY();
        // Vertically the box runs from 0.3 below the corpse's feet up to LEICHE_HOCH plus the
        // allowance.
        return Math.abs(r[0]) <= LEICHE_QUER + offen
                && r[1] >= LEICHE_FUSS - offen && r[1] <= LEICHE_KOPF + offen
                && y >= -0.3 && y <= LEICHE_HOCH + offen;
    }

    // -------------------------------------------------------------------------------------------
    //  Client-Nachrichten
    // -------------------------------------------------------------------------------------------

    /** anker = Handposition in Weltkoordinaten; typ 0 = greifen, 1 = ziehen, 2 = loslassen. */
    public static void nachricht(ServerPlayer sp, int id, boolean main, byte typ, Vec3 anker, Vec3 vel) {
        if (!finite(anker) || !finite(vel)) return;
        Halt[] h = HALT.get(sp.getUUID());
        Halt mein = h == null ? null : h[main ? 0 : 1];
        long now = sp.level().getGameTime();
        switch (typ) {
            case 0 -> greifen(sp, id, main, anker, now);
            case 1 -> {
                if (mein == null || mein.id != id) return;
                // Pulling allows 0.6 beyond reach, slightly more than the 0.4 allowed when
                // grabbing, so a hold at the edge of reach is not dropped at once.
                if (anker.distanceTo(sp.getEyePosition()) > CarryService.vrReach() + 0.6) {
                    ende(sp, mein, ENDE_ABGERUTSCHT, true);
                    return;
                }
                mein.ziel = anker;
                // Caps the reported hand speed at length 15, keeping direction: (30,0,40) with
                // length 50 becomes (9,0,12).
                mein.vel = vel.length() > 15 ? vel.normalize().scale(15) : vel;
                mein.letzt = now;
            }
            case 2 -> {
                if (mein == null || mein.id != id) return;
                mein.vel = vel.length() > 15 ? vel.normalize().scale(15) : vel;
                Entity z = sp.level().getEntity(mein.id);
                // The entity is looked up before ende, and ende releases the movement freeze
                // before any push is applied.
                ende(sp, mein, ENDE_LOS, false);
                // Wesen: schnelles Loslassen stoesst es weg
                if (z != null && !mein.leiche && z instanceof LivingEntity le)
                    stossBeimLoslassen(sp, le, mein.vel, now);
                // Leiche: nur eine kleine, waagrechte Geschwindigkeit mitgeben
                if (z != null && mein.leiche) {
                    // Passes on 3% of the hand velocity, horizontally only, capped at 0.15. A 10
                    // blocks/s throw gives 0.3, which is cut to 0.15. Vertical motion stays the
                    // corpse's own.
                    Vec3 v = mein.vel.scale(0.03).multiply(1, 0, 1);
                    if (v.length() > 0.15) v = v.normalize().scale(0.15);
                    z.setDeltaMovement(v.x, z.getDeltaMovement().y, v.z);
                }
            }
            default -> {
            }
        }
    }

    /** Greifversuch: jeder Ablehnungsgrund einzeln, eine Ablehnung meldet ENDE_WEG an den Client. */
    static void greifen(ServerPlayer self, int id, boolean main, Vec3 anker, long now) {
        if (!an() || !self.isAlive() || self.isSpectator()) return;
        Entity z = self.level().getEntity(id);
        boolean leiche = istLeiche(z);
        String ablehnung = null;
        if (z == null || z.isRemoved()) {
            ablehnung = "weg";
        } else if (!leiche && !istGreifbar(z)) {
            ablehnung = "nicht greifbar";
        } else if (anker.distanceTo(self.getEyePosition()) > CarryService.vrReach() + 0.4) {
            ablehnung = "zu weit";
        } else if (!leiche && !z.getBoundingBox().inflate(0.45 + z.getDeltaMovement().length() * 3).contains(anker)) {
            ablehnung = "nicht am wesen";
        } else if (leiche && !imLeichenKoerper(z, anker, 0.35)) {
            ablehnung = "nicht an der leiche";
        } else if (wand(self, anker)) {
            ablehnung = "wand";
        } else {
            Long bis = SPERRE.get(schluessel(self, id));
            if (bis != null && now < bis) ablehnung = "reisst sich los";
        }
        if (ablehnung != null) {
            abgelehnt++;
            if (trace())
                B7Physik.LOGGER.info("B7PHYSIK anfassen abgelehnt {} ({})",
                        z == null ? id : z.getType().toShortString(), ablehnung);
            // The rejection carries hand and id, so the client can drop exactly the grip it tried.
            PacketDistributor.sendToPlayer(self, new Payloads.AnfassenEnde(
                    (byte) (main ? 0 : 1), id, ENDE_WEG));
            return;
        }
        var h = HALT.computeIfAbsent(self.getUUID(), k -> new Halt[2]);
        Halt alt = h[main ? 0 : 1];
        // A hand holds one thing at a time. The old hold ends without an end packet, because the
        // client already started the new grab.
        if (alt != null) ende(self, alt, ENDE_LOS, false);
        // Griff-Position laengs der Leiche, auf den Koerperquader begrenzt
        float griffFwd = 0f;
        if (leiche) {
            griffFwd = (float) Math.max(LEICHE_FUSS, Math.min(LEICHE_KOPF,
                    leicheKoerper(z, anker.x, anker.z)[1]));
        }
        // For a corpse, the grip height is the lower of the hand height and 0.35 above the
        // corpse's feet. tickHalt measures the lift from this height.
        double begin = leiche ? Math.min(anker.y, z.getY() + 0.35) : anker.y; // Leiche: Griffhoehe hoechstens 0.35 ueber ihrem Boden
        // The offset is stored so that tickHalt pulls the entity to (target - offset). The grabbed
        // point, not the entity origin, then follows the hand.
        Halt halt = new Halt(id, main, leiche, anker.subtract(z.position()), anker, now, begin, griffFwd);
        h[main ? 0 : 1] = halt;
        gegriffen++;
        // nur lebende Wesen festhalten
        if (!leiche && z instanceof Mob m) festhalten(m, true);
        if (trace()) B7Physik.LOGGER.info("B7PHYSIK anfassen griff {} {} {} versatz={} fwd={}",
                main ? "rechts" : "links", leiche ? "leiche" : "wesen",
                z.getType().toShortString(), fmt(halt.versatz), String.format(Locale.ROOT, "%.2f", griffFwd));
    }

    // -------------------------------------------------------------------------------------------
    //  Einzelschmiss
    // -------------------------------------------------------------------------------------------

    public static void schubsen(ServerPlayer self, int id, boolean main, Vec3 anker, Vec3 vel) {
        if (!an() || !finite(anker) || !finite(vel)) return;
        // Nahkampf-Pruefung geteilt mit dem Schlag-Pfad
        String ablehnung = Nahkampf.pruefen(self, id, anker);
        Entity z = self.level().getEntity(id);
        if (ablehnung == null && !(z instanceof Mob)) ablehnung = "kein mob";
        // keine grossen Wesen schubsen
        if (ablehnung == null && z instanceof Mob m && (m.getMaxHealth() > 100f || m.getBbWidth() > 1.6f))
            ablehnung = "zu gross";
        long now = self.level().getGameTime();
        // Sperre pro Hand
        long sperrSchluessel = schluessel(self, id) * 31 + (main ? 0 : 1);
        Long bis = SCHUBS_SPERRE.get(sperrSchluessel);
        if (ablehnung == null && bis != null && now < bis) ablehnung = "gesperrt";
        if (ablehnung != null) {
            abgelehnt++;
            if (trace())
                B7Physik.LOGGER.info("B7PHYSIK schubs abgelehnt {} ({})",
                        z == null ? id : z.getType().toShortString(), ablehnung);
            return;
        }
        SCHUBS_SPERRE.put(sperrSchluessel, now + 8); // 0.4s
        // Expired entries are pruned only once the map holds more than 512.
        if (SCHUBS_SPERRE.size() > 512)
            SCHUBS_SPERRE.entrySet().removeIf(e -> e.getValue() < now);
        // The push strength uses only horizontal hand speed; the log prints the full length.
        double tempo = Math.sqrt(vel.x * vel.x + vel.z * vel.z);
        stoss((LivingEntity) z, self, vel, staerke(tempo));
        geschubst++;
        if (trace()) B7Physik.LOGGER.info("B7PHYSIK schubs {} -> {} tempo={} staerke={}",
                main ? "rechts" : "links", z.getType().toShortString(),
                String.format(Locale.ROOT, "%.2f", vel.length()),
                String.format(Locale.ROOT, "%.2f", staerke(tempo)));
    }

    /** Stossstaerke aus dem Hand-Tempo (Bloecke/s), begrenzt auf 0.15 bis 0.30. */
    static double staerke(double tempo) {
        double fak = cfg(() -> PhysikConfig.ANFASSEN_SCHUBS_TEMPO.get(), 1.2);
        // With fak 1.2: tempo 1.2 or slower gives 0.15, tempo 1.7 gives 0.25, and tempo 1.95 or
        // faster reaches the 0.30 cap.
        return Math.max(0.15, Math.min(0.30, 0.15 + (tempo - fak) * 0.2));
    }

    /** Stoss beim Loslassen, wenn die Hand schnell genug vom Spieler weg bewegt wird. */
    static void stossBeimLoslassen(ServerPlayer self, LivingEntity z, Vec3 vel, long now) {
        double fak = cfg(() -> PhysikConfig.ANFASSEN_SCHUBS_TEMPO.get(), 1.2);
        Vec3 v = vel.multiply(1, 0, 1);
        if (v.length() < fak) return; // langsames Loesen: kein Stoss
        Vec3 hin = z.position().subtract(self.position()).multiply(1, 0, 1);
        // The horizontal hand velocity must point toward the entity with at least 0.3 of its speed
        // (within about 72 degrees). The check is skipped when player and entity stand on the same
        // spot.
        if (hin.lengthSqr() > 1e-4 && v.dot(hin.normalize()) < v.length() * 0.3) return; // seitlich/rueckwaerts: kein Stoss
        // The extra 0.05 lets a push on release reach 0.35, above the plain push cap.
        stoss(z, self, v, staerke(v.length()) + 0.05);
        geschubst++;
        if (trace()) B7Physik.LOGGER.info("B7PHYSIK anfassen stoss beim loslassen {} tempo={}",
                z.getType().toShortString(), String.format(Locale.ROOT, "%.2f", v.length()));
    }

    static void stoss(LivingEntity z, ServerPlayer self, Vec3 vel, double staerke) {
        Vec3 h = vel.multiply(1, 0, 1);
        // Fallbacks keep normalize() off a zero vector. The order is hand direction, then away
        // from the player, then the player's look direction.
        if (h.lengthSqr() < 1e-4) h = z.position().subtract(self.position()).multiply(1, 0, 1);
        if (h.lengthSqr() < 1e-4) h = self.getLookAngle().multiply(1, 0, 1);
        h = h.normalize();
        // Stoss per knockback(), ohne Schaden
        z.knockback(staerke, -h.x, -h.z, self.damageSources().playerAttack(self), 0f);
        z.syncVelocity = true; // Geschwindigkeit an die Clients senden
        if (z instanceof Mob m) m.getNavigation().stop();
        Noise.sound(self.level(), z.position(), SoundEvents.PLAYER_ATTACK_NODAMAGE, 0.7f,
                0.9f + self.getRandom().nextFloat() * 0.2f);
    }

    // -------------------------------------------------------------------------------------------
    //  Tick: die Feder zieht das Gehaltene zum Ziel
    // -------------------------------------------------------------------------------------------

    static void tick(ServerTickEvent.Post e) {
        if (HALT.isEmpty()) return;
        // ende only writes into the Halt arrays and never changes the map. Removing through the
        // iterator therefore keeps this loop free of concurrent modification.
        var it = HALT.entrySet().iterator();
        while (it.hasNext()) {
            var en = it.next();
            ServerPlayer sp = e.getServer().getPlayerList().getPlayer(en.getKey());
            Halt[] h = en.getValue();
            if (sp == null) {
                it.remove();
                continue;
            }
            for (int i = 0; i < 2; i++)
                if (h[i] != null) tickHalt(sp, h[i]);
            if (h[0] == null && h[1] == null) it.remove();
        }
    }

    static void tickHalt(ServerPlayer sp, Halt h) {
        ServerLevel lvl = sp.level();
        long now = lvl.getGameTime();
        Entity z = lvl.getEntity(h.id);
        if (z == null || z.isRemoved() || !sp.isAlive()
                || !(h.leiche || (z instanceof LivingEntity le && le.isAlive()))) {
            ende(sp, h, ENDE_WEG, true);
            return;
        }
        // kein Ziel-Update mehr vom Client: loslassen
        if (now - h.letzt > STUMM_TICKS) {
            ende(sp, h, ENDE_WEG, true);
            return;
        }
        Vec3 ziel = h.ziel.subtract(h.versatz);
        Vec3 err = ziel.subtract(z.position());
        double d = Math.sqrt(err.x * err.x + err.z * err.z);
        if (h.leiche) {
            // Leiche: waagrecht ziehen, Hub und Lage an die Clients melden
            h.hub = (float) Math.max(0, Math.min(
                    cfg(() -> PhysikConfig.ANFASSEN_HUB_MAX.get(), 0.5), h.ziel.y - h.griffY0));
            if (d > LEICHE_ABRUTSCH + h.hub) {
                ende(sp, h, ENDE_ABGERUTSCHT, true);
                return;
            }
            // A lift above 0.15 switches the speed cap from 0.12 to 0.16.
            double maxV = h.hub > 0.15 ? LEICHE_MAX_V_HOCH : LEICHE_MAX_V; // angehoben etwas schneller
            Vec3 neu = feder(z.getDeltaMovement(), err, LEICHE_FEDER, maxV, 0.08);
            z.setDeltaMovement(neu.x, z.getDeltaMovement().y, neu.z);
            leichenGezogen++;
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(z, new Payloads.LeicheLage(
                    z.getId(), z.getX(), z.getY(), z.getZ(), h.hub, h.griffFwd, true));
        } else {
        // nach ANFASSEN_HALTEN_S Sekunden reisst sich das Wesen los
        Mob m = (Mob) z;
        double haltenS = cfg(() -> PhysikConfig.ANFASSEN_HALTEN_S.get(), 3.0);
        // Seconds become ticks at 20 per second, truncated: 3.0 gives 60 ticks, 2.99 gives 59.
        if (now - h.start > (long) (haltenS * 20)) {
            losgerissen++;
            // The cooldown is recorded before ende, so a grab arriving right after the break-free
            // is rejected with "reisst sich los". Pruning drops only expired entries, and only
            // once the map grows past 256.
            SPERRE.put(schluessel(sp, h.id), now + SPERRE_TICKS);
            if (SPERRE.size() > 256)
                SPERRE.entrySet().removeIf(en -> en.getValue() < now);
            ende(sp, h, ENDE_LOSGERISSEN, true);
            Vec3 flucht = m.position().subtract(sp.position()).multiply(1, 0, 1);
            // Pushes the mob 0.12 horizontally away from the player, added to its current motion.
            // It is skipped when both stand at the same spot.
            if (flucht.lengthSqr() > 1e-4) m.setDeltaMovement(m.getDeltaMovement().add(flucht.normalize().scale(0.12)));
            PacketDistributor.sendToPlayer(sp, new Payloads.Haptic((byte) (h.main ? 0 : 1), 0.6f));
            return;
        }
        // zu weit vom Ziel abgerutscht = los
        if (d > ABRUTSCH) {
            ende(sp, h, ENDE_ABGERUTSCHT, true);
            return;
        }
        // eigene Wege des Wesens abbrechen
        m.getNavigation().stop();
        // waagrecht federn, die Senkrechte bleibt dem Wesen
        Vec3 neu = feder(m.getDeltaMovement(), err, FEDER, MAX_V, MAX_DV);
        m.setDeltaMovement(neu.x, m.getDeltaMovement().y, neu.z);
        m.syncVelocity = true;
        } // Wesen-Zweig
    }

    /** Waagrechte Geschwindigkeit Richtung err: Soll auf maxV, Aenderung pro Tick auf maxDv begrenzt. */
    static Vec3 feder(Vec3 vel, Vec3 err, double fak, double maxV, double maxDv) {
        // Example: err (2,0,0), fak 0.5 gives a target of 1.0, capped to maxV 0.18. From rest, dv
        // 0.18 is capped to maxDv 0.12, so the result is (0.12,0,0). Y is always 0; callers keep
        // their own vertical speed.
        Vec3 sollV = new Vec3(err.x * fak, 0, err.z * fak);
        if (sollV.length() > maxV) sollV = sollV.normalize().scale(maxV);
        Vec3 dv = sollV.subtract(vel.x, 0, vel.z);
        if (dv.length() > maxDv) dv = dv.normalize().scale(maxDv);
        return new Vec3(vel.x + dv.x, 0, vel.z + dv.z);
    }

    // -------------------------------------------------------------------------------------------
    //  Schaden: ein gehaltenes Wesen trifft den Spieler nicht direkt
    // -------------------------------------------------------------------------------------------

    static void schaden(LivingIncomingDamageEvent e) {
        if (HALT.isEmpty() || !(e.getEntity() instanceof ServerPlayer sp)) return;
        Entity angreifer = e.getSource().getEntity();
        // Damage is cancelled only when the direct and the causing entity are the same, so
        // projectiles from a held mob still hit.
        if (angreifer == null || e.getSource().getDirectEntity() != angreifer) return; // nur direkte Angriffe
        Halt[] h = HALT.get(sp.getUUID());
        if (h == null) return;
        for (Halt ha : h)
            if (ha != null && !ha.leiche && ha.id == angreifer.getId()) {
                e.setCanceled(true);
                abgewehrt++;
                if (trace()) B7Physik.LOGGER.info("B7PHYSIK anfassen biss abgewehrt {} ({})",
                        angreifer.getType().toShortString(), String.format(Locale.ROOT, "%.1f", e.getAmount()));
                return;
            }
    }

    // -------------------------------------------------------------------------------------------
    //  Enden / Aufraeumen
    // -------------------------------------------------------------------------------------------

    /** @param melden Ende-Paket an den Client senden. */
    static void ende(ServerPlayer sp, Halt halt, byte grund, boolean melden) {
        Halt[] h = HALT.get(sp.getUUID());
        // Clears the slot only if it still holds this very hold. A hold that was already replaced
        // in its hand can then end without wiping the newer one.
        if (h != null && h[halt.main ? 0 : 1] == halt) h[halt.main ? 0 : 1] = null;
        Entity z = sp.level().getEntity(halt.id);
        // festhalten loesen &mdash; nur wenn die andere Hand das Wesen nicht ebenfalls haelt
        if (!halt.leiche && z instanceof Mob m && !nochGehalten(halt.id)) festhalten(m, false);
        if (halt.leiche && z != null) // Lage an die Clients zuruecksetzen
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(z,
                    new Payloads.LeicheLage(z.getId(), z.getX(), z.getY(), z.getZ(), 0f, halt.griffFwd, false));
        if (melden) PacketDistributor.sendToPlayer(sp,
                new Payloads.AnfassenEnde((byte) (halt.main ? 0 : 1), halt.id, grund));
        if (trace()) B7Physik.LOGGER.info("B7PHYSIK anfassen ende {} {} grund={} dauer={}",
                halt.main ? "rechts" : "links", halt.leiche ? "leiche" : "wesen", grund,
                sp.level().getGameTime() - halt.start);
    }

    static boolean nochGehalten(int id) {
        for (Halt[] hh : HALT.values())
            for (Halt ha : hh)
                if (ha != null && ha.id == id) return true;
        return false;
    }

    /** Alles loslassen, ohne Meldung an den Client. */
    static void allesLos(ServerPlayer sp) {
        Halt[] h = HALT.get(sp.getUUID());
        if (h == null) return;
        for (Halt ha : h)
            if (ha != null) ende(sp, ha, ENDE_WEG, false);
        // The map entry is removed only after every hold has ended through ende.
        HALT.remove(sp.getUUID());
    }

    // -------------------------------------------------------------------------------------------
    //  Hilfen
    // -------------------------------------------------------------------------------------------

    static void festhalten(Mob m, boolean an) {
        var attr = m.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attr == null) return;
        // Removing first means the add never meets a modifier with the same ID already on the
        // attribute. Releasing is the same call with an=false.
        attr.removeModifier(FEST_ID);
        if (an) attr.addTransientModifier(new AttributeModifier(
                FEST_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)); // kleben
        m.getNavigation().stop();
    }

    /** Ist die Sichtlinie Auge&rarr;Ziel durch Bloecke verdeckt? */
    static boolean wand(ServerPlayer sp, Vec3 ziel) {
        Vec3 auge = sp.getEyePosition();
        var context = new net.minecraft.world.level.ClipContext(auge, ziel,
                net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE, sp);
        // Treffer deutlich vor dem Ziel = Wand
        var treffer = sp.level().clip(context);
        return treffer.getType() != HitResult.Type.MISS
                && treffer.getLocation().distanceToSqr(auge) < ziel.distanceToSqr(auge) - 0.04;
    }

    static long schluessel(ServerPlayer sp, int id) {
        // Mixes the low 64 bits of the player's UUID with the entity id. The long arithmetic wraps
        // silently on overflow.
        return sp.getUUID().getLeastSignificantBits() * 31 + id;
    }

    static boolean finite(Vec3 v) {
        return v != null && Double.isFinite(v.x) && Double.isFinite(v.y) && Double.isFinite(v.z);
    }

    static String fmt(Vec3 v) {
        return String.format(Locale.ROOT, "%.2f/%.2f/%.2f", v.x, v.y, v.z);
    }

    public static String status() {
        return "anfassen gegriffen=" + gegriffen + " abgelehnt=" + abgelehnt
                + " losgerissen=" + losgerissen + " geschubst=" + geschubst
                + " abgewehrt=" + abgewehrt + " leiche_ticks=" + leichenGezogen
                + " halten=" + HALT.size();
    }

}
