// Stand-in for Fabric API: net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

/** Sammeln der Zeichenauftraege einer Welt, in jedem Bild des Klienten. */
public final class LevelRenderEvents {
    private LevelRenderEvents() {}

    public static final Event<CollectSubmits> COLLECT_SUBMITS = EventFactory.createArrayBacked(CollectSubmits.class,
            ls -> ctx -> { for (CollectSubmits l : ls) l.collectSubmits(ctx); });

    @FunctionalInterface public interface CollectSubmits { void collectSubmits(Context context); }

    public record Context(LevelRenderer levelRenderer, LevelRenderState levelState, PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector) {
    }
}
