/*
 * Carries the DeltaTracker for one frame to bus listeners. Pre and Post add nothing but their
 * type, so listeners tell the two postings apart by class.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.client.DeltaTracker;

public class RenderFrameEvent extends Event {
    private final DeltaTracker partialTick;

    public RenderFrameEvent(DeltaTracker partialTick) {
        this.partialTick = partialTick;
    }

    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    /**
     * Neither Pre nor Post implements ICancellableEvent, unlike the Pre variants of the GUI and
     * entity events.
     */
    public static class Pre extends RenderFrameEvent {
        public Pre(DeltaTracker partialTick) {
            super(partialTick);
        }
    }

    public static class Post extends RenderFrameEvent {
        public Post(DeltaTracker partialTick) {
            super(partialTick);
        }
    }
}
