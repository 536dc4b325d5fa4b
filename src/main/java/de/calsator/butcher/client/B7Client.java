/*
 * Client-only mod entry point that hooks registration handlers onto the mod event bus. The
 * constructor adds four listeners, one each for menu screens, renderers, model layers and fluid
 * models, and each static handler registers its entries when its event fires. The turtle-shell
 * boat renderer and its layer definition share TURTLE_BOAT_LAYER, so both handlers must use the
 * same layer.
 */
package de.calsator.butcher.client;

import de.calsator.butcher.B7Butcher;
import de.calsator.butcher.client.render.ButcherDisplayRenderer;
import de.calsator.butcher.client.screen.MeatGrinderScreen;
import de.calsator.butcher.client.screen.TaxidermyScreen;
import de.calsator.butcher.core.ModBlockEntities;
import de.calsator.butcher.core.ModEntities;
import de.calsator.butcher.core.ModFluids;
import de.calsator.butcher.core.ModMenus;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.object.boat.BoatModel;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.entity.BoatRenderer;
import net.minecraft.client.resources.model.sprite.Material;
import de.calsator.neofab.api.distmarker.Dist;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.common.Mod;
import de.calsator.neofab.neoforge.client.event.EntityRenderersEvent;
import de.calsator.neofab.neoforge.client.event.RegisterFluidModelsEvent;
import de.calsator.neofab.neoforge.client.event.RegisterMenuScreensEvent;

/** Client-side wiring: screens, renderers, boat model layers and the fluid models. */
@Mod(value = "b7_butcher", dist = Dist.CLIENT)
public final class B7Client {

    /** Model layer for the turtle-shell boat body. */
    public static final ModelLayerLocation TURTLE_BOAT_LAYER =
            new ModelLayerLocation(B7Butcher.id("boat/turtle_shell"), "main");

    /**
     * The bus passed in by the loader is the only link to registration; nothing is registered
     * until the bus fires these events.
     */
    public B7Client(IEventBus modEventBus, ModContainer container) {
        modEventBus.addListener(RegisterMenuScreensEvent.class, B7Client::screens);
        modEventBus.addListener(EntityRenderersEvent.RegisterRenderers.class, B7Client::renderers);
        modEventBus.addListener(EntityRenderersEvent.RegisterLayerDefinitions.class, B7Client::layers);
        modEventBus.addListener(RegisterFluidModelsEvent.class, B7Client::fluids);
    }

    private static void screens(RegisterMenuScreensEvent event) {
        // Binds each menu type to the screen constructor that opens it on the client.
        event.register(ModMenus.MEAT_GRINDER.get(), MeatGrinderScreen::new);
        event.register(ModMenus.TAXIDERMY.get(), TaxidermyScreen::new);
    }

    private static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // The display block entity gets its item renderer here.
        event.registerBlockEntityRenderer(ModBlockEntities.BUTCHER_DISPLAY.get(), ButcherDisplayRenderer::new);
        // Uses the vanilla boat renderer with the custom layer; that layer has geometry only
        // because layers() registers a definition for it.
        event.registerEntityRenderer(ModEntities.TURTLE_SHELL_BOAT.get(), ctx -> new BoatRenderer(ctx, TURTLE_BOAT_LAYER));
    }

    private static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Reuses the vanilla boat model geometry for the turtle-shell layer.
        event.registerLayerDefinition(TURTLE_BOAT_LAYER, BoatModel::createBoatModel);
    }

    private static void fluids(RegisterFluidModelsEvent event) {
        // Gives the blood fluid its still and flowing textures and applies the same model to both
        // the source and the flowing fluid.
        event.register(new FluidModel.Unbaked(
                new Material(B7Butcher.id("block/blood_still")),
                new Material(B7Butcher.id("block/blood_flow")),
                null, null),
                ModFluids.BLOOD, ModFluids.FLOWING_BLOOD);
    }
}
