package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.net.Payloads;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.ProjectileImpactEvent;
import de.calsator.neofab.neoforge.event.level.ExplosionEvent;
import de.calsator.neofab.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Verteilt Anstöße an schwingende Blöcke an die Clients: von Spielern weitergereicht,
 * oder serverseitig aus Explosionen und Geschosstreffern erzeugt.
 */
public final class SwingRelay {
  private SwingRelay() {}

  /** Pro Spieler: Beginn des Zeitfensters und Zahl der Anstöße darin. */
  private static final Map<ServerPlayer, long[]> RATE = new WeakHashMap<>();

  /** Zähler, nur zur Auskunft. */
  private static long weitergegeben;
  private static long serverAnstoesse;

  /** Ob b7-core geladen ist; nur dann wird {@link CoreHits} angefasst. */
  private static final boolean CORE = ModList.get() != null && ModList.get().isLoaded("b7_core");

  public static void init() {
    NeoForge.EVENT_BUS.addListener(ExplosionEvent.Detonate.class, SwingRelay::explosion);
    NeoForge.EVENT_BUS.addListener(ProjectileImpactEvent.class, SwingRelay::geschoss);
    // Without b7-core, CoreHits is never touched, so its classes are never loaded.
    if (!CORE) return;
    try {
      CoreHits.register();
    } catch (RuntimeException | LinkageError e) {
      B7Physik.LOGGER.warn("B7PHYSIK Trefferschnittstelle von b7-core nicht verfügbar", e);
    }
  }

  /** Meldet einen Wurftreffer an b7-core, falls vorhanden. */
  public static void thrownHit(ServerLevel level, BlockPos pos, BlockState state, @Nullable ServerPlayer werfer, Entity geworfen) {
    if (!CORE) return;
    try {
      CoreHits.thrownHit(level, pos, state, werfer, geworfen);
    } catch (RuntimeException | LinkageError e) {
      // Fehler der Schnittstelle dürfen den Treffer nicht stören.
    }
  }

  public static long relayed() { return weitergegeben; }

  public static long serverPokes() { return serverAnstoesse; }

  // ---- Empfangen --------------------------------------------------------------------------

  /**
   * Reicht den Anstoß eines Spielers an alle anderen Spieler in der Nähe weiter; nur in
   * Reichweite, an schwingenden Blöcken und höchstens {@code POKE_RATE} Mal pro Sekunde.
   */
  public static void relay(ServerPlayer player, Payloads.Poke poke) {
    ServerLevel level = player.level();
    BlockPos pos = poke.pos();
    if (!level.isLoaded(pos)) return;
    // 100 is 10 blocks squared.
    if (player.position().distanceToSqr(Vec3.atCenterOf(pos)) > 100.0) return;
    if (PhysikRules.swingClass(level.getBlockState(pos)) == null) return;
    int grenze;
    try {
      grenze = PhysikConfig.POKE_RATE.get();
    } catch (RuntimeException e) {
      // If the config cannot be read, 12 pokes per window apply.
      grenze = 12;
    }
    long jetzt = level.getGameTime();
    long[] fenster = RATE.computeIfAbsent(player, k -> new long[]{jetzt, 0L});
    // Fixed 20-tick windows, reset on the first poke after one ends.
    if (jetzt - fenster[0] >= 20L) {
      fenster[0] = jetzt;
      fenster[1] = 0L;
    }
    // The count rises before the check, so refused pokes count as well; the poke after the limit
    // is dropped.
    if (++fenster[1] > grenze) return;
    // The sender id comes from the server, not from the received payload.
    Payloads.Poke weiter = new Payloads.Poke(pos, poke.ix(), poke.iy(), poke.iz(), poke.px(), poke.py(),
        poke.pz(), player.getId());
    for (ServerPlayer anderer : level.players()) {
      // 4096 is 64 blocks squared; the sender is skipped.
      if (anderer != player && anderer.position().distanceToSqr(Vec3.atCenterOf(pos)) < 4096.0) {
        PacketDistributor.sendToPlayer(anderer, weiter, new CustomPacketPayload[0]);
      }
    }
    weitergegeben++;
  }

  // ---- Senden -----------------------------------------------------------------------------

  /** Stößt einen schwingenden Block vom Server aus an; die Bewegung wird je Tick übergeben. */
  public static void pokeFromServer(ServerLevel level, BlockPos pos, Vec3 bewegung, Vec3 treffer) {
    if (!level.isLoaded(pos) || PhysikRules.swingClass(level.getBlockState(pos)) == null) return;
    serverAnstoesse++;
    PacketDistributor.sendToPlayersTrackingChunk(level, ChunkPos.containing(pos),
        Payloads.Poke.of(pos, bewegung.scale(20.0), treffer, -1), new CustomPacketPayload[0]);
  }

  private static void explosion(ExplosionEvent.Detonate ev) {
    if (!(ev.getLevel() instanceof ServerLevel level)) return;
    Vec3 zentrum = ev.getExplosion().center();
    float starke = ev.getExplosion().radius();
    // Suchradius: doppelter Explosionsradius, höchstens 10 Blöcke
    int ferne = Math.min(10, (int) Math.ceil(starke * 2));
    BlockPos mitte = BlockPos.containing(zentrum);
    int n = 0;
    suche:
    for (BlockPos pos : BlockPos.betweenClosed(mitte.offset(-ferne, -ferne, -ferne), mitte.offset(ferne, ferne, ferne))) {
      if (n >= 24) break suche; // höchstens 24 Anstöße je Explosion
      if (PhysikRules.swingClass(level.getBlockState(pos)) == null) continue;
      Vec3 dort = Vec3.atCenterOf(pos);
      Vec3 richtung = dort.subtract(zentrum);
      // At least 0.5, so the division below stays bounded near the centre.
      double wdist = Math.max(0.5, richtung.length());
      // Cube corners beyond the radius are skipped.
      if (wdist > ferne) continue;
      // Stoß nimmt mit der Entfernung ab, nach oben begrenzt
      Vec3 schub = richtung.normalize().scale(Math.min(8, starke * 3.0 / wdist));
      PacketDistributor.sendToPlayersTrackingChunk(level, ChunkPos.containing(pos),
          Payloads.Poke.of(pos.immutable(), schub, dort, -1),
          new CustomPacketPayload[0]);
      n++;
      serverAnstoesse++;
    }
  }

  /** Ein Geschoss, das einen schwingenden Block trifft, stößt ihn in Flugrichtung an. */
  private static void geschoss(ProjectileImpactEvent ev) {
    Projectile projektil = ev.getProjectile();
    if (!(projektil.level() instanceof ServerLevel level)) return;
    if (!(ev.getRayTraceResult() instanceof BlockHitResult treffer)
        || ev.getRayTraceResult().getType() != HitResult.Type.BLOCK) return;
    BlockPos pos = treffer.getBlockPos();
    if (PhysikRules.swingClass(level.getBlockState(pos)) == null) return;
    Vec3 flug = projektil.getDeltaMovement();
    PacketDistributor.sendToPlayersTrackingChunk(level, ChunkPos.containing(pos),
        Payloads.Poke.of(pos, flug.scale(6), treffer.getLocation(), -1),
        new CustomPacketPayload[0]);
    serverAnstoesse++;
  }
}
