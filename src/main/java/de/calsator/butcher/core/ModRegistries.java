/*
 * Holds one deferred register for each registry the mod adds to, all created with the namespace M,
 * and attaches them to the mod event bus. register first runs every content class's init, which
 * puts entries into these registers, and only then hands each register to the bus. This way every
 * register already holds its entries when it is attached. The fields are static finals, so the
 * registers exist as soon as this class loads, before any init call.
 */
package de.calsator.butcher.core;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.neoforge.fluids.FluidType;
import de.calsator.neofab.neoforge.registries.DeferredRegister;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;

/** Central access point to every DeferredRegister in the mod. */
public final class ModRegistries {
    private ModRegistries() {}

    /**
     * Namespace given to every register below, so an entry registered as "grinding" gets the id
     * M:grinding.
     */
    public static final String M = "b7_butcher";

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(M);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(M);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, M);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, M);
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, M);
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, M);
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, M);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, M);
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, M);
    /**
     * Fluid types come from NeoForgeRegistries, because the vanilla Registries class has no fluid
     * type key.
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, M);
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, M);
    public static final DeferredRegister.Entities ENTITIES = DeferredRegister.createEntities(M);
    public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, M);
    public static final DeferredRegister<MapCodec<? extends Feature>> FEATURES =
            DeferredRegister.create(Registries.FEATURE_TYPE, M);

    /**
     * Call once, with the mod's event bus, during mod construction.
     */
    public static void register(IEventBus bus) {
        // Components, sounds, effects and fluids are set up before blocks and items. ModTabs.init
        // runs last, after ModItems.init, whose tab lists it wraps.
        ModComponents.init();
        ModSounds.init();
        ModEffects.init();
        ModFluids.init();
        ModBlocks.init();
        ModItems.init();
        ModBlockEntities.init();
        ModMenus.init();
        ModRecipes.init();
        ModEntities.init();
        ModFeatures.init();
        ModTabs.init();

        // Attachment follows the init order, with FLUID_TYPES placed just before FLUIDS and TABS
        // last.
        COMPONENTS.register(bus);
        SOUNDS.register(bus);
        EFFECTS.register(bus);
        FLUID_TYPES.register(bus);
        FLUIDS.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        RECIPE_TYPES.register(bus);
        RECIPE_SERIALIZERS.register(bus);
        ENTITIES.register(bus);
        FEATURES.register(bus);
        TABS.register(bus);
    }
}
