// Stand-in for Fabric API: net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.impl.client.screen.BildschirmEreignisse;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/** Aufbau eines Bildschirms (global) und seine Zeichen-/Schliess-Ereignisse (je Bildschirm). */
public final class ScreenEvents {
    private ScreenEvents() {}

    public static final Event<BeforeInit> BEFORE_INIT = EventFactory.createArrayBacked(BeforeInit.class,
            ls -> (client, screen, w, h) -> { for (BeforeInit l : ls) l.beforeInit(client, screen, w, h); });
    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class,
            ls -> (client, screen, w, h) -> { for (AfterInit l : ls) l.afterInit(client, screen, w, h); });

    public static Event<BeforeExtract> beforeExtract(Screen screen) { return BildschirmEreignisse.von(screen).beforeExtract; }
    public static Event<AfterExtract> afterExtract(Screen screen) { return BildschirmEreignisse.von(screen).afterExtract; }
    public static Event<AfterBackground> afterBackground(Screen screen) { return BildschirmEreignisse.von(screen).afterBackground; }
    public static Event<AfterForeground> afterForeground(Screen screen) { return BildschirmEreignisse.von(screen).afterForeground; }
    public static Event<Remove> remove(Screen screen) { return BildschirmEreignisse.von(screen).remove; }

    @FunctionalInterface public interface BeforeInit { void beforeInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight); }
    @FunctionalInterface public interface AfterInit { void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight); }
    @FunctionalInterface public interface BeforeExtract { void beforeExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta); }
    @FunctionalInterface public interface AfterExtract { void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta); }
    @FunctionalInterface public interface AfterBackground { void afterBackground(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta); }
    @FunctionalInterface public interface AfterForeground { void afterForeground(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta); }
    @FunctionalInterface public interface Remove { void onRemove(Screen screen); }
}
