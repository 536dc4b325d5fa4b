/*
 * Records client frame and render timings, allocations and GC activity, plus server tick timings,
 * and turns them into one-line percentile reports. On the client, start() clears everything and
 * switches the flag an on. bildAnfang() runs once per frame and closes the previous frame's sums
 * into the rings. beginn()/ende() bracket the measured sections, and renderAnfang()/renderEnde()
 * bracket rendering for CPU time and GPU timestamp queries. bericht() summarises the rings. The
 * server side works the same way, through serverStart(), tickAnfang()/tickEnde() and
 * serverBericht(); the flags an and serverAn are volatile, and all other state is plain statics.
 */
package de.calsator.physik;

/**
 * Messung der Laufzeiten je Bild (Client) und je Tick (Server). Solange sie aus ist,
 * kosten die Messpunkte nur eine Verzweigung.
 */
public final class Messung
{
    private Messung()
    {
    }

    /**
     * Gates every client measuring point; start() sets it last and bericht(true) clears it.
     */
    public static volatile boolean an;

    // Ringe je Bild: VR-Zeit, Zuweisungen, Bildabstand, Render-Thread-Zuweisungen, CPU- und GPU-Renderzeit.
    public static final Ring VR = new Ring(16384);
    public static final Ring BYTES = new Ring(16384);
    public static final Ring BILD = new Ring(16384);

    public static final Ring THREAD_BYTES = new Ring(16384);

    public static final Ring CPU_RENDER = new Ring(16384);

    public static final Ring GPU = new Ring(16384);

    private static final java.lang.management.ThreadMXBean TMX = java.lang.management.ManagementFactory.getThreadMXBean();
    /**
     * True only when the platform bean is the com.sun.management variant that can count per-thread
     * allocation; otherwise bytes() returns 0, the byte rings fill with zeros, and the report
     * prints messbar=false.
     */
    private static final boolean ALLOC = TMX instanceof com.sun.management.ThreadMXBean t && t.isThreadAllocatedMemorySupported();

    private static long bytes()
    {
        return ALLOC ? ((com.sun.management.ThreadMXBean) TMX).getCurrentThreadAllocatedBytes() : 0;
    }

    /**
     * bildNs and bildBytes accumulate between two bildAnfang() calls; letzterBild of 0 means no
     * frame has been opened since start(), so the first bildAnfang() records nothing.
     */
    private static long bildNs, bildBytes, letzterBild, letzteThreadBytes, gcAnzahl0, gcZeit0, start;
    private static int bilder;
    /**
     * Per-collector baselines taken in start(), matched by position in the collector bean list.
     */
    private static long[] GC_N0 = new long[0], GC_T0 = new long[0];

    public static final class Ring
    {
        /**
         * Backing store; pos is the next slot to write, and n counts the valid entries, capped at
         * the array length.
         */
        final long[] v;
        int pos;
        int n;

        public Ring(int groesse)
        {
            v = new long[groesse];
        }

        public void add(long wert)
        {
            v[pos] = wert;
            // Wraps around, so a full ring overwrites its oldest value; with size 4, five adds
            // leave pos=1 and n=4.
            pos = (pos + 1) % v.length;

            if (n < v.length)
            {
                n++;
            }
        }

        public void reset()
        {
            pos = 0;
            n = 0;
        }

        // {p50, p95, p99, max, über1, über2, n, mittel}
        public long[] stat(long warn1, long warn2)
        {
            if (n == 0)
            {
                return new long[] {0, 0, 0, 0, 0, 0, 0, 0};
            }

            // The first n slots are exactly the written values, because pos starts at 0 after
            // construction or reset() until the ring is full, when n equals the length.
            long[] x = java.util.Arrays.copyOf(v, n);
            java.util.Arrays.sort(x);
            long ueber1 = 0, ueber2 = 0, s = 0;

            for (long t : x)
            {
                if (t > warn1)
                {
                    ueber1++;
                }

                if (t > warn2)
                {
                    ueber2++;
                }

                s += t;
            }

            // Percentiles use index floor(n*p) clamped to n-1; for n=10, p50 is x[5] and p95 and
            // p99 are both x[9]. The mean is integer division.
            return new long[] {
                x[(int) (n * 0.50)],
                x[Math.min(n - 1, (int) (n * 0.95))],
                x[Math.min(n - 1, (int) (n * 0.99))],
                x[n - 1], ueber1, ueber2, n, s / n
            };
        }
    }

    /** Liefert 0, wenn die Messung aus ist; ende() zählt dann nichts. */
    public static long beginn()
    {
        if (!an)
        {
            return 0;
        }

        // Subtracting the thread's allocation count now and adding it in ende() leaves only the
        // bytes allocated inside bracketed sections in bildBytes.
        bildBytes -= bytes();
        return System.nanoTime();
    }

    public static void ende(long t0)
    {
        // Sections without a part are booked under SONST.
        ende(t0, SONST);
    }

    public static void ende(long t0, int teil)
    {
        // A t0 of 0 comes from beginn() while measuring was off, so such a section is dropped even
        // if measuring has been switched on since.
        if (t0 == 0 || !an)
        {
            return;
        }

        long dt = System.nanoTime() - t0;
        bildNs += dt;
        // teil must be one of the part constants 0 to 15, or the array index fails.
        TEIL[teil] += dt;
        bildBytes += bytes();
    }

    // Teile der Aufschlüsselung je Bild, Index in TEIL und TEIL_NAME.
    public static final int HAENDE = 0;
    public static final int GEHALTEN = 1;
    public static final int WAFFE = 2;
    public static final int MAGAZIN = 3;
    public static final int NAHKAMPF = 4;
    public static final int STEUERUNG = 5;

    public static final int Z_SCHWUNG = 6;

    public static final int Z_BALL = 7;
    public static final int Z_HOVER = 8;
    public static final int Z_GEHALTEN = 9;
    public static final int Z_HAENDE = 10;
    public static final int Z_WAFFE = 11;
    public static final int Z_MAGAZIN = 12;
    public static final int TICK_STEUERUNG = 13;
    public static final int Z_HOLSTER = 14;
    public static final int SONST = 15;
    static final String[] TEIL_NAME =
    {
        "haende", "gehalten", "waffe", "magazin", "nahkampf", "steuerung", "z_schwung",
        "z_ball", "z_hover", "z_gehalten", "z_haende", "z_waffe", "z_magazin",
        "tick_steuerung", "z_holster", "sonst"
    };
    /**
     * Per-part nanosecond sums for the current frame, cleared in each bildAnfang().
     */
    static final long[] TEIL = new long[TEIL_NAME.length];

    /** 1 ms: ab hier wird ein Bild als Spitze protokolliert, höchstens SPITZEN_MAX-mal. */
    static final long SPITZE_NS = 1_000_000L;
    static final int SPITZEN_MAX = 40;
    private static int spitzen;

    public static void bildAnfang()
    {
        if (!an)
        {
            return;
        }

        long jetzt = System.nanoTime(), bytes = bytes();

        if (letzterBild != 0)
        {
            // A frame counts as a spike when its bracketed time exceeds 1 ms; the spikes counter
            // is reset only by start().
            if (bildNs > SPITZE_NS && spitzen < SPITZEN_MAX)
            {
                spitzen++;
                StringBuilder s = new StringBuilder(160).append("B7PHYSIK spitze bild=").append(bilder).append(" vr_us=").append(bildNs / 1000);

                for (int i = 0; i < TEIL.length; i++)
                {
                    // Nur Teile ab 20 µs aufführen.
                    if (TEIL[i] >= 20_000)
                    {
                        // Integer division to microseconds, so 25_400 ns prints as 25.
                        s.append(' ').append(TEIL_NAME[i]).append('=').append(TEIL[i] / 1000);
                    }
                }

                B7Physik.LOGGER.info(s.toString());
            }

            VR.add(bildNs);
            BYTES.add(Math.max(0, bildBytes));
            // BILD is the interval between consecutive bildAnfang() calls. THREAD_BYTES counts
            // everything the calling thread allocated in that interval, unlike BYTES, which counts
            // only bracketed sections.
            BILD.add(jetzt - letzterBild);
            THREAD_BYTES.add(Math.max(0, bytes - letzteThreadBytes));
            bilder++;
        }

        // The new baseline is stored for the next frame even on the first call.
        letzterBild = jetzt;
        letzteThreadBytes = bytes;
        bildNs = 0;
        bildBytes = 0;
        java.util.Arrays.fill(TEIL, 0);
    }

    /**
     * GPU-Zeit über einen Ring aus GQ Zeitstempel-Paaren (Anfang, Ende). Ergebnisse werden
     * erst abgeholt, wenn sie verfügbar sind; ist der Platz noch belegt, wird das Bild
     * ausgelassen. Bei einem Fehler wird die GPU-Messung abgeschaltet.
     */
    private static long cpuPre;
    /**
     * Each of the GQ slots owns two query names in gq: index 2i is the start timestamp and 2i+1
     * the end. gq is generated on the first renderAnfang() that gets this far.
     */
    private static final int GQ = 8;
    private static int[] gq;
    private static final boolean[] GQ_OFFEN = new boolean[GQ];
    private static int gqPos;
    private static boolean gpuAus, gqAuslassen;

    public static void renderAnfang()
    {
        if (!an)
        {
            return;
        }

        cpuPre = System.nanoTime();

        if (gpuAus)
        {
            return;
        }

        try
        {
            if (gq == null)
            {
                gq = new int[GQ * 2];
                org.lwjgl.opengl.GL15.glGenQueries(gq);
            }

            // Only pending slots whose end query reports an available result are read, so reading
            // GL_QUERY_RESULT does not wait on the GPU.
            for (int i = 0; i < GQ; i++)
            {
                if (GQ_OFFEN[i] && org.lwjgl.opengl.GL15.glGetQueryObjecti(gq[i * 2 + 1], org.lwjgl.opengl.GL15.GL_QUERY_RESULT_AVAILABLE) != 0)
                {
                    long a = org.lwjgl.opengl.GL33.glGetQueryObjecti64(gq[i * 2], org.lwjgl.opengl.GL15.GL_QUERY_RESULT), b = org.lwjgl.opengl.GL33.glGetQueryObjecti64(gq[i * 2 + 1], org.lwjgl.opengl.GL15.GL_QUERY_RESULT);

                    // Only a positive span is recorded; otherwise the slot is simply freed.
                    if (b > a)
                    {
                        GPU.add(b - a);
                    }

                    GQ_OFFEN[i] = false;
                }
            }

            // If the current slot is still pending, GQ frames are in flight; this frame gets no
            // GPU timing, renderEnde() leaves gqPos unchanged, and the CPU time is still recorded.
            gqAuslassen = GQ_OFFEN[gqPos % GQ];

            if (!gqAuslassen)
            {
                org.lwjgl.opengl.GL33.glQueryCounter(gq[(gqPos % GQ) * 2], org.lwjgl.opengl.GL33.GL_TIMESTAMP);
            }
        }
        catch (LinkageError | RuntimeException e)
        {
            // Any linkage or runtime failure turns GPU timing off; start() does not clear gpuAus,
            // so it stays off and the report appends (gpu aus).
            gpuAus = true;
        }
    }

    public static void renderEnde()
    {
        // cpuPre is 0 unless a measuring renderAnfang() came before, so unpaired calls are
        // ignored.
        if (!an || cpuPre == 0)
        {
            return;
        }

        CPU_RENDER.add(System.nanoTime() - cpuPre);
        cpuPre = 0;

        if (gpuAus || gqAuslassen || gq == null)
        {
            return;
        }

        try
        {
            org.lwjgl.opengl.GL33.glQueryCounter(gq[(gqPos % GQ) * 2 + 1], org.lwjgl.opengl.GL33.GL_TIMESTAMP);
            // Marking the slot pending and then advancing gqPos lets the next renderAnfang() poll
            // this pair and use the next slot.
            GQ_OFFEN[gqPos % GQ] = true;
            gqPos++;
        }
        catch (LinkageError | RuntimeException e)
        {
            gpuAus = true;
        }
    }

    /**
     * Rings and counters are cleared before an is set, so measuring points never see stale sums.
     * The GPU query slots, gqPos and gpuAus keep their state across starts.
     */
    public static void start()
    {
        CPU_RENDER.reset();
        GPU.reset();
        VR.reset();
        BYTES.reset();
        BILD.reset();
        THREAD_BYTES.reset();
        bildBytes = 0;
        bildNs = 0;
        letzterBild = 0;
        bilder = 0;
        spitzen = 0;
        java.util.Arrays.fill(TEIL, 0);
        long[] gc = gc();
        gcAnzahl0 = gc[0];
        gcZeit0 = gc[1];
        var gcs = java.lang.management.ManagementFactory.getGarbageCollectorMXBeans();
        GC_N0 = new long[gcs.size()];
        GC_T0 = new long[gcs.size()];

        for (int i = 0; i < gcs.size(); i++)
        {
            // A collection count or time of -1 means undefined; clamping to 0 keeps the
            // differences in gcEinzeln() meaningful.
            GC_N0[i] = Math.max(0, gcs.get(i).getCollectionCount());
            GC_T0[i] = Math.max(0, gcs.get(i).getCollectionTime());
        }

        start = System.nanoTime();
        an = true;
    }

    /** Je Sammler Anzahl und Zeit seit start(), dazu der aktuelle Heapstand. */
    static String gcEinzeln()
    {
        StringBuilder s = new StringBuilder();
        var gcs = java.lang.management.ManagementFactory.getGarbageCollectorMXBeans();

        for (int i = 0; i < gcs.size(); i++)
        {
            var g = gcs.get(i);
            // Collectors beyond the baseline arrays are counted from zero.
            long n = Math.max(0, g.getCollectionCount()) - (i < GC_N0.length ? GC_N0[i] : 0), t = Math.max(0, g.getCollectionTime()) - (i < GC_T0.length ? GC_T0[i] : 0);

            if (s.length() > 0)
            {
                s.append(", ");
            }

            s.append(g.getName().replace(' ', '_')).append('=').append(n).append('/').append(t).append("ms");
        }

        Runtime r = Runtime.getRuntime();
        // Shifting by 20 turns bytes into whole MiB, e.g. 3_221_225_472 becomes 3072.
        s.append(" | heap_mb benutzt=").append((r.totalMemory() - r.freeMemory()) >> 20).append(" belegt=").append(r.totalMemory() >> 20).append(" max=").append(r.maxMemory() >> 20);
        return s.toString();
    }

    static long[] gc()
    {
        long a = 0, z = 0;

        for (var g : java.lang.management.ManagementFactory.getGarbageCollectorMXBeans())
        {
            a += Math.max(0, g.getCollectionCount());
            z += Math.max(0, g.getCollectionTime());
        }

        return new long[] {a, z};
    }

    public static String bericht(boolean reset)
    {
        long[] gc = gc();
        double dauer = (System.nanoTime() - start) / 1e9;
        // The byte rings get thresholds of 2^40, so their over-counts are not reported; the VR and
        // frame thresholds match the 1.1/1.7 ms and 11.1/13.9 ms labels in the format.
        long[] vr = VR.stat(1_100_000, 1_700_000), by = BYTES.stat(1L << 40, 1L << 40), bi =
                BILD.stat(11_111_111, 13_888_889), by2 = THREAD_BYTES.stat(1L << 40, 1L << 40), cr =
                CPU_RENDER.stat(11_111_111, 13_888_889), gp = GPU.stat(11_111_111, 13_888_889);
        String gcE = gcEinzeln();

        if (reset)
        {
            // Resetting only stops measuring; the rings stay readable until the next start().
            an = false;
        }

        // Locale.ROOT keeps a dot as decimal separator. VR values are divided by 1000 to get µs,
        // the other timings by 1e6 to get ms.
        return String.format(java.util.Locale.ROOT,
                "B7PHYSIK MESSUNG client dauer=%.1fs bilder=%d | vr_us p50=%.1f p95=%.1f p99=%.1f max=%.1f mittel=%.1f ueber_1.1ms=%d ueber_1.7ms=%d | zuweisung_bytes_je_bild p50=%d p95=%d p99=%d max=%d mittel=%d (messbar=%s) | bild_ms p50=%.2f p95=%.2f p99=%.2f max=%.2f ueber_11.1ms=%d ueber_13.9ms=%d | gc anzahl=%d zeit_ms=%d | renderthread_bytes_je_bild p50=%d p95=%d p99=%d max=%d mittel=%d | gc_einzeln %s | cpu_render_ms p50=%.2f p95=%.2f p99=%.2f max=%.2f ueber_11.1ms=%d | gpu_ms p50=%.2f p95=%.2f p99=%.2f max=%.2f ueber_11.1ms=%d n=%d%s",
                dauer, vr[6], vr[0] / 1000.0, vr[1] / 1000.0, vr[2] / 1000.0, vr[3] / 1000.0, vr[7] /
                1000.0, vr[4], vr[5], by[0], by[1], by[2], by[3], by[7], ALLOC, bi[0] / 1e6, bi[1] / 1e6, bi[2] / 1e6,
                bi[3] / 1e6, bi[4], bi[5], gc[0] - gcAnzahl0, gc[1] - gcZeit0, by2[0], by2[1], by2[2], by2[3], by2[7], gcE, cr[0] / 1e6, cr[1] / 1e6, cr[2] / 1e6, cr[3] / 1e6, cr[4], gp[0] / 1e6,
                gp[1] / 1e6, gp[2] / 1e6, gp[3] / 1e6, gp[4], gp[6], gpuAus ? " (gpu aus)" : "");
    }

    // ===== SERVER =================================================================================

    public static final Ring TICK = new Ring(12000);
    /**
     * Gates the tick measuring points; serverStart() sets it and serverBericht(true) clears it.
     */
    public static volatile boolean serverAn;
    private static long tick0;

    public static void tickAnfang()
    {
        if (serverAn)
        {
            tick0 = System.nanoTime();
        }
    }

    public static void tickEnde()
    {
        // tick0 of 0 means no tickAnfang() has run since serverStart(), so such a tick is not
        // recorded.
        if (serverAn && tick0 != 0)
        {
            TICK.add(System.nanoTime() - tick0);
        }
    }

    /** Tickzeiten mit den Grenzen 25 ms und 50 ms. */
    public static String serverBericht(boolean reset)
    {
        // The ring keeps only the latest 12000 ticks, so the statistics cover at most those.
        long[] t = TICK.stat(25_000_000, 50_000_000);

        if (reset)
        {
            serverAn = false;
        }

        return String.format(java.util.Locale.ROOT,
            "B7PHYSIK MESSUNG server ticks=%d tick_ms p50=%.2f p95=%.2f p99=%.2f max=%.2f mittel=%.2f ueber_25ms=%d ueber_50ms=%d",
            t[6], t[0] / 1e6, t[1] / 1e6, t[2] / 1e6, t[3] / 1e6, t[7] / 1e6, t[4], t[5]);
    }

    /**
     * The ring and tick0 are cleared before serverAn is set, so the first tickEnde() needs a fresh
     * tickAnfang().
     */
    public static void serverStart()
    {
        TICK.reset();
        tick0 = 0;
        serverAn = true;
    }
}
