/*
 * Holds constant identifiers for the built-in client reload listeners, so other code can refer to
 * those listeners by identifier. Each identifier is built in the default namespace from a fixed
 * path. The class has only static members and a private constructor, so it is never instantiated.
 */
package de.calsator.neofab.neoforge.client.resources;

import net.minecraft.resources.Identifier;

/**
 * Location IDs for the vanilla client reload listeners.
 */
public final class VanillaClientListeners {
    private VanillaClientListeners() {
    }

    /**
     * Puts the path in the default namespace; for example, v("models") yields minecraft:models.
     */
    private static Identifier v(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    public static final Identifier LANGUAGE = v("language");

    public static final Identifier TEXTURES = v("textures");

    public static final Identifier SHADERS = v("shaders");

    public static final Identifier SOUNDS = v("sounds");

    public static final Identifier SPLASHES = v("splashes");

    public static final Identifier ATLASES = v("atlases");

    public static final Identifier FONTS = v("fonts");

    public static final Identifier GRASS_COLOR = v("grass_color");

    public static final Identifier FOLIAGE_COLOR = v("foliage_color");

    public static final Identifier MODELS = v("models");

    public static final Identifier ENTITY_MODELS = v("entity_models");

    public static final Identifier BLOCK_ENTITY_RENDERERS = v("block_entity_renderers");

    public static final Identifier ENTITY_RENDERERS = v("entity_renderers");

    public static final Identifier PARTICLES = v("particles");

    public static final Identifier WAYPOINT_STYLES = v("waypoint_styles");
}
