/*
 * Carries one ModConfig. The two nested subclasses differ only in their type and add nothing else.
 */
package de.calsator.neofab.fml.event.config;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.config.ModConfig;

/** Eine Mod-Konfiguration wurde geladen oder nach einer Änderung der Datei neu geladen. */
public class ModConfigEvent extends Event {

    private final ModConfig konfig;

    /**
     * Protected, so events are built through Loading, Reloading or another subclass.
     */
    protected ModConfigEvent(ModConfig konfig) {
        this.konfig = konfig;
    }

    /**
     * Returns the config passed at construction; the field is final and has no setter.
     */
    public ModConfig getConfig() {
        return konfig;
    }

    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig konfig) {
            super(konfig);
        }
    }

    public static class Reloading extends ModConfigEvent {
        public Reloading(ModConfig konfig) {
            super(konfig);
        }
    }
}
