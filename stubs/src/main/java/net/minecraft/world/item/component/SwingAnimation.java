// Stand-in for Minecraft: net.minecraft.world.item.component.SwingAnimation (how an arm swing looks).
package net.minecraft.world.item.component;

public record SwingAnimation(String type, int duration) {
    public static final SwingAnimation DEFAULT = new SwingAnimation("whack", 6);
}
