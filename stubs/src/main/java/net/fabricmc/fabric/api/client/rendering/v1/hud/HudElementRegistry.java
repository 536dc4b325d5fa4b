// Stand-in for Fabric API: net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Die HUD-Elemente in Zeichenreihenfolge. Es beginnt mit den Vanilla-Elementen (sie zeichnen hier nichts);
 * Mods haengen eigene davor, dahinter oder neben ein vorhandenes und ersetzen vorhandene.
 * Die GUI des Klienten ruft je Bild {@link #zeichnen}.
 */
public final class HudElementRegistry {
    private HudElementRegistry() {}

    private record Eintrag(Identifier id, HudElement element) {}

    private static final HudElement VANILLA = (graphics, delta) -> {};
    private static final List<Eintrag> ELEMENTE = new ArrayList<>();

    static {
        for (Identifier id : VanillaHudElements.ALLE) ELEMENTE.add(new Eintrag(id, VANILLA));
    }

    public static synchronized void addFirst(Identifier id, HudElement element) {
        ELEMENTE.add(0, neu(id, element));
    }

    public static synchronized void addLast(Identifier id, HudElement element) {
        ELEMENTE.add(neu(id, element));
    }

    public static synchronized void attachElementBefore(Identifier before, Identifier id, HudElement element) {
        Eintrag e = neu(id, element);
        ELEMENTE.add(index(before), e);
    }

    public static synchronized void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        Eintrag e = neu(id, element);
        ELEMENTE.add(index(after) + 1, e);
    }

    /** Ersetzt das Element id durch replacer(altes Element). */
    public static synchronized void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        int i = index(id);
        HudElement neu = replacer.apply(ELEMENTE.get(i).element());
        if (neu == null) throw new NullPointerException("Ersatz fuer HUD-Element " + id);
        ELEMENTE.set(i, new Eintrag(id, neu));
    }

    /** Das Element id oder null. */
    public static synchronized HudElement getElement(Identifier id) {
        for (Eintrag e : ELEMENTE) if (e.id().equals(id)) return e.element();
        return null;
    }

    /** Die Kennungen in Zeichenreihenfolge. */
    public static synchronized List<Identifier> reihenfolge() {
        return ELEMENTE.stream().map(Eintrag::id).toList();
    }

    /** Ein HUD-Bild: ruft jedes Element der Reihe nach. */
    public static void zeichnen(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        List<Eintrag> kopie;
        synchronized (HudElementRegistry.class) {
            kopie = List.copyOf(ELEMENTE);
        }
        for (Eintrag e : kopie) e.element().extractRenderState(graphics, delta);
    }

    private static Eintrag neu(Identifier id, HudElement element) {
        if (id == null || element == null) throw new NullPointerException("HUD-Element oder Kennung");
        for (Eintrag e : ELEMENTE) {
            if (e.id().equals(id)) throw new IllegalArgumentException("HUD-Element schon registriert: " + id);
        }
        return new Eintrag(id, element);
    }

    private static int index(Identifier id) {
        for (int i = 0; i < ELEMENTE.size(); i++) if (ELEMENTE.get(i).id().equals(id)) return i;
        throw new IllegalArgumentException("Kein HUD-Element " + id);
    }
}
