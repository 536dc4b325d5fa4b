// Stand-in for Fabric API: net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/** Klient-Ticks; der Starter (Klient-Flag) ruft die Aufrufer je Tick. */
public final class ClientTickEvents {
    private ClientTickEvents() {}

    public static final Event<StartTick> START_CLIENT_TICK = EventFactory.createArrayBacked(StartTick.class,
            ls -> client -> { for (StartTick l : ls) l.onStartTick(client); });
    public static final Event<EndTick> END_CLIENT_TICK = EventFactory.createArrayBacked(EndTick.class,
            ls -> client -> { for (EndTick l : ls) l.onEndTick(client); });
    public static final Event<StartLevelTick> START_LEVEL_TICK = EventFactory.createArrayBacked(StartLevelTick.class,
            ls -> level -> { for (StartLevelTick l : ls) l.onStartTick(level); });
    public static final Event<EndLevelTick> END_LEVEL_TICK = EventFactory.createArrayBacked(EndLevelTick.class,
            ls -> level -> { for (EndLevelTick l : ls) l.onEndTick(level); });

    @FunctionalInterface public interface StartTick { void onStartTick(Minecraft client); }
    @FunctionalInterface public interface EndTick { void onEndTick(Minecraft client); }
    @FunctionalInterface public interface StartLevelTick { void onStartTick(ClientLevel level); }
    @FunctionalInterface public interface EndLevelTick { void onEndTick(ClientLevel level); }
}
