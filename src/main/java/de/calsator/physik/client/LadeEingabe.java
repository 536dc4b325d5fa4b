/*
 * Looks up a static method by reflection on first use, caches it, and calls it on each query. The
 * first failure of any kind switches the query off for the life of the class and logs why.
 */
package de.calsator.physik.client;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;

/// Fragt per Reflexion beim optionalen Prolog ab, ob dessen Auswahl offen ist;
/// ist das Prolog nicht abfragbar, bleibt die Antwort dauerhaft false.
public final class LadeEingabe {
    private static final Logger LOG = LogUtils.getLogger();

    private static Method frage;
    /**
     * Latched to true after the first failure and never reset, so later calls return false without
     * reflection.
     */
    private static boolean fehlt;
    /**
     * Makes the open-selection message appear in the log only once.
     */
    private static boolean gemeldet;

    private LadeEingabe() {
    }

    public static boolean auswahlOffen(Minecraft minecraft) {
        if (fehlt) return false;
        try {
            if (frage == null) {
                frage = Class.forName("com.dtc.prologue.client.PrologueChoiceClient")
                        .getMethod("shouldPumpInput", Minecraft.class);
            }
            // The method is static, so invoke gets no target; a null or non-Boolean result counts
            // as closed.
            boolean offen = Boolean.TRUE.equals(frage.invoke(null, minecraft));
            if (offen && !gemeldet) {
                gemeldet = true;
                LOG.info("B7PHYSIK Ladeeingabe: Prolog-Auswahl offen, "
                        + "Maus und Tastatur werden im Ladebildschirm verteilt");
            }
            return offen;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            fehlt = true;
            LOG.info("B7PHYSIK Ladeeingabe aus: Prolog nicht abfragbar ({})", e.toString());
            return false;
        }
    }
}
