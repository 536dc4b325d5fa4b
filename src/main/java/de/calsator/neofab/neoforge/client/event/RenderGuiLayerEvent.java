/*
 * Reports one named GUI layer to listeners, along with the graphics extractor and DeltaTracker
 * used for it. The base class is concrete, but its constructor is protected, so other code builds
 * Pre or Post. Pre is cancellable, and Post adds getLayer.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;
import de.calsator.neofab.neoforge.client.gui.GuiLayer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public class RenderGuiLayerEvent extends Event {

    /**
     * Identifier of the layer, letting one listener react to specific layers by comparing
     * getName() instead of handling every layer.
     */
    private final Identifier name;
    private final GuiGraphicsExtractor guiGraphics;
    private final DeltaTracker partialTick;

    protected RenderGuiLayerEvent(Identifier name, GuiGraphicsExtractor guiGraphics, DeltaTracker partialTick) {
        this.name = name;
        this.guiGraphics = guiGraphics;
        this.partialTick = partialTick;
    }

    public Identifier getName() {
        return this.name;
    }

    public GuiGraphicsExtractor getGuiGraphics() {
        return this.guiGraphics;
    }

    public DeltaTracker getPartialTick() {
        return this.partialTick;
    }

    /**
     * Pre is the only variant here marked ICancellableEvent.
     */
    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {

        public Pre(Identifier name, GuiGraphicsExtractor guiGraphics, DeltaTracker partialTick) {
            super(name, guiGraphics, partialTick);
        }

    }

    public static class Post extends RenderGuiLayerEvent {

        public Post(Identifier name, GuiGraphicsExtractor guiGraphics, DeltaTracker partialTick) {
            super(name, guiGraphics, partialTick);
        }

        // Returns a layer that draws nothing
        public GuiLayer getLayer() {
            return (graphicsExtractor, tick) -> {
            };
        }
    }

}
