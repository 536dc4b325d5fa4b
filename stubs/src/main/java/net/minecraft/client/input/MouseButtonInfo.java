// Stand-in for Minecraft: net.minecraft.client.input.MouseButtonInfo (a mouse button with its modifiers).
package net.minecraft.client.input;

public class MouseButtonInfo {
    private final int button, modifiers;

    /** Ohne Angaben: linke Taste, keine Umschalter. */
    public MouseButtonInfo() { this(0, 0); }

    public MouseButtonInfo(int button, int modifiers) { this.button = button; this.modifiers = modifiers; }

    public int button() { return button; }
    public int modifiers() { return modifiers; }
}
