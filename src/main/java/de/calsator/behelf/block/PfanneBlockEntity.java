/*
 * Holds up to four food pieces with a progress count, a cook time and a done flag per slot, plus
 * the pan item itself. The same index refers to the same slot in items, fortschritt, dauer and
 * fertig. The server tick checks heat below every 20 ticks. While hot it advances unfinished
 * pieces and swaps in Pfanne.ergebnis when one is done; while cold it lets progress fall back. The
 * client tick checks heat on its own and spawns smoke at PfanneBlock.platz positions. markUpdated
 * sends only items and done flags to clients, while progress, cook times and the pan item go to
 * save data.
 */
package de.calsator.behelf.block;

import com.mojang.logging.LogUtils;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Pfanne;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.slf4j.Logger;

public class PfanneBlockEntity extends BlockEntity {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** So viele Plaetze hat eine Pfanne. */
    public static final int PLAETZE = 4;

    /** Was gerade in der Pfanne liegt, ein Stueck pro Platz. */
    final NonNullList<ItemStack> items = NonNullList.withSize(PLAETZE, ItemStack.EMPTY);
    /** Fortschritt pro Platz in Ticks. */
    final int[] fortschritt = new int[PLAETZE];
    /** Garzeit pro Platz in Ticks. */
    final int[] dauer = new int[PLAETZE];
    /** Pro Platz 0/1. */
    final int[] fertig = new int[PLAETZE];
    /** Die Pfanne, die auf dem Block liegt; leer, wenn keine gesetzt ist. */
    ItemStack pfanne = ItemStack.EMPTY;

    /** Abklingzeit bis zur naechsten Hitzepruefung des Blocks darunter. */
    private int hitzePruefung;
    /**
     * heiss is a per-side cache of Pfanne.heiss. hitzePruefung starts at 0, so the first tick on
     * each side checks the heat at once.
     */
    private boolean heiss;

    public PfanneBlockEntity(BlockPos pos, BlockState zustand) {
        super(B7Behelf.PFANNE_BE.get(), pos, zustand);
    }

    public NonNullList<ItemStack> items() {
        return items;
    }

    public boolean fertig(int platz) {
        // platz must be 0 to 3.
        return fertig[platz] != 0;
    }

    public ItemStack pfanne() {
        return pfanne;
    }

    public void setPfanne(ItemStack geschirr) {
        // Keeps a single copy of the item. setChanged marks the block for saving but sends no
        // client update, since the pan item is not in the update tag.
        pfanne = geschirr.copyWithCount(1);
        setChanged();
    }

    public boolean leer() {
        for (ItemStack stueck : items) {
            if (!stueck.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Erster freier Platz oder -1, wenn die Pfanne voll ist. */
    public int freierPlatz() {
        // Returns the lowest free index, so pieces fill slots 0, 1, 2, 3 in order.
        for (int i = 0; i < PLAETZE; i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** Legt ein einzelnes Stueck auf einen freien Platz. */
    public boolean hineinlegen(ServerLevel welt, ItemStack stueck, int garzeit) {
        // Only one item is copied. The caller's stack is not shrunk here, and a full pan returns
        // false with nothing changed.
        int platz = freierPlatz();
        if (platz < 0) {
            return false;
        }
        items.set(platz, stueck.copyWithCount(1));
        fortschritt[platz] = 0;
        dauer[platz] = garzeit;
        // A cook time of 0 or less marks the piece done at once. The server tick then skips it, so
        // Pfanne.ergebnis never runs for it.
        fertig[platz] = garzeit <= 0 ? 1 : 0;
        markUpdated();
        return true;
    }

    /** Holt das erste fertige Stueck aus der Pfanne, sonst das hinterste. */
    public ItemStack herausnehmen() {
        // The first pass looks for the first finished piece, counting up from slot 0.
        int platz = -1;
        for (int i = 0; i < PLAETZE; i++) {
            if (!items.get(i).isEmpty() && fertig[i] != 0) {
                platz = i;
                break;
            }
        }
        if (platz < 0) {
            // The fallback picks the occupied slot with the highest index. With raw pieces in
            // slots 0 and 2 and slot 3 empty, slot 2 is taken.
            for (int i = PLAETZE - 1; i >= 0; i--) {
                if (!items.get(i).isEmpty()) {
                    platz = i;
                    break;
                }
            }
        }
        if (platz < 0) {
            // An empty pan returns EMPTY without marking an update.
            return ItemStack.EMPTY;
        }
        ItemStack stueck = items.get(platz);
        items.set(platz, ItemStack.EMPTY);
        // dauer stays as it was; the next hineinlegen on this slot overwrites it.
        fortschritt[platz] = 0;
        fertig[platz] = 0;
        markUpdated();
        return stueck;
    }

    /** Leert die Pfanne, gekochte wie rohe Stuecke. */
    public NonNullList<ItemStack> allesNehmen() {
        // Only occupied slots go into the result list, but every slot is cleared. markUpdated runs
        // even when the pan was already empty.
        NonNullList<ItemStack> alle = NonNullList.create();
        for (int i = 0; i < PLAETZE; i++) {
            if (!items.get(i).isEmpty()) {
                alle.add(items.get(i));
            }
            items.set(i, ItemStack.EMPTY);
            fortschritt[i] = 0;
            fertig[i] = 0;
        }
        markUpdated();
        return alle;
    }

    public boolean brutzelt() {
        // Relies on the cached heiss, so the answer can lag the real heat by up to 20 ticks.
        if (!heiss) {
            return false;
        }
        for (int i = 0; i < PLAETZE; i++) {
            if (!items.get(i).isEmpty() && fertig[i] == 0) {
                return true;
            }
        }
        return false;
    }

    public static void serverTick(Level welt, BlockPos pos, BlockState zustand, PfanneBlockEntity pfanne) {
        if (!(welt instanceof ServerLevel sl)) {
            return;
        }
        // The heat check runs once every 20 ticks rather than every tick.
        if (--pfanne.hitzePruefung <= 0) {
            pfanne.hitzePruefung = 20;
            pfanne.heiss = Pfanne.heiss(welt, pos.below());
        }
        boolean geaendert = false;
        if (!pfanne.heiss) {
            // Kalte Pfanne: der Garfortschritt geht langsam zurueck.
            for (int i = 0; i < PLAETZE; i++) {
                if (pfanne.fortschritt[i] > 0 && pfanne.fertig[i] == 0) {
                    // A cold pan takes back 2 ticks of progress per tick, so 100 ticks of cooking
                    // is gone after 50 cold ticks. Finished pieces are left alone. Only setChanged
                    // follows, because clients never see progress.
                    pfanne.fortschritt[i] = Math.max(0, pfanne.fortschritt[i] - 2);
                    geaendert = true;
                }
            }
            if (geaendert) {
                setChanged(welt, pos, zustand);
            }
            return;
        }
        boolean brutzelt = false;
        for (int i = 0; i < PLAETZE; i++) {
            ItemStack stueck = pfanne.items.get(i);
            // Empty slots and finished pieces neither cook nor count as sizzling.
            if (stueck.isEmpty() || pfanne.fertig[i] != 0) {
                continue;
            }
            brutzelt = true;
            geaendert = true;
            // Progress is incremented before the compare. With a dauer of 100, the piece is done
            // on its 100th hot tick.
            if (++pfanne.fortschritt[i] >= pfanne.dauer[i]) {
                // Gar: das Ergebnis ersetzt das Stueck auf seinem Platz, falls es eins gibt.
                ItemStack essen = Pfanne.ergebnis(sl, stueck);
                // An empty result keeps the raw piece but still marks it done, so it stops
                // cooking.
                if (!essen.isEmpty()) {
                    pfanne.items.set(i, essen);
                }
                pfanne.fertig[i] = 1;
                welt.playSound(null, pos, SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.BLOCKS,
                        0.25f, 1.7f + welt.getRandom().nextFloat() * 0.2f);
                // markUpdated sends the new item and done flag to clients.
                pfanne.markUpdated();
            }
        }
        RandomSource zufall = welt.getRandom();
        // Each sizzling tick has a 1-in-14 chance of a crackle with randomised volume and pitch.
        if (brutzelt && zufall.nextInt(14) == 0) {
            welt.playSound(null, pos, SoundEvents.FIRE_AMBIENT, SoundSource.BLOCKS,
                    0.55f + zufall.nextFloat() * 0.2f, 1.55f + zufall.nextFloat() * 0.35f);
        }
        // Gelegentlich ein leises Zischen.
        if (brutzelt && zufall.nextInt(70) == 0) {
            welt.playSound(null, pos, SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.BLOCKS, 0.12f, 1.9f);
        }
        if (geaendert) {
            setChanged(welt, pos, zustand);
        }
    }

    /**
     * Runs its own heat check because clients never receive heiss.
     */
    public static void clientTick(Level welt, BlockPos pos, BlockState zustand, PfanneBlockEntity pfanne) {
        if (--pfanne.hitzePruefung <= 0) {
            pfanne.hitzePruefung = 20;
            pfanne.heiss = Pfanne.heiss(welt, pos.below());
        }
        if (!pfanne.heiss) {
            return;
        }
        RandomSource zufall = welt.getRandom();
        for (int i = 0; i < PLAETZE; i++) {
            if (pfanne.items.get(i).isEmpty()) {
                continue;
            }
            boolean brutzelt = pfanne.fertig[i] == 0;
            // Each occupied slot smokes with 14 percent chance per tick while raw and 2 percent
            // once done.
            if (zufall.nextFloat() >= (brutzelt ? 0.14f : 0.02f)) {
                continue;
            }
            double[] platz = PfanneBlock.platz(zustand, i);
            // Smoke rises from the slot's rotated position with up to 0.06 of random jitter, at a
            // fixed 0.12 above the block's base whatever BEIN is.
            welt.addParticle(ParticleTypes.WHITE_SMOKE,
                    pos.getX() + platz[0] + (zufall.nextDouble() - 0.5) * 0.12,
                    pos.getY() + 0.12,
                    pos.getZ() + platz[1] + (zufall.nextDouble() - 0.5) * 0.12,
                    0, 0.012, 0);
        }
    }

    @Override
    protected void loadAdditional(ValueInput eingabe) {
        super.loadAdditional(eingabe);
        // Clearing first means slots missing from the data end up empty instead of keeping old
        // contents.
        for (int i = 0; i < PLAETZE; i++) {
            items.set(i, ItemStack.EMPTY);
        }
        ContainerHelper.loadAllItems(eingabe, items);
        // A missing array turns into all zeros through kopie.
        kopie(eingabe.getIntArray("Fortschritt").orElse(null), fortschritt);
        kopie(eingabe.getIntArray("Dauer").orElse(null), dauer);
        kopie(eingabe.getIntArray("Fertig").orElse(null), fertig);
        pfanne = eingabe.read("Pfanne", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);
    }

    private static void kopie(int[] quelle, int[] ziel) {
        // The copy stops at the shorter length. Extra stored values are dropped, and missing ones
        // stay 0.
        Arrays.fill(ziel, 0);
        if (quelle != null) {
            System.arraycopy(quelle, 0, ziel, 0, Math.min(quelle.length, ziel.length));
        }
    }

    @Override
    protected void saveAdditional(ValueOutput ausgabe) {
        super.saveAdditional(ausgabe);
        // The true flag writes the item list even when every slot is empty, so loading an emptied
        // pan clears it.
        ContainerHelper.saveAllItems(ausgabe, items, true);
        ausgabe.putIntArray("Fortschritt", fortschritt);
        ausgabe.putIntArray("Dauer", dauer);
        ausgabe.putIntArray("Fertig", fertig);
        // The key is left out for an empty pan; loading then falls back to EMPTY.
        if (!pfanne.isEmpty()) {
            ausgabe.store("Pfanne", ItemStack.OPTIONAL_CODEC, pfanne);
        }
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider anbieter) {
        // Nur Inhalt und Fertig-Zustand gehen an den Klienten.
        try (ProblemReporter.ScopedCollector fehlersammler =
                     new ProblemReporter.ScopedCollector(problemPath(), LOGGER)) {
            var ausgabe = TagValueOutput.createWithContext(fehlersammler, anbieter);
            ContainerHelper.saveAllItems(ausgabe, items, true);
            ausgabe.putIntArray("Fertig", fertig);
            return ausgabe.buildResult();
        }
    }

    void markUpdated() {
        // Every change to the contents goes through here, so saving and client sync stay in step.
        setChanged();
        if (level != null) {
            // UPDATE_ALL notifies neighbours and sends the block update to clients, which triggers
            // getUpdatePacket.
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState zustand) {
        if (level != null) {
            // Drops all food, then the pan slightly above the block's floor.
            Containers.dropContents(level, pos, items);
            if (!pfanne.isEmpty()) {
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5, pfanne);
            }
            // Clearing the field keeps the pan from dropping a second time.
            pfanne = ItemStack.EMPTY;
        }
    }
}
