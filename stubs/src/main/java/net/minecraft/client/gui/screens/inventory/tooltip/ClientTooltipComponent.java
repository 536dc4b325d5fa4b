// Stand-in for Minecraft: net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent (one tooltip line or picture).
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public interface ClientTooltipComponent {
    int getWidth(Font font);

    static ClientTooltipComponent create(FormattedCharSequence text) {
        return font -> font.width(null);
    }

    static ClientTooltipComponent create(TooltipComponent daten) {
        // Always width 0, whatever the data.
        return font -> 0;
    }
}
