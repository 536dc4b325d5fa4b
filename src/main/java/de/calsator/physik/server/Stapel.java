package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.block.FallenBlock;
import de.calsator.physik.block.FallenBlockEntity;
import de.calsator.physik.block.FallenPartBlock;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.core.Pose;
import de.calsator.physik.entity.PropEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Stapeln auf liegenden Blöcken: Stücke werden als {@link FallenBlockEntity.Oben} auf eine
 * Unterlage gestellt, wieder genommen oder umgeworfen.
 */
public final class Stapel {
  /**
   * Only static helpers; instances are never created.
   */
  private Stapel() {}

  /** Höchste erlaubte Oberkante des Stapels über der Blockunterkante des Sockels. */
  public static final double MAX_HOEHE = 1.98;

  /** Höchstzahl an Stücken auf einem Sockel. */
  public static final int MAX_STUECK = 6;

  /** Wie weit die Auflagefläche unter dem Zielpunkt liegen darf. */
  static final double FANG_OBEN = 0.30;
  /** Wie weit die Auflagefläche über dem Zielpunkt liegen darf (zuzüglich Suchtiefe). */
  static final double FANG_UNTEN = 0.12;

  /** Sockelposition -> Spielzeit, bis zu der kein erneutes Anstoßen wirkt. */
  private static final Map<Long, Long> COOLDOWN = new HashMap<>();

  /**
   * Counters for reporting only; nothing in this class reads them back.
   */
  static long gestapelt;
  static long umgeworfen;

  public static long gestapelt() { return gestapelt; }
  public static long umgeworfen() { return umgeworfen; }

  /**
   * Ob ein Block gestapelt werden kann: nicht schwer, kein Möbel und nicht größer als ein
   * Blockraster.
   */
  static boolean stapelbar(PhysikRules.@Nullable ThrowClass tc, BlockState state) {
    if (tc == null) return false;
    if (tc.weight() == PhysikRules.Weight.HEAVY) return false;
    if (CarryService.moebel(tc)) return false;
    AABB r = Pose.reference(state);
    // Pieces wider than one block in X or Z, or reaching above the block's top, are never stacked.
    return r.getXsize() <= 1.0 && r.getZsize() <= 1.0 && r.maxY <= 1.0;
  }

  /** Sockel, Höhe der Auflagefläche, die Fläche selbst und ob der Sockel ein liegender Block ist. */
  record Unterlage(BlockPos master, double top, AABB flaeche, boolean liegend) {}

  /**
   * Die Auflagefläche unter dem Zielpunkt.
   *
   * Gesucht wird in zunehmender Tiefe; die erste passende Fläche gewinnt. Liegende Blöcke
   * zählen mit allen ihren Schichten.
   */
  static @Nullable Unterlage unterlage(ServerLevel level, double hx, double hy, double hz) {
    Unterlage best = null;
    // Depths are tried from shallow to deep, and the first depth whose surface fits returns at
    // once.
    for (double tiefe : new double[]{0.02, 0.35, 0.7}) {
      BlockPos master = CarryService.master(level, BlockPos.containing(hx, hy - tiefe, hz));
      BlockState state = level.getBlockState(master);
      List<AABB> boxes;
      boolean liegend = state.getBlock() instanceof FallenBlock;
      if (liegend) {
        FallenBlockEntity f = FallenBlock.be(level, master);
        if (f == null || f.original().isAir()) continue;
        boxes = new ArrayList<>();
        // Starts at -1, one below the first stacked index, so that layer and every piece on it can
        // carry.
        for (int i = -1; i < f.oben().size(); i++) boxes.addAll(f.boxes(i));
      } else {
        if (state.isAir() || state.hasBlockEntity()) continue; // Truhe ist kein Boden
        if (PhysikRules.throwClass(state) == null) continue; // nur werfbare Blöcke tragen
        VoxelShape shape = state.getCollisionShape(level, master);
        if (shape.isEmpty()) shape = state.getShape(level, master); // ohne Kollision zählt der Umriss
        // Shapes reaching 0.85 or higher are full enough to be ordinary ground, not a base.
        if (shape.isEmpty() || shape.max(Direction.Axis.Y) >= 0.85) continue;
        boxes = shape.toAabbs();
      }

      AABB darunter = null;
      for (AABB a : boxes) {
        AABB w = a.move(master);
        // A 0.02 margin counts a point just past the edge as still over the box.
        if (hx < w.minX - 0.02 || hx > w.maxX + 0.02) continue;
        if (hz < w.minZ - 0.02 || hz > w.maxZ + 0.02) continue;
        if (darunter == null || w.maxY > darunter.maxY) darunter = w;
      }
      // The surface may lie up to 0.30 below the aim point, or up to 0.12 plus the depth above it;
      // at depth 0.35 that is 0.47 above.
      if (darunter == null || hy - darunter.maxY > FANG_OBEN
          || darunter.maxY - hy > FANG_UNTEN + tiefe) continue;
      // best is still null at this point, so any surface that passed the check is returned.
      if (best == null || darunter.maxY > best.top()) {
        return new Unterlage(master, darunter.maxY, darunter, liegend);
      }
      return best;
    }
    return best;
  }

  // ---- Stellen --------------------------------------------------------------------------

  /**
   * Stellt das getragene Stück auf eine Unterlage.
   *
   * @param onTop ob der Zielpunkt aus VR stammt; dann zählt die Handposition statt der
   *              Flächenmitte
   * @return 0 wenn nichts geschah, 1 wenn gestapelt, 2 wenn das Stück neben die Fläche
   *         abgeworfen wurde
   */
  public static int stellen(ServerPlayer p, InteractionHand hand, ServerLevel level, BlockState state,
      PhysikRules.@Nullable ThrowClass tc, int stueck, int v, Vec3 punkt, boolean onTop, int rot16) {
    if (!stapelbar(tc, state)) return 0;
    // Any nonzero v stacks nothing.
    if (v != 0) return 0;

    AABB r = Pose.reference(state);
    double hoeheDing = r.maxY - r.minY;
    // With a hand position, the piece's bottom is measured from half a block below the hand; hand
    // at 65.5 with minY 0 searches from 65.0.
    double hy = onTop ? punkt.y - 0.5 + r.minY : punkt.y;
    Unterlage u = unterlage(level, punkt.x, hy, punkt.z);
    if (u == null) return 0;
    if (!Protection.mayPlace(level, u.master(), p)) return 0;

    // The height counts from the base block's bottom; base at 64 and surface at 65.6 with a 0.5
    // piece give 2.1, above 1.98, so it is refused.
    if (u.top() - u.master().getY() + hoeheDing > MAX_HOEHE) return 0;

    FallenBlockEntity f = u.liegend() ? FallenBlock.be(level, u.master()) : null;
    // The piece limit applies only to a base that is already lying; a fresh base has no pieces.
    if (f != null && f.oben().size() >= MAX_STUECK) return 0;

    double tx = onTop ? punkt.x : u.flaeche().getCenter().x;
    double tz = onTop ? punkt.z : u.flaeche().getCenter().z;
    AABB flaeche = u.flaeche();
    // The surface centre always lies inside the surface, so only a hand target can miss and be
    // dropped beside it.
    if (tx < flaeche.minX - 0.01 || tx > flaeche.maxX + 0.01
        || tz < flaeche.minZ - 0.01 || tz > flaeche.maxZ + 0.01) {
      return kippen(p, hand, flaeche, tx, tz, state, u.master()) ? 2 : 0; // fällt NEBEN den Stapel
    }

    // A plain block is first turned into a lying base; its entity is read again afterwards.
    if (f == null) {
      BlockState sockel = level.getBlockState(u.master());
      PhysikRules.ThrowClass sc = PhysikRules.throwClass(sockel);
      if (!Placement.alsStapelGrund(level, u.master(), sockel, sc == null ? "" : sc.id())) return 0;
      if ((f = FallenBlock.be(level, u.master())) == null) return 0;
    }

    // Versatz zur Blockmitte, auf ±0.35 begrenzt
    float vx = (float) Math.max(-0.35, Math.min(0.35, tx - (u.master().getX() + 0.5)));
    // Offset 0.9 from the centre is clamped to 0.35, so the piece stays on its block.
    float vz = (float) Math.max(-0.35, Math.min(0.35, tz - (u.master().getZ() + 0.5)));
    // The height is kept relative to the block bottom, like MAX_HOEHE.
    float h = (float) (u.top() - u.master().getY());

    List<FallenBlockEntity.Oben> neu = new ArrayList<>(f.oben());
    neu.add(new FallenBlockEntity.Oben(
        state, Math.floorMod(rot16, 16), vx, h, vz, stueck, tc.id()));

    // The old list is kept so that a failed part placement can be rolled back.
    List<FallenBlockEntity.Oben> alt = f.oben();
    f.setOben(neu);
    if (!Placement.teileSetzen(level, u.master(), f)) {
      f.setOben(alt); // zurückbauen
      Placement.teileAufraeumen(level, u.master(), f);
      return 0;
    }
    gestapelt++;
    Noise.sound(level, new Vec3(tx, u.top(), tz), state.getSoundType().getPlaceSound(), 0.6f, 1.1f);
    if (Boolean.getBoolean("b7.physik.trace")) {
      B7Physik.LOGGER.info("B7PHYSIK gestapelt {} auf {} hoehe={} stuecke={} versatz={}/{} vr={}",
          state.getBlock(), u.master().toShortString(), String.format("%.2f", h), neu.size(),
          String.format("%.2f", vx), String.format("%.2f", vz), onTop);
    }
    return 1;
  }

  /**
   * Wirft das Stück knapp über der Oberseite ab, mit leichtem Schub weg von ihrer Mitte.
   */
  private static boolean kippen(ServerPlayer p, InteractionHand hand, AABB oberseite,
      double tx, double tz, BlockState state, BlockPos master) {
    Vec3 richtung = new Vec3(tx - oberseite.getCenter().x, 0, tz - oberseite.getCenter().z);
    // A near-zero direction cannot be normalised, so such a drop gets no push.
    Vec3 schub = richtung.lengthSqr() < 1.0e-6 ? Vec3.ZERO : richtung.normalize().scale(0.05);

    if (Boolean.getBoolean("b7.physik.trace")) {
      B7Physik.LOGGER.info("B7PHYSIK stapel kippt {} neben {}", state.getBlock(), master.toShortString());
    }
    // Dropped 0.02 above the top so it does not start inside the surface.
    return CarryService.drop(p, hand, new Vec3(tx, oberseite.maxY + 0.02, tz), schub);
  }

  // ---- Nehmen ---------------------------------------------------------------------------

  /**
   * Das Stück, dessen Hülle der Handhöhe am nächsten liegt; ohne Handposition das oberste.
   *
   * @return -1 wenn nichts gestapelt ist
   */
  public static int stueckAnHand(FallenBlockEntity f, BlockPos master, @Nullable Vec3 hand) {
    int n = f.oben().size();
    if (n == 0) return -1;
    if (hand == null) return n - 1;
    double y = hand.y - master.getY(); // relativ zur Blockunterkante
    int best = n - 1;
    double beste = Double.MAX_VALUE;
    // Index -1 is compared as well; on a tie the lower index stays, since a later one must be
    // closer by more than 1e-6.
    for (int i = -1; i < n; i++) {
      AABB b = f.huelle(i);
      // Zero when the height lies inside the hull.
      double d = y < b.minY ? b.minY - y : (y > b.maxY ? y - b.maxY : 0);
      if (d < beste - 1.0e-6) { beste = d; best = i; }
    }
    return best;
  }

  /**
   * Nimmt das Stück {@code i} vom Stapel. Alles darüber wird umgeworfen.
   */
  public static FallenBlockEntity.@Nullable Oben nehmen(ServerLevel level, BlockPos master, FallenBlockEntity f,
      int i, @Nullable ServerPlayer wer) {
    if (i < 0 || i >= f.oben().size()) return null;
    if (i < f.oben().size() - 1) {
      // Everything above falls first, with a small random push.
      umwerfen(level, master, i + 1, zufall(level, 0.03), wer);
    }
    // The copy is taken after umwerfen has shortened the list, so index i is then its last entry.
    List<FallenBlockEntity.Oben> neu = new ArrayList<>(f.oben());
    FallenBlockEntity.Oben genommen = neu.remove(i);
    f.setOben(neu);
    Placement.teileAufraeumen(level, master, f);
    return genommen;
  }

  /** Waagrechter Vektor der Länge {@code betrag} in zufälliger Richtung. */
  static Vec3 zufall(ServerLevel level, double betrag) {
    double winkel = level.getRandom().nextDouble() * Math.PI * 2;
    return new Vec3(Math.cos(winkel) * betrag, 0, Math.sin(winkel) * betrag);
  }

  // ---- Umwerfen -------------------------------------------------------------------------

  /**
   * Alle Stücke ab {@code abHoehe} fliegen als Props davon; wo kein Prop entsteht, fällt
   * der Block als Beute.
   */
  public static boolean umwerfen(ServerLevel level, BlockPos master, int abHoehe, Vec3 stoss, @Nullable Entity durch) {
    FallenBlockEntity f = FallenBlock.be(level, master);
    if (f == null || f.oben().isEmpty()) return false;
    if (abHoehe >= f.oben().size()) return false;

    List<FallenBlockEntity.Oben> rest = new ArrayList<>(f.oben());
    int gefallen = 0;
    // Goes from the top down, so removing index i never shifts entries still to be handled;
    // negative abHoehe counts as 0.
    for (int i = rest.size() - 1; i >= Math.max(0, abHoehe); i--) {
      FallenBlockEntity.Oben stueck = rest.get(i);
      PhysikRules.ThrowClass tc = PhysikRules.throwClassById(stueck.cls());
      // Falls back to the class of the stored block when the stored id is unknown.
      if (tc == null) tc = PhysikRules.throwClass(stueck.original());

      AABB welt = f.huelle(i).move(master);
      // Starts 0.25 below the hull centre, yet never lower than 0.01 above its bottom.
      Vec3 start = new Vec3(welt.getCenter().x, Math.max(welt.getCenter().y - 0.25, welt.minY + 0.01), welt.getCenter().z);
      // höhere Stücke fliegen stärker
      Vec3 schwung = stoss.scale(0.55 + 0.25 * (i - abHoehe)).add(zufall(level, 0.025)).add(0, 0.03 + 0.01 * (i - abHoehe), 0);
      PropEntity p = tc == null ? null
          : PropEntity.flying(level, start, schwung, stueck.original(), tc, stueck.hits(), 0, durch, null);
      if (p == null) {
        // Without a class, or when no prop is created, the block drops as loot instead.
        Placement.dropAsLoot(level, start, stueck.original());
      }
      rest.remove(i);
      gefallen++;
    }

    f.setOben(rest);
    Placement.teileAufraeumen(level, master, f);
    umgeworfen++;

    Vec3 mitte = Vec3.atBottomCenterOf(master).add(0, 0.6, 0);
    Noise.sound(level, mitte, SoundEvents.CHAIN_BREAK, 0.7f, 1.3f);
    PhysikRules.ThrowClass sockelKlasse = PhysikRules.throwClassById(f.cls());
    // The noise uses the base's class and is attributed only to a player.
    if (sockelKlasse != null) Noise.emit(level, mitte, sockelKlasse.impactNoise(), durch instanceof ServerPlayer s ? s : null);

    if (Boolean.getBoolean("b7.physik.trace")) {
      B7Physik.LOGGER.info("B7PHYSIK stapel umgeworfen {} stuecke={} stoss={} durch={}",
          master.toShortString(), gefallen, String.format("%.3f/%.3f", stoss.x, stoss.z),
          durch == null ? "-" : durch.getType().toShortString());
    }
    return true;
  }

  /**
   * Stößt den Stapel an der Position an und wirft ihn ganz um; je Sockel höchstens
   * einmal in 20 Ticks.
   */
  public static boolean anstossen(ServerLevel level, BlockPos pos, Vec3 stoss, @Nullable Entity durch) {
    BlockPos master = CarryService.master(level, pos);
    FallenBlockEntity f = FallenBlock.be(level, master);
    if (f == null || f.oben().isEmpty()) return false;
    long jetzt = level.getGameTime();
    // Keyed by position alone, so the same coordinates in different levels share one cooldown.
    if (jetzt < COOLDOWN.getOrDefault(master.asLong(), 0L)) return false;
    COOLDOWN.put(master.asLong(), jetzt + 20L);
    // Expired entries are pruned only once more than 512 are held.
    if (COOLDOWN.size() > 512) COOLDOWN.entrySet().removeIf(e -> e.getValue() < jetzt);
    return umwerfen(level, master, 0, stoss, durch);
  }

  /** Ob dort ein Stapel liegt — eine leere Hülle zählt nicht. */
  public static boolean istStapel(ServerLevel level, BlockPos pos) {
    BlockState s = level.getBlockState(pos);
    // A part block also counts; its master holds the stack.
    if (!(s.getBlock() instanceof FallenBlock) && !(s.getBlock() instanceof FallenPartBlock)) return false;
    FallenBlockEntity f = FallenBlock.be(level, CarryService.master(level, pos));
    return f != null && !f.oben().isEmpty();
  }
}
