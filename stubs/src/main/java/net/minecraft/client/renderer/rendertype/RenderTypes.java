// Stand-in for Minecraft: net.minecraft.client.renderer.rendertype.RenderTypes (the vanilla render types; plain).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    private static final RenderType LINES = RenderType.create("lines", null);

    public static RenderType lines() { return LINES; }
    private static final RenderType LINES_TRANSLUCENT = RenderType.create("lines_translucent", null);
    public static RenderType linesTranslucent() { return LINES_TRANSLUCENT; }
    /**
     * Makes a new type on every call with no setup; Minecraft caches one per texture.
     */
    public static RenderType entityCutout(Identifier texture) { return RenderType.create("entity_cutout[" + texture + "]", null); }

    public static RenderType entityTranslucent(Identifier texture) { return RenderType.create("entity_translucent[" + texture + "]", null); }
}
