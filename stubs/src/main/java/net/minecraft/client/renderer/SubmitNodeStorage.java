// Stand-in for Minecraft: net.minecraft.client.renderer.SubmitNodeStorage (keeps what a frame submits until it is drawn; nothing is drawn here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeStorage implements SubmitNodeCollector {
    /** Ein Auftrag: Lage beim Einreichen, Zeichenart und Zeichner. */
    private record Auftrag(PoseStack.Pose pose, RenderType type, CustomGeometryRenderer renderer) {}

    private final List<Auftrag> auftraege = new ArrayList<>();

    @Override
    public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
        PoseStack kopie = new PoseStack();
        kopie.last().pose().set(pose.last().pose());
        kopie.last().normal().set(pose.last().normal());
        auftraege.add(new Auftrag(kopie.last(), type, renderer));
    }

    /** Nach dem Bild: alles vergessen. */
    public void clear() { auftraege.clear(); }
}
