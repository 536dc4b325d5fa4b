/*
 * Starts the game lazily through the Starter, at most once per test JVM unless neustart is called.
 * System.out is replaced by a tee that writes to the real console and to a shared transcript
 * buffer. eingabe clears the transcript, runs one console line, flushes and returns only what was
 * printed meanwhile. Every public method goes through starter() first, so any of them can be the
 * first call in a test. The world folder is deleted before the first start, so a test run never
 * sees a saved state from an earlier run.
 */
package de.calsator.neofab;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import start.Starter;

/**
 * Startet das Programm einmal je Test-JVM durch den Starter, wie der Wirt es tut, und liest mit, was
 * es dem Spieler zeigt.
 */
public final class Spiel {

    /**
     * Null until the first call to starter(); neustart replaces it.
     */
    private static Starter starter;
    /**
     * All bytes printed to System.out since the last reset. Writers and readers synchronize on
     * this buffer itself.
     */
    private static final ByteArrayOutputStream MITSCHRIFT = new ByteArrayOutputStream();

    private Spiel() {}

    public static synchronized Starter starter() {
        if (starter == null) {
            // The original stream is kept so all output still appears on the console.
            PrintStream konsole = System.out;
            // Autoflush is on and the encoding is UTF-8, matching the decoding in eingabe.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    konsole.write(b);
                    synchronized (MITSCHRIFT) { MITSCHRIFT.write(b); }
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    konsole.write(b, off, len);
                    synchronized (MITSCHRIFT) { MITSCHRIFT.write(b, off, len); }
                }
            }, true, StandardCharsets.UTF_8));
            // Jeder Testlauf beginnt wie in einem neuen Ordner: ohne Spielstand eines frueheren Laufs.
            loeschen(new File("world"));
            // Die Seite steht beim JVM-Start fest (-Dfabric.side=client fuer die Klient-Tests).
            starter = Starter.starten(FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT);
        }
        return starter;
    }

    /** Haelt das Programm an (es speichert die Welt) und startet es im selben Ordner neu. */
    public static synchronized Starter neustart() {
        // Makes sure a first start has happened, so the restart never runs against a world folder
        // that was never cleaned.
        starter();
        starter = Starter.starten(FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT);
        return starter;
    }

    /**
     * Deletes depth-first. listFiles returns null for plain files and missing paths, so those only
     * reach delete. Failures are ignored.
     */
    private static void loeschen(File f) {
        File[] inhalt = f.listFiles();
        if (inhalt != null) for (File k : inhalt) loeschen(k);
        f.delete();
    }

    /**
     * Wiederbelebt den Spieler von der Konsole. Sein Inventar (beim Tod gefallen) legt der Test danach zurueck,
     * damit die anderen Tests derselben JVM es vorfinden.
     */
    public static synchronized String wiederbeleben() {
        Inventory alt = starter().spieler().getInventory();
        ItemStack[] stapel = new ItemStack[alt.getContainerSize()];
        // Each slot is copied, so the saved stacks stay separate from whatever happens to the
        // inventory when the player dies.
        for (int i = 0; i < stapel.length; i++) stapel[i] = alt.getItem(i).copy();
        String aus = eingabe("respawn");
        for (int i = 0; i < stapel.length; i++) starter.spieler().getInventory().setItem(i, stapel[i]);
        return aus;
    }

    /** Gibt eine Konsolenzeile ein und liefert, was das Programm dabei ausgab. */
    public static synchronized String eingabe(String zeile) {
        starter();
        // Cleared before the command, so the returned text holds only this command's output.
        synchronized (MITSCHRIFT) { MITSCHRIFT.reset(); }
        starter.eingabe(zeile);
        // Pushes any bytes still held in the PrintStream into the transcript before it is read.
        System.out.flush();
        synchronized (MITSCHRIFT) { return MITSCHRIFT.toString(StandardCharsets.UTF_8); }
    }

    /** Wie viele dieses Items der Spieler in seinen 36 Inventarplaetzen traegt. */
    public static int anzahl(Item item) {
        Inventory inv = starter().spieler().getInventory();
        int n = 0;
        // Only slots 0 to 35 are counted, whatever getContainerSize reports for the whole
        // inventory.
        for (int i = 0; i < 36; i++) if (inv.getItem(i).is(item)) n += inv.getItem(i).getCount();
        return n;
    }
}
