package de.calsator.behelf.client;

import com.mojang.blaze3d.platform.InputConstants;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Werte;
import de.calsator.behelf.block.PfanneBlockEntity;
import de.calsator.behelf.entity.KoederEntity;
import de.calsator.behelf.item.FeuerloescherItem;
import de.calsator.behelf.item.KoederItem;
import de.calsator.behelf.net.BehelfNet;
import de.calsator.behelf.server.Pfanne;
import de.calsator.behelf.server.Werkplatz;
import de.morau.dtccore.client.HoldInteractionPrompt;
import de.morau.dtccore.config.ClientConfig;

import java.lang.reflect.Field;
import java.util.Set;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.BrueckeKlient;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.neoforge.client.event.InputEvent;
import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;
import de.calsator.neofab.neoforge.client.settings.KeyConflictContext;
import de.calsator.neofab.neoforge.client.settings.KeyModifier;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Client side of the hold-to-use key: disassembling, the pan, the bait and the extinguisher.
 * While a hold runs, a progress ring is shown (b7_core's {@link HoldInteractionPrompt} when
 * available, a percentage text otherwise). The actual results are decided by the server.
 * <ul>
 *   <li><b>We claim the key binding</b> whenever {@link #was} finds something to do for the
 *       current target.</li>
 *   <li><b>The held key is swallowed:</b> pending inventory-key clicks are consumed and the
 *       settlements' queued loot search is cleared.</li>
 *   <li><b>Disassembling waits for the server</b> to tell how many ticks the hold takes before
 *       the ring starts to fill.</li>
 * </ul>
 */
public final class ZerlegenClient {

  public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(B7Behelf.id("behelf"));
  public static final KeyMapping TASTE = BrueckeKlient.neuTasteMod("key.b7_behelf.benutzen",
      KeyConflictContext.IN_GAME, KeyModifier.NONE, InputConstants.Type.KEYBOARD, 8, CATEGORY);
  /** Block ids the server reported as disassemblable. */
  static volatile Set<String> zerlegbar = Set.of();

  private ZerlegenClient() {}

  public static void liste(Set<String> ids) {
    zerlegbar = Set.copyOf(ids);
  }

  enum Modus { NICHTS, WARTEN, ZERLEGEN, KOEDER, SPRUEHEN, PFANNE, SETZEN, BRATEN }

  static Modus modus = Modus.NICHTS;
  static BlockPos ziel;
  static boolean werkplatz;
  static int start;
  static int ticks;
  static int now;
  @Nullable static Component hinweis;
  @Nullable static Component tipp;

  private static final boolean CORE = ModList.get().isLoaded("b7_core");

  @Nullable
  private static Field lootQueued;
  private static boolean reflectTried;

  /**
   * Swallows pending inventory-key clicks and clears the settlements' queued loot search, if that
   * mod is present. Best effort and reflective on purpose: the class or field may be absent or
   * changed, and that must never take the key binding with it.
   */
  static void unterdruecken(final Minecraft minecraft) {
    // consumeClick() lowers the pending count by one per call, so this loop empties it and the
    // inventory does not open on the same press.
    while (minecraft.options.keyInventory.consumeClick()) {
      // drop every queued click
    }

    // The lookup runs once per session. A failed lookup leaves lootQueued null and is never
    // retried.
    if (!reflectTried) {
      reflectTried = true;
      try {
        final Class<?> klasse = Class.forName(
            "de.sevendaystocraft.settlements.runtime.client.RuntimeClientRegistration");
        lootQueued = klasse.getDeclaredField("lootSearchQueued");
        lootQueued.setAccessible(true);
      } catch (final LinkageError | RuntimeException | ReflectiveOperationException e) {
        lootQueued = null;
      }
    }

    if (lootQueued != null) {
      try {
        // The field is static, so no instance is passed.
        lootQueued.setBoolean(null, false);
      } catch (final RuntimeException | ReflectiveOperationException e) {
        // nothing to do about it
      }
    }
  }

  /**
   * Kept in its own class so b7_core's classes are only loaded when that mod is present.
   */
  static final class Core {

    static void draw(final GuiGraphicsExtractor ziel, final int x, final int y,
        final double fortschritt, final Component taste) {
      // The config size is capped at 160, halved, then raised to at least 16. For example, 100
      // gives 50, 20 gives 16 and 400 gives 80.
      final int size = Math.max(16, Math.min(160, ClientConfig.size()) / 2);
      // The thickness is capped at 8, then halved, so it ends up between 1 and 4. For example, 6
      // gives 3 and 1 gives 1.
      final int thickness = Math.max(1, Math.min(8, ClientConfig.thickness()) / 2);
      HoldInteractionPrompt.draw(ziel, x + ClientConfig.offsetX(),
          y + ClientConfig.offsetY(), fortschritt, taste, size,
          thickness);
    }
  }

  /** What the key means for the block and item in reach. Also drives the claim and the hint. */
  static Modus was(final Player spieler, @Nullable final HitResult treffer) {
    if (spieler == null) {
      return Modus.NICHTS;
    }

    final ItemStack haupthand = spieler.getMainHandItem();
    final String werkzeug = BuiltInRegistries.ITEM.getKey(haupthand.getItem()).toString();
    if (Werte.ZERLEGE_WERKZEUG.containsKey(werkzeug)) {
      // A BlockHitResult can also be a miss, so the type is checked as well.
      if (treffer instanceof BlockHitResult block && treffer.getType() == HitResult.Type.BLOCK) {
        final BlockState state = spieler.level().getBlockState(block.getBlockPos());
        // A workbench with something in the offhand disassembles that item.
        if (Werkplatz.istWerkbank(state) && !spieler.getOffhandItem().isEmpty()) {
          return Modus.ZERLEGEN;
        }
        final String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        if (zerlegbar.contains(blockId)) {
          return Modus.ZERLEGEN;
        }
      }
      // With a disassembling tool in hand, no later branch is reached, even for a pan, a bait or
      // an extinguisher.
      return Modus.NICHTS;
    }

    // A placed pan is handled with any item in hand.
    if (treffer instanceof BlockHitResult block
        && treffer.getType() == HitResult.Type.BLOCK
        && spieler.level().getBlockEntity(block.getBlockPos()) instanceof PfanneBlockEntity) {
      // This check comes before the held-pan check, so aiming a pan at a placed pan handles the
      // placed one.
      return Modus.PFANNE;
    }

    // Holding the pan: fry the offhand near heat, otherwise set the pan down on top of a block.
    if (haupthand.getItem() == B7Behelf.waffe("bratpfanne")) {
      if (!spieler.isShiftKeyDown() && Pfanne.kochbar(spieler.level(), spieler.getOffhandItem())
          && Pfanne.hitzeNahe(spieler.level(), spieler.getEyePosition())) {
        return Modus.BRATEN;
      }
      // Only a top face counts. Sneaking sets the pan down on any block; otherwise it must be a
      // heat block.
      return treffer instanceof BlockHitResult block
          && treffer.getType() == HitResult.Type.BLOCK
          && block.getDirection() == Direction.UP
          && (spieler.isShiftKeyDown()
          || Pfanne.hitzeBlock(spieler.level().getBlockState(block.getBlockPos())))
          ? Modus.SETZEN : Modus.NICHTS;
    }

    // A bait lying on the ground can be picked up.
    if (treffer instanceof EntityHitResult e && e.getEntity() instanceof KoederEntity k && k.liegt()) {
      return Modus.KOEDER;
    }

    // Nothing in reach means a throw or a spray, never the block you are brushing past up close.
    final boolean nichtsInReichweite = treffer == null || treffer.getType() == HitResult.Type.MISS;
    if (haupthand.getItem() instanceof KoederItem && nichtsInReichweite) {
      return Modus.KOEDER;
    }

    return haupthand.getItem() instanceof FeuerloescherItem && nichtsInReichweite
        && FeuerloescherItem.fuellung(haupthand) > 0 ? Modus.SPRUEHEN : Modus.NICHTS;
  }

  /** Whether the key is taken for the current target. */
  public static boolean claims(final Player spieler, final Level level,
      @Nullable final HitResult treffer, @Nullable final Vec3 augen) {
    return was(spieler, treffer) != Modus.NICHTS;
  }

  static boolean canPlay(final Minecraft minecraft) {
    return minecraft.player != null
        && minecraft.level != null
        && minecraft.getConnection() != null
        && minecraft.player.isAlive()
        && !minecraft.player.isSpectator()
        && minecraft.gui.screen() == null;
  }

  public static void onKey(final InputEvent.Key event) {
    if (!TASTE.matches(event.getKeyEvent())) {
      return;
    }
    final Minecraft minecraft = Minecraft.getInstance();

    // Key repeats fall through both branches.
    if (event.getAction() == GLFW.GLFW_PRESS) {
      // A press while a hold is still running is ignored.
      if (!canPlay(minecraft) || modus != Modus.NICHTS) {
        return;
      }
      // This local hides the static field, so the field is written as ZerlegenClient.modus below.
      final Modus modus = was(minecraft.player, minecraft.hitResult);
      if (modus == Modus.NICHTS) {
        return; // the key keeps its normal use there; nothing is swallowed, nothing is claimed
      }

      // From here on the key is ours.
      unterdruecken(minecraft);
      // Set for every mode; the KOEDER throw strength and the spray and fry rhythm count from
      // here.
      start = now;

      if (modus == Modus.ZERLEGEN) {
        // ZERLEGEN only comes from a block hit, so this cast holds.
        ziel = ((BlockHitResult) minecraft.hitResult).getBlockPos();
        // Decided here once and sent along.
        werkplatz = Werkplatz.istWerkbank(minecraft.level.getBlockState(ziel))
            && !minecraft.player.getOffhandItem().isEmpty();
        // Byte 0 starts the hold, 1 completes it and 2 cancels it.
        ClientPacketDistributor.sendToServer(new BehelfNet.Zerlegung(ziel, (byte) 0, werkplatz));
        // The ring stays empty in WARTEN until antwort() gives the length.
        ZerlegenClient.modus = Modus.WARTEN;
        ticks = 0;
        hinweis = werkplatz
            ? Component.translatable("hint.b7_behelf.zerlegen_werkplatz",
            minecraft.player.getOffhandItem().getHoverName())
            : Component.translatable("hint.b7_behelf.zerlegen",
            minecraft.level.getBlockState(ziel).getBlock().getName());
      } else if (modus == Modus.PFANNE || modus == Modus.SETZEN) {
        // Immediate and per click, no ring.
        final BlockHitResult treffer = (BlockHitResult) minecraft.hitResult;
        final Vec3 punkt = treffer.getLocation();
        // The arm swings either way, so the click reads as an attempt.
        ClientPacketDistributor.sendToServer(new BehelfNet.PfanneE(treffer.getBlockPos(),
            (byte) (modus == Modus.PFANNE ? 0 : 1),
            (byte) treffer.getDirection().get3DDataValue(),
            punkt.x, punkt.y, punkt.z));
        // PFANNE and SETZEN leave modus at NICHTS, so releasing the key sends nothing.
        minecraft.player.swingAndResetAttackStrength(InteractionHand.MAIN_HAND,
            SwingAnimation.DEFAULT, false);
      } else if (modus == Modus.BRATEN) {
        // Frying runs for as long as the key is held; tick() keeps sending.
        ClientPacketDistributor.sendToServer(new BehelfNet.PfanneE(BlockPos.ZERO, (byte) 2,
            (byte) 0, 0.0, 0.0, 0.0));
        ZerlegenClient.modus = modus;
      } else if (modus == Modus.KOEDER && minecraft.hitResult instanceof EntityHitResult) {
        // Picking up the bait under the crosshair needs no hold.
        ClientPacketDistributor.sendToServer(new BehelfNet.Benutzen((byte) 2, 0f));
      } else {
        // This is the KOEDER throw or SPRUEHEN. The bait pickup above leaves modus at NICHTS, so
        // it never starts a throw.
        ZerlegenClient.modus = modus;
      }
    } else if (event.getAction() == GLFW.GLFW_RELEASE) {
      loslassen(minecraft);
    }

    // After a release modus is NICHTS, so only a running hold keeps swallowing clicks.
    if (modus != Modus.NICHTS) {
      unterdruecken(minecraft);
    }
  }

  /**
   * Key released or hold interrupted: tells the server where a hold was running and resets the
   * state.
   */
  static void loslassen(final Minecraft minecraft) {
    switch (modus) {
      case WARTEN, ZERLEGEN ->
          ClientPacketDistributor.sendToServer(new BehelfNet.Zerlegung(
              ziel == null ? BlockPos.ZERO : ziel, (byte) 2, werkplatz));
      case KOEDER -> ClientPacketDistributor.sendToServer(
          new BehelfNet.Benutzen((byte) 0,
              Math.min(1f, (now - start) / 16.0F)));
      case BRATEN -> ClientPacketDistributor.sendToServer(new BehelfNet.PfanneE(BlockPos.ZERO,
          (byte) 3, (byte) 0, 0.0, 0.0, 0.0));
      default -> {
      }
    }
    // This always resets, even for modes that had nothing to send.
    modus = Modus.NICHTS;
  }

  /** The ghost text under the crosshair. Only asked when nothing is happening. */
  @Nullable
  static Component tippFuer(final Minecraft minecraft) {
    final LocalPlayer spieler = minecraft.player;
    final Modus modus = was(spieler, minecraft.hitResult);
    final Component taste = TASTE.getTranslatedKeyMessage();
    return switch (modus) {
      case PFANNE -> {
        if (!(minecraft.hitResult instanceof BlockHitResult treffer
            && spieler.level().getBlockEntity(treffer.getBlockPos())
            instanceof PfanneBlockEntity pfanne)) {
          yield null;
        }
        final ItemStack haupthand = spieler.getMainHandItem();
        if (spieler.isShiftKeyDown()) {
          yield Component.translatable("hint.b7_behelf.pfanne.mitnehmen", taste);
        }
        // Offering to add what can be cooked is more useful than naming the generic options.
        if (Pfanne.kochbar(spieler.level(), haupthand) && pfanne.freierPlatz() >= 0) {
          yield Component.translatable("hint.b7_behelf.pfanne.hineinlegen", taste,
              haupthand.getHoverName());
        }
        yield pfanne.leer()
            ? Component.translatable("hint.b7_behelf.pfanne.aufnehmen", taste)
            : Component.translatable("hint.b7_behelf.pfanne.herausnehmen", taste);
      }
      case SETZEN -> {
        final BlockHitResult treffer = (BlockHitResult) minecraft.hitResult;
        final BlockPos ziel = treffer.getDirection() == Direction.UP
            ? treffer.getBlockPos()
            : treffer.getBlockPos().relative(treffer.getDirection()).below();
        yield Component.translatable(Pfanne.heiss(spieler.level(), ziel)
            ? "hint.b7_behelf.pfanne.aufs_feuer" : "hint.b7_behelf.pfanne.abstellen", taste);
      }
      case BRATEN -> Component.translatable("hint.b7_behelf.pfanne.braten_halten", taste,
          spieler.getOffhandItem().getHoverName());
      default -> null;
    };
  }

  public static void antwort(final BehelfNet.ZerlegenAntwort antwort) {
    // Drops answers for another block, or answers arriving after a release or a completed hold.
    if (modus != Modus.WARTEN || ziel == null || !ziel.equals(antwort.pos())) {
      return; // an answer nobody waits for anymore
    }
    // A length of zero or less ends the hold without a ring or a cancel message.
    if (antwort.ticks() <= 0) {
      modus = Modus.NICHTS;
      return;
    }
    ticks = antwort.ticks();
    // The time spent waiting for the answer does not count toward the hold.
    start = now;
    modus = Modus.ZERLEGEN;
  }

  public static void tick(final Minecraft minecraft) {
    // Every duration is a difference from now, so the counter runs even when nothing is held.
    now++;

    // The hint under the crosshair only shows while nothing is held.
    tipp = modus == Modus.NICHTS && canPlay(minecraft) ? tippFuer(minecraft) : null;

    if (modus == Modus.NICHTS) {
      return;
    }
    // This catches releases onKey never sees, such as a screen opening or the player dying.
    if (!canPlay(minecraft) || !TASTE.isDown()) {
      // Without a player or connection there is nobody to tell; just reset.
      if (minecraft.player == null || minecraft.getConnection() == null) {
        modus = Modus.NICHTS;
      } else {
        loslassen(minecraft);
      }
      return;
    }
    final LocalPlayer sp = minecraft.player;

    if (modus == Modus.ZERLEGEN) {
      // Looking at another block, or the target no longer qualifying, cancels the hold.
      if (!(minecraft.hitResult instanceof BlockHitResult bt)
          || !bt.getBlockPos().equals(ziel)
          || was(sp, minecraft.hitResult) != Modus.ZERLEGEN) {
        loslassen(minecraft);
        return;
      }
      // With ticks = 40, completion comes on the 40th tick after the answer arrived.
      if (now - start >= ticks) {
        // Hold complete: ask the server for the result.
        ClientPacketDistributor.sendToServer(new BehelfNet.Zerlegung(ziel, (byte) 1, werkplatz));
        // Reset directly, not through loslassen(), so a finished hold sends no cancel.
        modus = Modus.NICHTS;
      }
    } else if (modus == Modus.SPRUEHEN) {
      // Extinguisher no longer in hand: stop.
      if (!(sp.getMainHandItem().getItem() instanceof FeuerloescherItem)) {
        // The spray stops without telling the server.
        modus = Modus.NICHTS;
        return;
      }
      // Spray every second tick.
      if ((now - start) % 2 == 0) {
        ClientPacketDistributor.sendToServer(new BehelfNet.Benutzen((byte) 1, 0f));
      }
    } else if (modus == Modus.BRATEN) {
      // Every ten ticks check that frying still applies; let go otherwise.
      if ((now - start) % 10 == 0 && was(sp, minecraft.hitResult) != Modus.BRATEN) {
        loslassen(minecraft);
        return;
      }
      // This re-sends the fry message on every fourth tick of the hold.
      if ((now - start) % 4 == 0) {
        ClientPacketDistributor.sendToServer(new BehelfNet.PfanneE(BlockPos.ZERO,
            (byte) 2, (byte) 0, 0.0, 0.0, 0.0));
      }
    }
  }

  /** 0..1, what the ring or the percentage text shows. */
  static double fortschritt() {
    return switch (modus) {
      // The guard avoids dividing by zero before a length is known.
      case ZERLEGEN -> ticks <= 0 ? 0.0 : Math.min(1.0, (now - start) / (double) ticks);
      case KOEDER -> Math.min(1.0, (now - start) / 16.0);
      // The fry progress loops every 120 ticks. For example, 150 ticks shows 0.25.
      case BRATEN -> (now - start) % 120 / 120.0;
      default -> 0.0;
    };
  }

  public static void hud(final GuiGraphicsExtractor ziel, final DeltaTracker takt) {
    final Minecraft minecraft = Minecraft.getInstance();
    if (minecraft.gui.hud.isHidden() || minecraft.gui.screen() != null || minecraft.player == null) {
      return;
    }

    final int mx = ziel.guiWidth() / 2;
    final int my = ziel.guiHeight() / 2;

    if (modus == Modus.NICHTS) {
      if (tipp != null) {
        // Uses the same row as the running-hold line, so the tip and the progress line never
        // overlap.
        ziel.centeredText(minecraft.font, tipp, mx, my + 30, 0xFFE8E8E8);
      }
      return;
    }
    // Only holds with a progress get the ring.
    if (modus != Modus.ZERLEGEN && modus != Modus.WARTEN && modus != Modus.KOEDER
        && modus != Modus.BRATEN) {
      return;
    }

    final double fortschritt = fortschritt();
    boolean dran = false;
    // Core is only touched when b7_core is loaded, so its classes never load otherwise.
    if (CORE) {
      try {
        Core.draw(ziel, mx, my, fortschritt, TASTE.getTranslatedKeyMessage());
        dran = true;
      } catch (final RuntimeException | LinkageError e) {
      }
    }
    if (!dran) {
      // The fallback text rounds the progress, so 0.456 shows as 46%.
      ziel.centeredText(minecraft.font, Component.literal("[").append(TASTE.getTranslatedKeyMessage())
          .append("] " + Math.round(fortschritt * 100) + "%"), mx, my + 14, 0xFFE0E0E0);
    }
    // WARTEN and ZERLEGEN show the hint set when the key was pressed.
    final Component zeile = modus == Modus.KOEDER ? Component.translatable("hint.b7_behelf.werfen")
        : modus == Modus.BRATEN
        ? Component.translatable("hint.b7_behelf.pfanne.braet",
        minecraft.player.getOffhandItem().getHoverName()) : hinweis;
    if (zeile != null) {
      ziel.centeredText(minecraft.font, zeile, mx, my + 30, 0xFFE8E8E8);
    }
  }
}
