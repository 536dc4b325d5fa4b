/*
 * Client-side mod entry point that sets up the trace flag, the bundled controller-default resource
 * pack and the VR hooks at construction. The trace marker and the pack finder are always
 * registered, together with LadeWahl. The two Vivecraft config migrations and all VR render and
 * tick listeners are set up only when Vivecraft is loaded, and the migrations run before any
 * listener is added.
 */
package de.calsator.physik.client.defaults;

import com.mojang.logging.LogUtils;

import de.calsator.physik.client.LadeWahl;
import de.calsator.physik.client.migration.VivecraftConfigMigration;
import de.calsator.physik.client.migration.VivecraftConfigMigrationV2;

import java.nio.file.Files;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import de.calsator.neofab.api.distmarker.Dist;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.fml.common.Mod;
import de.calsator.neofab.fml.loading.FMLPaths;
import de.calsator.neofab.neoforge.client.event.ClientTickEvent;
import de.calsator.neofab.neoforge.client.event.RenderFrameEvent;
import de.calsator.neofab.neoforge.client.event.RenderGuiEvent;
import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.AddPackFindersEvent;

import org.slf4j.Logger;

/** Registers the bundled Vivecraft controller-default pack. */
@Mod(value = "b7_physik", dist = Dist.CLIENT)
public final class Block7VrDefaultsClient {
    private static final Logger LOG = LogUtils.getLogger();

    public Block7VrDefaultsClient(final IEventBus modEventBus) {
        // Marker-Datei im Config-Ordner schaltet den Trace ein.
        try {
            // Only the file's existence matters; its content is never read, and deleting it turns
            // the trace off on the next start.
            if (Files.exists(FMLPaths.CONFIGDIR.get()
                    .resolve("b7_physik-trace.txt"))) {
                System.setProperty("b7.physik.trace", "true");
                LOG.info("B7PHYSIK Trace an (config/b7_physik-trace.txt)");
            }
        } catch (RuntimeException nicht_bereit) {
            // Config-Pfad nicht verfügbar — kein Trace.
        }
        // Registered before the Vivecraft check, so the pack is offered even when Vivecraft is
        // absent.
        modEventBus.addListener(AddPackFindersEvent.class, Block7VrDefaultsClient::addPacks);
        LadeWahl.register();
        // Returning here skips the migrations and every listener that touches Vivecraft or VR
        // state.
        if (!ModList.get().isLoaded("vivecraft")) {
            return;
        }

        // Version 1 runs before version 2. A failed result is only logged as a warning and does
        // not stop the second migration or the listener registration.
        final VivecraftConfigMigration.Result migration =
                VivecraftConfigMigration.migrate(FMLPaths.CONFIGDIR.get());
        if (migration.successful()) {
            LOG.info("B7_VR_DEFAULTS config migration: {}", migration);
        } else {
            LOG.warn("B7_VR_DEFAULTS config migration needs review: {}", migration);
        }
        final VivecraftConfigMigrationV2.Result migrationV2 =
                VivecraftConfigMigrationV2.migrate(FMLPaths.CONFIGDIR.get());
        if (migrationV2.successful()) {
            LOG.info("B7_VR_DEFAULTS VR setup v2: {}", migrationV2);
        } else {
            LOG.warn("B7_VR_DEFAULTS VR setup v2 needs review: {}", migrationV2);
        }
        // Arm-HUD: vor und nach dem Frame sowie nach der GUI.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RenderFrameEvent.Pre.class, VrArmHud::onPre);
        // HIGHEST on Post with LOWEST on Pre makes VrArmHud run after the other Pre listeners and
        // before the other Post listeners of each frame.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, RenderFrameEvent.Post.class, VrArmHud::onPost);
        NeoForge.EVENT_BUS.addListener(RenderGuiEvent.Post.class, VrArmHud::onGuiPost);
        NeoForge.EVENT_BUS.addListener(SubmitCustomGeometryEvent.class, VrArmUhr::submit);
        NeoForge.EVENT_BUS.addListener(RenderFrameEvent.Post.class, VrLadeRuhe::onFrame);
        // Controller-Diagnose, ändert keine Bindings.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ClientTickEvent.Post.class,
                Block7VrControllerDiagnostics::onClientTick);
    }

    /** Adds the bundled controller-default resource pack on top. */
    private static void addPacks(final AddPackFindersEvent event) {
        // TOP placement lets these files override same-named files in lower packs, and the
        // diagnostics resource lookup sees the result of that override.
        event.addPackFinders(
                Identifier.fromNamespaceAndPath("b7_physik", "resourcepacks/block7_vr_defaults"),
                PackType.CLIENT_RESOURCES,
                Component.literal("Block 7 VR controller defaults"),
                PackSource.BUILT_IN,
                true,
                Pack.Position.TOP
        );
    }
}
