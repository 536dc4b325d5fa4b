package de.calsator.wracks;

import com.mojang.logging.LogUtils;

import de.calsator.neofab.Bruecke;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.fml.common.Mod;
import de.calsator.neofab.fml.loading.FMLEnvironment;
import de.calsator.neofab.neoforge.network.event.RegisterPayloadHandlersEvent;
import de.calsator.neofab.neoforge.registries.DeferredBlock;
import de.calsator.neofab.neoforge.registries.DeferredRegister;
import de.calsator.wracks.client.GriffClient;
import de.calsator.wracks.compat.WrackReset;
import de.calsator.wracks.net.WracksNet;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

import org.slf4j.Logger;

/**
 * b7-wracks: registriert den {@code wrack_weg}-Block, meldet das Netz an und
 * bindet optionale Nachbarn (b7-settlements für den Reset, b7-physik für den
 * VR-Griff) nur an, wenn sie geladen sind.
 */
@Mod(B7Wracks.ID)
public final class B7Wracks {
    /**
     * Mod id, also the namespace for every id built by id().
     */
    public static final String ID = "b7_wracks";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Read once at class load. Both the reset binding in the constructor and the save step when a
     * wreck is dismantled depend on it.
     */
    public static final boolean SETTLEMENTS = ModList.get().isLoaded("b7_settlements");

    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);

    /** Tag der Blöcke, die als Wrack zerlegt werden dürfen. */
    public static final TagKey<Block> WRACK =
            TagKey.create(Registries.BLOCK, id("wrack"));

    /** Unsichtbarer Auslöser: zerlegt beim Setzen das Wrack an seiner Stelle und verschwindet. */
    public static final DeferredBlock<WrackWegBlock> WRACK_WEG = BLOCKS.registerBlock(
            "wrack_weg", WrackWegBlock::new, p -> p.mapColor(MapColor.NONE).noCollision()
                    .noOcclusion().noLootTable()
                    .replaceable().pushReaction(PushReaction.POPPED).instabreak());

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(ID, path);
    }

    public B7Wracks(IEventBus bus, ModContainer container) {
        // Blocks must be registered before the bus fires registration, so this runs first in the
        // constructor.
        BLOCKS.register(bus);

        Bruecke.addListener(bus, WracksNet::register, RegisterPayloadHandlersEvent.class);

        // eine b7-world ohne Block-Schnappschüsse meldet das nur; das Zerlegen bleibt
        if (SETTLEMENTS) {
            // b7-settlements can be loaded and still lack the classes WrackReset links against.
            // The LinkageError only switches off the return of wrecks, and dismantling keeps
            // working.
            try { WrackReset.init(); } catch (LinkageError e) {
                LOGGER.warn("B7WRACKS b7-world ohne Block-Schnappschüsse – zerlegte Wracks kommen nicht zurück: {}",
                        e.toString());
            }
        }
        // Der VR-Griff nur am Client und nur mit b7-physik
        if (FMLEnvironment.getDist().isClient() && ModList.get().isLoaded("b7_physik")) {
            // GriffClient is only touched inside this branch, so a dedicated server or a setup
            // without b7-physik never links its classes.
            try {
                GriffClient.install();
            } catch (LinkageError e) {
                LOGGER.warn("B7WRACKS b7-physik ohne GrabDragApi – VR-Griff an Containern aus: {}", e.toString());
            }
        }
        // The summary reports b7-loot and b7-physik by load state only, even when a LinkageError
        // above switched the grip off.
        LOGGER.info("B7WRACKS geladen (Zerlegen+Reset: {}, b7-loot: {}, VR-Griff: {})",
                SETTLEMENTS ? "ja" : "ohne Reset",
                ModList.get().isLoaded("b7_loot") ? "ja" : "nein",
                ModList.get().isLoaded("b7_physik") ? "ja" : "nein");
    }
}
