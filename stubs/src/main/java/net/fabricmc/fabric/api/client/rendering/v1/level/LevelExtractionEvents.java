// Stand-in for Fabric API: net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;

/** Ende der Extraktion des Welt-Zeichenzustands, in jedem Bild des Klienten. */
public final class LevelExtractionEvents {
    private LevelExtractionEvents() {}

    public static final Event<EndExtraction> END_EXTRACTION = EventFactory.createArrayBacked(EndExtraction.class,
            ls -> ctx -> { for (EndExtraction l : ls) l.endExtraction(ctx); });

    @FunctionalInterface public interface EndExtraction { void endExtraction(Context context); }

    /** Was die Extraktion vorliegen hat. */
    public record Context(LevelRenderer levelRenderer, LevelRenderState levelState, ClientLevel level, Camera camera,
            DeltaTracker deltaTracker) {
    }
}
