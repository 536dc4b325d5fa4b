// Stand-in for Minecraft: net.minecraft.client.renderer.rendertype.RenderType (a named render setup; nothing is drawn).
package net.minecraft.client.renderer.rendertype;

public class RenderType {
    private final String name;
    private final RenderSetup setup;

    protected RenderType(String name, RenderSetup setup) { this.name = name; this.setup = setup; }

    public static RenderType create(String name, RenderSetup setup) { return new RenderType(name, setup); }

    @Override public String toString() { return "RenderType[" + name + "]"; }
}
