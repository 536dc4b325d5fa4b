package de.calsator.physik.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import de.calsator.neofab.fml.ModList;

/**
 * Bruecke zu b7_core; ohne b7_core oder bei Fehlern darin gelten einfache Ersatzwerte.
 */
final class CoreBridge {

    private CoreBridge() {
    }

    /**
     * Checked once, when the class loads.
     */
    private static final boolean CORE = ModList.get().isLoaded("b7_core");

    static boolean blocksOtherInteraction() {
        if (!CORE) return false;
        try {
            return CoreBridgeImpl.blocksOtherInteraction();
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** Zeichnet den Fortschritt ueber b7_core, sonst als Text "[name] NN%". */
    static void draw(GuiGraphicsExtractor g, int x, int y, double frac, Component name) {
        if (CORE) {
            try {
                CoreBridgeImpl.draw(g, x, y, frac, name);
                return;
            } catch (RuntimeException | LinkageError e) {
                // Fehler in b7_core: auf die einfache Textanzeige zurueckfallen
            }
        }
        // frac is clamped to 0..1. For example, 0.456 gives 46% and 1.3 gives 100%.
        int pct = (int) Math.round(Math.max(0.0, Math.min(1.0, frac)) * 100);
        // The fallback text is centred 14 px below y.
        g.centeredText(Minecraft.getInstance().font, Component.literal("[").append(name)
                .append("] " + pct + "%"), x, y + 14, 0xFFE0E0E0);
    }

    /** Versatz aus b7_core, sonst 0. */
    static int offsetX() {
        if (!CORE) return 0;
        try {
            return CoreBridgeImpl.offsetX();
        } catch (RuntimeException | LinkageError e) {
            return 0;
        }
    }

    /**
     * Vertical offset from b7_core, or 0, with the same fallback as offsetX.
     */
    static int offsetY() {
        if (!CORE) return 0;
        try {
            return CoreBridgeImpl.offsetY();
        } catch (RuntimeException | LinkageError e) {
            return 0;
        }
    }
}
