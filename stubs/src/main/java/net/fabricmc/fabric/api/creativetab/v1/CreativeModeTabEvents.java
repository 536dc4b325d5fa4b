// Stand-in for Fabric API: net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents.
package net.fabricmc.fabric.api.creativetab.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.item.CreativeModeTab;

public final class CreativeModeTabEvents {
    private CreativeModeTabEvents() {}

    /** Fuer jeden Tab beim Fuellen seines Inhalts. */
    public static final Event<ModifyOutputAll> MODIFY_OUTPUT_ALL = EventFactory.createArrayBacked(ModifyOutputAll.class,
            ls -> (tab, output) -> { for (ModifyOutputAll l : ls) l.modifyOutput(tab, output); });

    @FunctionalInterface public interface ModifyOutputAll { void modifyOutput(CreativeModeTab tab, FabricCreativeModeTabOutput output); }
}
