package de.calsator.physik.client;

import de.calsator.physik.B7Physik;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Vorwärmer: lädt die in {@code b7physik_klassen.txt} gelisteten Klassen auf einem
 * Daemon-Thread vor (ohne sie zu initialisieren), damit das Spiel sie später nicht
 * erst laden muss. Abschaltbar mit {@code -Db7.physik.vorwaermen=false}.
 */
public final class Vorwaermen {
    private Vorwaermen() {}

    public static void starten() {
        // Only the value "false", in any case, turns preloading off; an unset property or any
        // other value keeps it on.
        if ("false".equalsIgnoreCase(System.getProperty("b7.physik.vorwaermen"))) return;
        Thread t = new Thread(Vorwaermen::laden, "b7-physik-vorwaermen");
        // A daemon thread, so an unfinished preload never keeps the JVM from exiting.
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY); // stört das Spiel möglichst wenig
        t.start();
    }

    static void laden() {
        long t0 = System.nanoTime();
        int geladen = 0;
        int ausgelassen = 0;
        ClassLoader cl = Vorwaermen.class.getClassLoader();
        try (InputStream in = Vorwaermen.class.getResourceAsStream("/b7physik_klassen.txt")) {
            if (in == null) return; // keine Liste: nichts zu tun
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String name;
            while ((name = r.readLine()) != null) {
                name = name.trim();
                if (name.isEmpty()) continue;
                try {
                    // initialize=false loads the class without running its static initializers.
                    Class.forName(name, false, cl);
                    geladen++;
                } catch (Throwable t) {
                    ausgelassen++;
                }
            }
        } catch (Exception e) {
            B7Physik.LOGGER.debug("B7PHYSIK vorwaermen: {}", e.toString());
        }
        long ms = (System.nanoTime() - t0) / 1_000_000L;
        B7Physik.LOGGER.info("B7PHYSIK vorgewärmt: {} Klassen in {} ms ({} ausgelassen)", geladen, ms, ausgelassen);
    }
}
