/*
 * Client-side helpers that reach private Minecraft fields and methods by name through Ref. They
 * add GUI elements and picture-in-picture states to a graphics object's guiRenderState, read its
 * current scissor rectangle, and rebuild a finished RenderPipeline as a builder. They also keep a
 * per-object render-data map, which is the only state shared between calls; the other methods are
 * independent of each other.
 */
package de.calsator.neofab;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

/**
 * Klient-Seite: Zugriffe auf private Felder und Ersatzbauten.
 */
public final class Klient {
    private Klient() {}

    // ===== Blockmodelle =====

    /** Blockmodell-Aufloeser des Klienten (privates Feld). */
    public static Object blockModelResolver() {
        return Ref.feld(Minecraft.getInstance(), "blockModelResolver");
    }

    // ===== Zeichnen (GuiRenderState) =====

    /** Privates Zeichenfeld holen (fuer eigene Render-States). */
    public static <T> T feld(final Object ziel, final String name) {
        return Ref.feld(ziel, name);
    }

    /** Aktuelle Schere (clip-rect) aus einem GuiGraphics/GuiGraphicsExtractor. */
    public static net.minecraft.client.gui.navigation.ScreenRectangle schere(final Object grafik) {
        // The field is looked up by name on whatever object is passed, so any graphics type with a
        // scissorStack field works.
        final Object ss = Ref.feld(grafik, "scissorStack");
        // A RuntimeException from the by-name peek call is turned into null, the same result as a
        // missing stack, so callers must read null as "no clip rectangle known".
        try {
            return ss == null ? null
                    : (net.minecraft.client.gui.navigation.ScreenRectangle)
                            Ref.aufruf(ss, "peek", new Class<?>[0]);
        } catch (RuntimeException nichtVorhanden) {
            return null;
        }
    }

    /** Element in den GUI-Render-State zeichnen. */
    public static void guiElement(final Object grafik,
            final net.minecraft.client.renderer.state.gui.GuiElementRenderState element) {
        // If the graphics object has no guiRenderState value, the element is dropped without any
        // message.
        final Object gs = Ref.feld(grafik, "guiRenderState");
        if (gs != null)
            Ref.aufruf(gs, "addGuiElement",
                new Class<?>[] { net.minecraft.client.renderer.state.gui.GuiElementRenderState.class },
                element);
    }

    /** Bild (PiP) in den GUI-Render-State zeichnen (Miniaturen). */
    public static void guiBild(final Object grafik,
            final net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState bild) {
        // Same lookup as guiElement; without a guiRenderState value the picture is dropped without
        // any message.
        final Object gs = Ref.feld(grafik, "guiRenderState");
        if (gs != null)
            Ref.aufruf(gs, "addPicturesInPictureState",
                new Class<?>[] {
                    net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState.class },
                bild);
    }

    /**
     * Passes every argument through unchanged and in the same order to the vanilla helper: the
     * x0/y0/x1/y1 box, size, z and the two rotation values.
     */
    public static void wesenImInventar(final net.minecraft.client.gui.GuiGraphicsExtractor grafik,
            final int x0, final int y0, final int x1, final int y1, final int groesse,
            final float z, final float drehungY, final float drehungX,
            final net.minecraft.world.entity.LivingEntity wesen) {
        InventoryScreen.extractEntityInInventoryFollowsMouse(
            grafik, x0, y0, x1, y1, groesse, z, drehungY, drehungX, wesen);
    }

    /** Absichtlich leer: zeichnet nichts. */
    public static void mehrschichtig(final Object sammler, final Object pose,
            final java.util.List<?> schichten, final boolean schattieren,
            final int[] farbSchichten, final int licht, final int overlay, final int umrissFarbe) {
    }

    /** Baut aus einer fertigen RenderPipeline einen Builder mit demselben
     *  Inhalt und demselben Ort. */
    public static Object pipelineBuilder(final Object quelle) {
        // The cast throws ClassCastException if quelle is not a RenderPipeline.
        final com.mojang.renderpearl.api.pipeline.RenderPipeline p =
            (com.mojang.renderpearl.api.pipeline.RenderPipeline) quelle;
        final java.util.List<com.mojang.renderpearl.api.pipeline.ColorTargetState> ziele =
            p.getColorTargetStates();
        // The array has at least 8 slots and more only when there are more targets; the count
        // passed beside it tells the Snippet how many slots are used. For example, 3 targets give
        // length 8, with slots 3 to 7 left null and a count of 3.
        final com.mojang.renderpearl.api.pipeline.ColorTargetState[] feste =
            new com.mojang.renderpearl.api.pipeline.ColorTargetState[Math.max(8, ziele.size())];
        for (int i = 0; i < ziele.size(); i++)
            feste[i] = ziele.get(i);
        // Only the depth-stencil state is wrapped with Optional.ofNullable. The other Optional.of
        // wrappers throw NullPointerException if their getter returns null.
        final com.mojang.renderpearl.api.pipeline.RenderPipeline.Snippet ausschnitt =
            new com.mojang.renderpearl.api.pipeline.RenderPipeline.Snippet(
                p.getShaders(),
                java.util.Optional.of(p.getShaderDefines()),
                java.util.Optional.of(p.getBindGroupLayouts()),
                feste, ziele.size(),
                java.util.Optional.ofNullable(p.getDepthStencilState()),
                java.util.Optional.of(p.getPolygonMode()),
                java.util.Optional.of(p.isCull()),
                p.getVertexFormatBindings().toArray(
                    new com.mojang.renderpearl.api.vertex.VertexFormat[0]),
                java.util.Optional.of(p.getPrimitiveTopology()),
                p.pushConstantSize());
        // The location is copied as well, so the builder keeps the source pipeline's place.
        return com.mojang.renderpearl.api.pipeline.RenderPipeline.builder(ausschnitt)
            .withLocation(p.getLocation());
    }

    // ===== Mod-eigener Render-Datentresor =====

    private static final java.util.Map<Object, java.util.Map<Object, Object>> RENDERDATEN =
        java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** Pro-Objekt-Tresor fuer Render-Daten; die Schluessel werden schwach gehalten. */
    public static java.util.Map<Object, Object> renderDaten(final Object schluessel) {
        // computeIfAbsent on the synchronized wrapper runs under the map's lock, so two threads
        // asking for the same key get the same inner map. That inner HashMap has no lock of its
        // own. Keys are held weakly and compared with equals/hashCode, and an entry goes away once
        // nothing else references its key.
        return RENDERDATEN.computeIfAbsent(schluessel, k -> new java.util.HashMap<>());
    }
}
