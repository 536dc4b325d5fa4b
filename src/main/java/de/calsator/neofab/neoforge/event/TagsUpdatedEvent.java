/*
 * Base event holding the RegistryAccess in which tags were reloaded. ServerDataLoad adds the
 * reloadable server resources, and ClientTagsLoaded adds the integrierterServer flag passed by its
 * caller.
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.ReloadableServerResources;

/** Tags wurden neu geladen: auf dem Server mit den Datapacks, auf dem Klient beim Empfang. */
public abstract class TagsUpdatedEvent extends Event {

    private final RegistryAccess zugang;

    /**
     * Protected, so only the two nested kinds can be created.
     */
    protected TagsUpdatedEvent(RegistryAccess zugang) {
        this.zugang = zugang;
    }

    /** Der Server hat seine Datapacks samt Tags geladen. */
    public static class ServerDataLoad extends TagsUpdatedEvent {
        private final ReloadableServerResources ressourcen;

        public ServerDataLoad(ReloadableServerResources ressourcen, RegistryAccess zugang) {
            super(zugang);
            this.ressourcen = ressourcen;
        }
    }

    /** Der Klient hat Tags vom Server erhalten. */
    public static class ClientTagsLoaded extends TagsUpdatedEvent {
        private final boolean integrierterServer;

        public ClientTagsLoaded(RegistryAccess zugang, boolean integrierterServer) {
            super(zugang);
            this.integrierterServer = integrierterServer;
        }
    }
}
