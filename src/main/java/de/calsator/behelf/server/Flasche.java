package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Zustand;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.player.PlayerInteractEvent;

import org.jspecify.annotations.Nullable;

/**
 * Flasche per Linksklick zerschlagen: wer eine <em>leere Flasche</em> an
 * einer festen Oberfläche zuschlägt, zerbricht sie statt die Fläche
 * abzubauen — Glasgeräusch, Splitter, Lärm, Scherben am Boden und ein
 * Flaschenhals als Waffe.
 */
public final class Flasche {

    /** Debris-Block aus b7-physik; fehlt er, bleiben keine Scherben liegen. */
    private static final Identifier DEBRIS =
            Identifier.parse("b7_physik:debris");

    private Flasche() {}

    public static void init() {
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.LeftClickBlock.class, Flasche::onLeftClickBlock);
    }

    private static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Level level = event.getLevel();
        // Only the START action counts, so holding the button does not break a bottle on every
        // tick. The rest runs server-side only, which makes the ServerLevel casts below hold.
        if (level.isClientSide() || event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
            return;
        }
        // Off-hand clicks are ignored even when that hand holds a bottle.
        if (!(event.getEntity() instanceof ServerPlayer spieler)
                || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        ItemStack stapel = spieler.getMainHandItem();
        if (!stapel.is(Items.GLASS_BOTTLE)) {
            return;
        }
        BlockState ziel = level.getBlockState(event.getPos());
        if (!fest(ziel, (ServerLevel) level, event.getPos())) {
            return;
        }
        // Cancelling stops the block from being mined. Shrinking first lets a single bottle's
        // now-empty hand receive the neck in gib.
        event.setCanceled(true);
        stapel.shrink(1);
        int stufe = Stufe.welt((ServerLevel) level, spieler.blockPosition(),
                Blocks.GLASS.defaultBlockState(), "flasche" + spieler.tickCount);
        // A bottle broken by hand always yields origin "klar".
        zerschlagen(spieler, (ServerLevel) level, event.getPos(), event.getFace(), "klar", stufe);
    }

    /** Fester, nicht gläserner Block mit Kollisionsform und ohne Flüssigkeit. */
    public static boolean fest(BlockState zustand, ServerLevel level, BlockPos pos) {
        // Air and any block holding a fluid, waterlogged ones included, never count as solid.
        if (zustand.isAir() || !zustand.getFluidState().isEmpty()) {
            return false;
        }
        if (zustand.getCollisionShape(level, pos).isEmpty()) {
            return false;
        }
        // Matched by registry path in any namespace: "glass_pane" and "tinted_glass" both count as
        // not solid.
        String pfad = BuiltInRegistries.BLOCK.getKey(zustand.getBlock()).getPath();
        return !pfad.contains("glass") && !pfad.contains("pane");
    }

    /**
     * Flasche bricht an {@code pos} (an der Seite {@code seite}, falls
     * gegeben): Effekte, Scherben und der Hals für den Spieler.
     */
    public static void zerschlagen(ServerPlayer spieler, ServerLevel level,
                                   BlockPos pos, @Nullable Direction seite, String herkunft,
                                   int stufe) {
        // 0.55 lies just past the block's half-width, outside the struck face. Example: face UP on
        // y 64 gives y 64.5 + 0.55 = 65.05.
        Vec3 mitte = seite == null ? Vec3.atCenterOf(pos)
                : Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(seite.getUnitVec3i()).scale(0.55));
        effekte(level, mitte);
        // Shards start in the neighbour on the struck side, or above the block when no side is
        // known.
        scherbenAblegen(level, seite == null ? pos.above() : pos.relative(seite), 1);
        gib(spieler, hals(herkunft, stufe));
    }

    /** Der Flaschenhals mit Herkunft (leer → {@code gruen}) und Stufe. */
    public static ItemStack hals(String herkunft, int stufe) {
        ItemStack stapel = new ItemStack(B7Behelf.waffe("flaschenhals"));
        Zustand.setHerkunft(stapel, herkunft == null || herkunft.isBlank() ? "gruen" : herkunft);
        Stufe.setze(stapel, stufe);
        return stapel;
    }

    /** Glasgeräusch, Splitterpartikel und Lärm an einer Stelle. */
    public static void effekte(ServerLevel level, Vec3 mitte) {
        level.playSound(null, mitte.x, mitte.y, mitte.z,
                SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.0F, 0.9F + level.getRandom().nextFloat() * 0.3F);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.GLASS.defaultBlockState()),
                mitte.x, mitte.y, mitte.z, 14, 0.15, 0.15, 0.15, 0.12);
        Laerm.emit(level, mitte, 0.7, 14.0, 60);
    }

    /**
     * Legt Glasscherben als Debris ab: höchstens drei Blöcke durch Luft nach
     * unten, nur auf fester Oberseite; vorhandene Glasscherben wachsen bis 4.
     */
    public static void scherbenAblegen(ServerLevel level, BlockPos pos, int menge) {
        // Without the debris block from b7-physik, no shards are placed.
        Block debris = BuiltInRegistries.BLOCK.getOptional(DEBRIS).orElse(null);
        if (debris == null) {
            return;
        }
        BlockPos ziel = pos;
        // Falls at most three blocks. From y 70 over air at 69, 68 and 67, ziel ends at 67; if 66
        // is also air, the sturdiness check below returns.
        for (int i = 0; i < 3 && level.getBlockState(ziel.below()).isAir(); i++) {
            ziel = ziel.below();
        }
        BlockState vorher = level.getBlockState(ziel);
        if (!level.getBlockState(ziel.below()).isFaceSturdy(level, ziel.below(), Direction.UP)) {
            return;
        }
        // Properties are found by name, so if "kind" or an integer "amount" is missing, nothing is
        // placed.
        Property<?> art = debris.getStateDefinition().getProperty("kind");
        if (art == null
                || !(debris.getStateDefinition().getProperty("amount") instanceof IntegerProperty anzahl)) {
            return;
        }
        // Debris of another kind is left alone. Glass debris grows, but is capped at 4: 3 + 1
        // gives 4, and 4 stays 4.
        if (vorher.is(debris)) {
            if ("glas".equals(valueName(vorher, art))) {
                level.setBlock(ziel,
                        vorher.setValue(anzahl, Math.min(4, vorher.getValue(anzahl) + menge)), Block.UPDATE_ALL);
            }
        } else if (vorher.canBeReplaced()) {
            // The amount is clamped to 1 to 4, so a menge of 0 still lays one shard. UPDATE_ALL
            // updates neighbours and sends the change to clients.
            level.setBlock(ziel,
                    withValue(debris.defaultBlockState(), art, "glas")
                            .setValue(anzahl, Math.max(1, Math.min(4, menge))), Block.UPDATE_ALL);
        }
    }

    static <T extends Comparable<T>> String valueName(BlockState zustand, Property<T> eigenschaft) {
        return eigenschaft.getName(zustand.getValue(eigenschaft));
    }

    /** Setzt den benannten Wert, falls es ihn gibt; sonst bleibt der Zustand. */
    static <T extends Comparable<T>> BlockState withValue(BlockState zustand, Property<T> eigenschaft,
            String wert) {
        // If no value has this name, the property keeps its default.
        Optional<T> value = eigenschaft.getValue(wert);
        return value.isPresent() ? zustand.setValue(eigenschaft, value.get()) : zustand;
    }

    /** In die leere Haupthand, sonst ins Inventar, sonst vor die Füße. */
    public static void gib(ServerPlayer spieler, ItemStack stapel) {
        if (stapel.isEmpty()) {
            return;
        }
        // The main hand is used only when empty. If the inventory cannot take the stack, it is
        // dropped at the player.
        if (spieler.getMainHandItem().isEmpty()) {
            spieler.setItemInHand(InteractionHand.MAIN_HAND, stapel);
        } else if (!spieler.getInventory().add(stapel)) {
            spieler.drop(stapel, false, Prediction.SERVER_ONLY);
        }
    }

    /**
     * Der Getroffene — das nächste lebende Wesen innerhalb von drei Blöcken,
     * das gerade verletzt ist oder zuletzt vom Spieler getroffen wurde; der
     * Werfer selbst bleibt außen vor.
     */
    public static @Nullable LivingEntity getroffen(ServerLevel level, ServerPlayer spieler, Vec3 blast) {
        LivingEntity beste = null;
        // Candidates come from a box reaching two blocks out. Only those under three blocks
        // (squared 9) from blast stay in, and the closest of those wins.
        double bestDist = 9.0; // drei Blöcke, quadriert
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(blast, blast).inflate(2.0), e -> e != spieler && e.isAlive())) {
            // Skips entities that neither carry a hurt animation nor were last hurt by this
            // player.
            if (e.getLastHurtByMob() != spieler && e.hurtTime <= 0) {
                continue;
            }
            double d = e.distanceToSqr(blast);
            if (d < bestDist) {
                bestDist = d;
                beste = e;
            }
        }
        return beste;
    }
}
