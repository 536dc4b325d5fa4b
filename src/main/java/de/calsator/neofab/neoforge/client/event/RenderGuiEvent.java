/*
 * Hands a GuiGraphicsExtractor and a DeltaTracker to listeners of a whole-GUI render event. The
 * base class is abstract, so only Pre or Post can be created. Both store the same two final values
 * through the protected constructor.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public abstract class RenderGuiEvent extends Event {
    private final GuiGraphicsExtractor guiGraphics;
    private final DeltaTracker partialTick;

    protected RenderGuiEvent(GuiGraphicsExtractor guiGraphics, DeltaTracker partialTick) {
        this.guiGraphics = guiGraphics;
        this.partialTick = partialTick;
    }

    public GuiGraphicsExtractor getGuiGraphics() {
        return guiGraphics;
    }

    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    /**
     * Only Pre carries the ICancellableEvent marker; Post holds the same two values without it.
     */
    public static class Pre extends RenderGuiEvent implements ICancellableEvent {
        public Pre(GuiGraphicsExtractor guiGraphics, DeltaTracker partialTick) {
            super(guiGraphics, partialTick);
        }
    }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphicsExtractor guiGraphics, DeltaTracker partialTick) {
            super(guiGraphics, partialTick);
        }
    }
}
