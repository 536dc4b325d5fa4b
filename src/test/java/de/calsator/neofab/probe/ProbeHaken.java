/*
 * Logs damage, death, drop, attack, tick, jump, block, bow and item events from the global game
 * bus into SPUR, and vetoes or adjusts them through static switches that tests set. A test adds
 * its own entity's id to WESEN before acting, so that other mobs leave no trace. zuruecksetzen
 * restores every switch and empties both collections between tests. A block with a block entity is
 * registered as well, so that its onLoad call can be observed.
 */
package de.calsator.neofab.probe;

import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.common.damagesource.DamageContainer;
import de.calsator.neofab.neoforge.event.ItemStackedOnOtherEvent;
import de.calsator.neofab.neoforge.event.entity.item.ItemTossEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingDamageEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingDeathEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingDropsEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingIncomingDamageEvent;
import de.calsator.neofab.neoforge.event.entity.player.ArrowLooseEvent;
import de.calsator.neofab.neoforge.event.entity.player.AttackEntityEvent;
import de.calsator.neofab.neoforge.event.entity.player.CriticalHitEvent;
import de.calsator.neofab.neoforge.event.level.BlockEvent;
import de.calsator.neofab.neoforge.event.level.block.BreakBlockEvent;
import de.calsator.neofab.neoforge.event.tick.EntityTickEvent;

import de.calsator.neofab.neoforge.registries.DeferredBlock;
import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredRegister;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Test-Mod fuer Hakenstellen und Spielereignisse: schreibt mit, was ankommt, und greift
 * ein, wie die Schalter es sagen. Wesen-Ereignisse zaehlen nur fuer die Ids in {@link #WESEN}.
 */
public class ProbeHaken {

    /**
     * Copy-on-write, so tests can read it while listeners append.
     */
    public static final List<String> SPUR = new CopyOnWriteArrayList<>();
    /**
     * Holds values from Entity.getId(); being a set, adding the same id twice has no extra effect.
     */
    public static final Set<Integer> WESEN = new CopyOnWriteArraySet<>();

    // Schalter; zuruecksetzen() stellt alle ab.
    public static volatile float schaden = -1, ruestungPlus, absorption, absorptionMinus;
    /**
     * -2 means off. Only -1 or higher is applied, so -1 is itself a real setting.
     */
    public static volatile int ladung = -2;
    /**
     * Each switch, when true, cancels its event; all start as false.
     */
    public static volatile boolean eingangAb, angriffAb, abbauAb, todAb, beuteAb, setzenAb, taktAb, stapelnAb, wurfAb;

    static final DeferredRegister.Blocks BLOECKE = DeferredRegister.createBlocks("b7_probe");
    static final DeferredRegister<BlockEntityType<?>> ARTEN = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "b7_probe");
    static final DeferredBlock<KisteBlock> KISTE = BLOECKE.registerBlock("haken_kiste", KisteBlock::new);
    /**
     * The supplier calls KISTE.get(), so the type can only be built once the block exists.
     */
    static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Kiste>> KISTE_ART =
            ARTEN.register("haken_kiste", () -> new BlockEntityType<>(Kiste::new, Set.of(KISTE.get())));

    public static class KisteBlock extends Block implements EntityBlock {
        public KisteBlock(Properties p) { super(p); }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new Kiste(pos, state); }
    }

    /** Meldet onLoad, das der Shim jeder geladenen Block-Entity gibt. */
    public static class Kiste extends BlockEntity {
        public Kiste(BlockPos pos, BlockState state) { super(KISTE_ART.get(), pos, state); }

        /**
         * Logs the position in short form, for example "Geladen 1, 64, 2".
         */
        public void onLoad() { SPUR.add("Geladen " + getBlockPos().toShortString()); }
    }

    public ProbeHaken(IEventBus bus, ModContainer container) {
        BLOECKE.register(bus);
        ARTEN.register(bus);
        IEventBus b = NeoForge.EVENT_BUS;
        b.addListener(LivingIncomingDamageEvent.class, e -> {
            // Entities outside WESEN return before anything is logged or changed.
            if (!unseres(e.getEntity())) return;
            SPUR.add("Eingang " + e.getAmount());
            // -1 leaves the amount alone, and any value of 0 or more replaces it. So 0 zeroes the
            // hit while the event still goes on.
            if (schaden >= 0) e.setAmount(schaden);
            // Adds ruestungPlus to the computed armor reduction; for example 2 becomes 5 when
            // ruestungPlus is 3.
            if (ruestungPlus != 0) e.addReductionModifier(DamageContainer.Reduction.ARMOR, (c, r) -> r + ruestungPlus);
            // Writes the absorption onto the entity itself rather than into the damage container.
            if (absorption != 0) e.getEntity().setAbsorptionAmount(absorption);
            // Lowers the absorption reduction; for example 4 becomes 1 when absorptionMinus is 3.
            if (absorptionMinus != 0) e.addReductionModifier(DamageContainer.Reduction.ABSORPTION, (c, r) -> r - absorptionMinus);
            // Comes after all adjustments, so with eingangAb set the trace still shows the
            // incoming entry.
            e.setCanceled(eingangAb);
        });
        b.addListener(LivingDamageEvent.Pre.class, e -> { if (unseres(e.getEntity())) SPUR.add("Pre"); });
        b.addListener(LivingDamageEvent.Post.class, e -> {
            // Logs the damage actually inflicted, which a test can compare with the "Eingang"
            // amount.
            if (unseres(e.getEntity())) SPUR.add("Post " + e.getInflictedDamage());
        });
        b.addListener(LivingDeathEvent.class, e -> {
            if (!unseres(e.getEntity())) return;
            SPUR.add("Tod");
            // Health is set to 1 first so the entity is left alive once the death is cancelled.
            if (todAb) { e.getEntity().setHealth(1); e.setCanceled(true); }
        });
        b.addListener(LivingDropsEvent.class, e -> {
            if (!unseres(e.getEntity())) return;
            // Logs the number of collected drops before deciding whether to cancel them.
            SPUR.add("Beute " + e.getDrops().size());
            e.setCanceled(beuteAb);
        });
        // Not filtered by WESEN: every critical-hit event is logged with its flag and multiplier.
        b.addListener(CriticalHitEvent.class, e -> SPUR.add("Kritisch " + e.isCriticalHit() + " " + e.getDamageMultiplier()));
        b.addListener(AttackEntityEvent.class, e -> {
            // Checks the target, not the attacker, against WESEN.
            if (!unseres(e.getTarget())) return;
            SPUR.add("Angriff");
            e.setCanceled(angriffAb);
        });
        b.addListener(EntityTickEvent.Pre.class, e -> {
            if (!unseres(e.getEntity())) return;
            SPUR.add("Takt vor");
            // Logged before the cancel, so the trace shows the attempt even when taktAb suppresses
            // the tick.
            e.setCanceled(taktAb);
        });
        b.addListener(EntityTickEvent.Post.class, e -> { if (unseres(e.getEntity())) SPUR.add("Takt nach"); });
        b.addListener(LivingEvent.LivingJumpEvent.class, e -> { if (unseres(e.getEntity())) SPUR.add("Sprung"); });
        // Ohne eigene Schalter sind die folgenden aus, damit andere Tests sie nicht sehen.
        b.addListener(BreakBlockEvent.class, e -> { if (abbauAb) { SPUR.add("Abbau"); e.setCanceled(true); } });
        b.addListener(BlockEvent.EntityPlaceEvent.class, e -> {
            // Unlike block breaking, every placement is logged regardless of switches; setzenAb
            // only decides the cancel.
            SPUR.add("Setzen " + e.getBlockSnapshot().getPos().toShortString());
            e.setCanceled(setzenAb);
        });
        b.addListener(ArrowLooseEvent.class, e -> {
            SPUR.add("Bogen " + e.getCharge());
            // The reset value -2 leaves the charge unchanged; -1 or more replaces it.
            if (ladung >= -1) e.setCharge(ladung);
        });
        b.addListener(ItemTossEvent.class, e -> {
            // Logs the thrown stack in its string form.
            SPUR.add("Wurf " + e.getEntity().getItem());
            e.setCanceled(wurfAb);
        });
        b.addListener(ItemStackedOnOtherEvent.class, e -> {
            SPUR.add("Stapeln");
            e.setCanceled(stapelnAb);
        });
    }

    static boolean unseres(Entity e) {
        // A null entity counts as not ours instead of failing.
        return e != null && WESEN.contains(e.getId());
    }

    public static void zuruecksetzen() {
        SPUR.clear();
        // WESEN is cleared too, so a test must add its ids again after a reset.
        WESEN.clear();
        // Restores the off values -1 and -2, because 0 and -1 are real settings for schaden and
        // ladung.
        schaden = -1; ruestungPlus = 0; absorption = 0; absorptionMinus = 0; ladung = -2;
        eingangAb = angriffAb = abbauAb = todAb = beuteAb = setzenAb = taktAb = stapelnAb = wurfAb = false;
    }
}
