/*
 * Static pass-through to the core mod's client API for the interaction-blocking check, the prompt
 * offsets and prompt drawing; only draw adds its own sizing.
 */
package de.calsator.physik.client;

import de.morau.dtccore.client.GroundPackageControls;
import de.morau.dtccore.client.HoldInteractionPrompt;
import de.morau.dtccore.config.ClientConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

final class CoreBridgeImpl {
    private CoreBridgeImpl() {}
    static boolean blocksOtherInteraction() { return GroundPackageControls.blocksOtherInteraction(); }
    static void draw(GuiGraphicsExtractor g, int cx, int cy, double progress, Component subject) {
        // Size is capped at 160, halved, and floored at 16, so a configured 200 gives 80 and 20
        // gives 16.
        int r = Math.max(16, Math.min(160, ClientConfig.size()) / 2);
        // Thickness is capped at 8, halved, and floored at 1, so 3 gives 1 and 12 gives 4.
        int t = Math.max(1, Math.min(8, ClientConfig.thickness()) / 2);
        HoldInteractionPrompt.draw(g, cx, cy, progress, subject, r, t);
    }
    static int offsetX() { return ClientConfig.offsetX(); }
    static int offsetY() { return ClientConfig.offsetY(); }
}
