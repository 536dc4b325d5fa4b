/*
 * Watches each rendered frame while a VR session is active, and on the first loading-type screen
 * opens a phase in which the calling thread's priority is raised to 10 and threads whose names
 * match known background pools are dropped to minimum priority. onFrame drives everything: start
 * records per-thread CPU baselines, adjust repeats at most every half second to catch newly
 * created pool threads, and end restores the saved priorities and logs pause statistics and the
 * top CPU consumers. The phase closes 15 seconds after the world is first shown without a screen,
 * after 240 seconds in total, or when VR goes inactive. State is static and lock-free, and the
 * render thread is simply whichever thread first calls adjust. Any runtime or linkage error
 * switches throttling off and restores priorities.
 */
package de.calsator.physik.client.defaults;

import com.mojang.logging.LogUtils;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import de.calsator.neofab.neoforge.client.event.RenderFrameEvent;

import org.slf4j.Logger;

/**
 * Ruhe beim Weltstart in VR: Solange ein Lade-Bildschirm zu sehen ist, bekommt
 * der Render-Thread den hoechsten Vorrang und bekannte Hintergrund-Threads den
 * niedrigsten. Am Ende der Phase werden die alten Vorraenge wiederhergestellt
 * und ein Bericht ueber Ruckler und CPU-Zeit geloggt.
 *
 * Fehler schalten die Ruhe aus, statt weiterzulaufen.
 */
public final class VrLadeRuhe {
    private static final Logger LOG = LogUtils.getLogger();

    /** Frames, die laenger brauchen als diese Grenze, sind sichtbare Ruckler. */
    private static final long SLOW = 50_000_000L; // 50 ms
    /** Schaltet das Drosseln ein; wird nach einem Fehler ausgeschaltet. */
    static volatile boolean an = true;
    /** Schaltet den Bericht am Ende der Phase ein. */
    static volatile boolean messen = true;

    /**
     * True between start and end. While false, onFrame only keeps lastFrame current.
     */
    private static boolean phase;
    private static long phaseStart;
    /**
     * Zero until the first frame with a loaded level and no screen; it then starts the 15 second
     * settle time.
     */
    private static long joinedAt;
    /**
     * Updated on every frame, even outside a phase, so the first frame of a new phase already
     * measures a real gap.
     */
    private static long lastFrame;
    private static long lastAdjust;
    private static int frames;
    private static int slow;
    private static long worst;
    private static String worstScreen = "";
    private static final List<String> SPIKES = new ArrayList<>();
    /** CPU-Zeit je Thread zum Phasenstart. */
    private static final Map<Long, Long> CPU_START = new HashMap<>();
    /** Gruppennamen je Thread zum Phasenstart. */
    private static final Map<Long, String> NAMES = new HashMap<>();

    /** Bisherige Thread-Vorraenge, damit sie wiederhergestellt werden koennen. */
    private static final Map<Thread, Integer> LOWERED = new IdentityHashMap<>();
    private static Thread renderThread;
    /**
     * -1 means no original priority is saved; restore only writes it back when it is positive.
     */
    private static int renderPriority = -1;
    /** Zaehler der gerenderten Bilder. */
    static volatile long bild;

    private VrLadeRuhe() {
    }

    public static void onFrame(RenderFrameEvent.Post e) {
        bild++;
        long jetzt = System.nanoTime();
        try {
            // Leaving VR mid-phase ends the phase at once so lowered priorities do not outlive the
            // session.
            if (!VrSessionState.active) {
                if (phase) {
                    end(jetzt, "VR aus");
                }
                lastFrame = jetzt;
                return;
            }
            Minecraft mc = Minecraft.getInstance();
            Screen schirm = screen(mc);
            String name = schirm == null ? "Spiel" : schirm.getClass().getSimpleName();
            // With no screen open the name is "Spiel", which never counts as loading, so only an
            // open screen can start a phase.
            boolean lade = schirm != null && loadingScreen(name);

            if (!phase && lade) {
                start(jetzt);
            }
            if (phase) {
                if (lastFrame != 0L) {
                    long dauer = jetzt - lastFrame;
                    frames++;
                    // Example: frames at 0 ms and 72 ms give dauer 72,000,000 ns, above 50 ms, so
                    // slow rises and a spike such as "3.2s:72ms(ReceivingLevelScreen)" is kept if
                    // fewer than ten are stored.
                    if (dauer > SLOW) {
                        slow++;
                        if (SPIKES.size() < 10) {
                            SPIKES.add(String.format(Locale.ROOT, "%.1fs:%dms(%s)",
                                    (jetzt - phaseStart) / 1e9, dauer / 1_000_000, name));
                        }
                        if (dauer > worst) {
                            worst = dauer;
                            worstScreen = name;
                        }
                    }
                }
                if (mc.level != null) {
                    if (schirm == null && joinedAt == 0L) {
                        joinedAt = jetzt;
                    }
                }
                // Re-running adjust every 0.5 s picks up pool threads created after the phase
                // began; threads already in LOWERED are skipped.
                if (an && jetzt - lastAdjust > 500_000_000L) {
                    adjust();
                    lastAdjust = jetzt;
                }
                if (joinedAt != 0L && jetzt - joinedAt > 15_000_000_000L) {
                    end(jetzt, "fertig");
                } else if (jetzt - phaseStart > 240_000_000_000L) {
                    end(jetzt, "Zeitlimit");
                }
            }
        } catch (RuntimeException | LinkageError ex) {
            // The failure is logged once, an is cleared so later phases never throttle, and
            // restore undoes any priority changes already made.
            LOG.warn("B7PHYSIK VR-Weltstart-Ruhe aus: {}", ex.toString());
            an = false;
            restore();
            phase = false;
        }
        // Also runs after the catch, so the next frame's duration is measured from this one.
        lastFrame = jetzt;
    }

    static Screen screen(Minecraft mc) {
        return mc.gui.screen();
    }

    /** Bildschirme, die waehrend des Weltaufbaus zu sehen sind. */
    private static boolean loadingScreen(String name) {
        // Matching is by substring of the screen's simple class name, so any screen class
        // containing one of these words counts.
        return name.contains("Loading") || name.contains("Progress") || name.contains("GenericMessage")
                || name.contains("ReceivingLevel") || name.contains("Connect") || name.contains("Downloading");
    }

    private static void start(long t) {
        phase = true;
        phaseStart = t;
        joinedAt = 0L;
        frames = 0;
        slow = 0;
        worst = 0L;
        worstScreen = "";
        SPIKES.clear();
        CPU_START.clear();
        NAMES.clear();
        // Ausgangswerte fuer die CPU-Zeit je Thread.
        if (messen) {
            ThreadMXBean b = bean();
            if (b != null) {
                for (Thread t2 : threads()) {
                    // A negative CPU time means the JVM cannot measure that thread; such threads
                    // get no baseline.
                    long ns = b.getThreadCpuTime(t2.threadId());
                    if (ns >= 0L) {
                        CPU_START.put(t2.threadId(), ns);
                        NAMES.put(t2.threadId(), group(t2.getName()));
                    }
                }
            }
        }
        if (an) {
            adjust();
        }
    }

    private static void adjust() {
        if (renderThread == null) {
            // adjust is reached from onFrame, so the thread that fires frame events becomes the
            // render thread.
            renderThread = Thread.currentThread();
            renderPriority = renderThread.getPriority();
            // Der Render-Thread bekommt den hoechsten Vorrang.
            renderThread.setPriority(10);
        }
        for (Thread t : threads()) {
            // Threads already recorded in LOWERED are skipped so their saved priority stays the
            // one from before lowering.
            if (t == renderThread || LOWERED.containsKey(t) || !t.isAlive()) {
                continue;
            }
            String n = t.getName();
            // Nur diese Hintergrund-Threads, niemals JVM-/Render-/Audio-Threads.
            boolean hintergrund = n.startsWith("dtc-") || n.startsWith("b7-")
                    || n.startsWith("Worker-Main-")
                    || n.startsWith("ForkJoinPool.commonPool-worker");
            if (hintergrund) {
                // The old priority is stored before lowering; restore relies on this value.
                LOWERED.put(t, t.getPriority());
                t.setPriority(Thread.MIN_PRIORITY);
            }
        }
    }

    private static void restore() {
        for (Map.Entry<Thread, Integer> e : LOWERED.entrySet()) {
            try {
                // Threads that ended during the phase are skipped, and failures to set a priority
                // are ignored so every entry is attempted.
                if (e.getKey().isAlive()) {
                    e.getKey().setPriority(e.getValue());
                }
            } catch (RuntimeException ignored) {
            }
        }
        LOWERED.clear();
        if (renderThread != null && renderPriority > 0) {
            try {
                renderThread.setPriority(renderPriority);
            } catch (RuntimeException ignored) {
            }
        }
        renderThread = null;
        renderPriority = -1;
    }

    private static void end(long t, String grund) {
        // Counted before restore, which empties LOWERED.
        int gebremst = LOWERED.size();
        restore();
        phase = false;
        // Abschluss-Bericht mit den Threads, die in der Phase am meisten CPU-Zeit verbraucht haben.
        if (!messen) {
            return;
        }
        Map<String, Long> delta = new TreeMap<>();
        ThreadMXBean b = bean();
        if (b != null) {
            for (Thread t2 : threads()) {
                long ns = b.getThreadCpuTime(t2.threadId());
                if (ns < 0L) {
                    continue;
                }
                // Threads started after the phase began have no baseline, so their full CPU time
                // counts; Math.max keeps a delta from going negative.
                long start = CPU_START.getOrDefault(t2.threadId(), 0L);
                // Threads with the same grouped name add up, so a pool shows as one entry.
                delta.merge(group(t2.getName()), Math.max(0L, ns - start), Long::sum);
            }
        }
        List<Map.Entry<String, Long>> top = new ArrayList<>(delta.entrySet());
        // Sorted by CPU time, highest first; only the first eight go into the report.
        top.sort((a, c) -> Long.compare(c.getValue(), a.getValue()));
        StringBuilder topStr = new StringBuilder();
        for (int i = 0; i < Math.min(8, top.size()); i++) {
            if (i > 0) {
                topStr.append(", ");
            }
            topStr.append(top.get(i).getKey()).append(' ')
                    .append(String.format(Locale.ROOT, "%.1fs", top.get(i).getValue() / 1e9));
        }
        LOG.info("B7PHYSIK VR-Weltstart ({}): {} s, {} Bilder, {} ueber 50 ms,"
                        + " laengste Pause {} ms ({}), Ruhe={} ({} Threads gedrosselt); Pausen: {}; CPU: {}",
                grund, String.format(Locale.ROOT, "%.1f", (t - phaseStart) / 1e9), frames,
                slow, worst / 1_000_000, worstScreen, an, gebremst, SPIKES, topStr);
    }

    /** Schneidet die Nummer am Namensende ab, damit Pool-Threads zusammengefasst werden. */
    private static String group(String name) {
        // Strips one optional dash or hash and the trailing digits, for example "Worker-Main-12"
        // becomes "Worker-Main" and "dtc-7" becomes "dtc".
        return name.replaceAll("[-#]?\\d+$", "");
    }

    private static ThreadMXBean bean() {
        try {
            ThreadMXBean b = ManagementFactory.getThreadMXBean();
            // Null when per-thread CPU time is unsupported, so start and end then skip the
            // measurements.
            return b.isThreadCpuTimeSupported() ? b : null;
        } catch (RuntimeException | LinkageError ex) {
            return null;
        }
    }

    /** Alle Threads, gesammelt ueber die oberste Thread-Gruppe. */
    private static List<Thread> threads() {
        // Climbs to the root group so enumerate reaches threads in every group.
        ThreadGroup g = Thread.currentThread().getThreadGroup();
        while (g != null && g.getParent() != null) {
            g = g.getParent();
        }
        List<Thread> alle = new ArrayList<>();
        if (g == null) {
            return alle;
        }
        // The buffer is twice the estimated count, at least 16, because activeCount is only an
        // estimate; enumerate drops threads that do not fit.
        Thread[] buf = new Thread[Math.max(16, g.activeCount() * 2)];
        int n = g.enumerate(buf, true);
        for (int i = 0; i < n; i++) {
            if (buf[i] != null) {
                alle.add(buf[i]);
            }
        }
        return alle;
    }
}
