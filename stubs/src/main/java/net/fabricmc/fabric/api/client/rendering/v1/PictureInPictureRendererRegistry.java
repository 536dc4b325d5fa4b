// Stand-in for Fabric API: net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;

/** Fabriken der Bild-im-Bild-Renderer; die GUI baut daraus ihre Renderer (gezeichnet wird nichts). */
public final class PictureInPictureRendererRegistry {
    private PictureInPictureRendererRegistry() {}

    private static final List<Factory> FABRIKEN = new ArrayList<>();

    public static synchronized void register(Factory factory) {
        FABRIKEN.add(factory);
    }

    public static synchronized List<Factory> alle() {
        return Collections.unmodifiableList(new ArrayList<>(FABRIKEN));
    }

    @FunctionalInterface
    public interface Factory {
        PictureInPictureRenderer<?> create(Context context);
    }

    /** Was die GUI der Fabrik mitgibt (ohne Darstellung nichts). */
    public record Context() {
    }
}
