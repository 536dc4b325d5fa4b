/*
 * Mod entry point. The constructor hooks the registries and a local config onto the mod event bus,
 * then adds listeners for creative tabs, common setup, capabilities and pack finders. The
 * pack-finder listener adds a bundled compat data pack for each companion mod that the mod list
 * reports as loaded.
 */
package de.calsator.butcher;

import com.mojang.logging.LogUtils;

import de.calsator.butcher.core.ModRegistries;
import de.calsator.butcher.core.ModTabs;
import de.calsator.butcher.event.ModBusEvents;
import de.calsator.butcher.species.SpeciesRegistry;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.fml.common.Mod;
import de.calsator.neofab.fml.config.ModConfig;
import de.calsator.neofab.fml.event.lifecycle.FMLCommonSetupEvent;
import de.calsator.neofab.neoforge.capabilities.RegisterCapabilitiesEvent;
import de.calsator.neofab.neoforge.event.AddPackFindersEvent;
import de.calsator.neofab.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;

/** Entry point of Block 7: Butcher. */
@Mod(B7Butcher.MODID)
public final class B7Butcher {

    public static final String MODID = "b7_butcher";
    public static final Logger LOG = LogUtils.getLogger();

    /** Data-only compat packs under compat/ — each is enabled only if its companion mod is loaded. */
    private static final String[] COMPAT_PACKS = {
            "b7_core", "b7_survival", "b7_gear", "b7_loot"
    };

    /**
     * The registries are registered on the bus here, in the constructor, so that they are in place
     * before any of the listeners added below receive their events.
     */
    public B7Butcher(IEventBus modBus, ModContainer container) {
        ModRegistries.register(modBus);
        container.registerConfig(ModConfig.Type.LOCAL, B7Config.SPEC);

        modBus.addListener(BuildCreativeModeTabContentsEvent.class, ModTabs::buildContents);
        modBus.addListener(FMLCommonSetupEvent.class, ModBusEvents::onCommonSetup);
        modBus.addListener(RegisterCapabilitiesEvent.class, ModBusEvents::registerCapabilities);
        modBus.addListener(AddPackFindersEvent.class, B7Butcher::addCompatPacks);

        // Calls SpeciesRegistry.all() at construction time, only to log how many species there
        // are.
        LOG.info("Block 7: Butcher loading - {} species", SpeciesRegistry.all().size());
    }

    /** Enable the companion-mod compat data packs for whichever companions are installed.
     *  The pack paths live in this mod's namespace ("b7_butcher:compat/..."). */
    private static void addCompatPacks(AddPackFindersEvent event) {
        // Each entry serves as both the companion mod id to check and the folder name under
        // compat/. For example, if "b7_gear" is loaded, the pack at b7_butcher:compat/b7_gear is
        // added with the title "Block 7: Butcher + b7_gear".
        for (String pack : COMPAT_PACKS) {
            if (ModList.get().isLoaded(pack)) {
                // Registers the folder as a server data pack with a built-in source, placed at the
                // top of the pack order.
                event.addPackFinders(id("compat/" + pack), PackType.SERVER_DATA,
                        Component.literal("Block 7: Butcher + " + pack),
                        PackSource.BUILT_IN, true, Pack.Position.TOP);
                LOG.info("Block 7: Butcher integration data for {} enabled", pack);
            }
        }
    }

    /**
     * Builds an identifier in this mod's namespace; id("compat/b7_loot") gives
     * b7_butcher:compat/b7_loot.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }
}
