package de.calsator.physik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.B7Physik;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

import org.jspecify.annotations.Nullable;

/**
 * Wraps the inventory model of "held" with a delegating BakedModel: if an item's
 * {@code item_modell} component names another model ({@code namespace:path}, {@code item/} folder
 * implied) and that model exists, it is used instead of the default render.
 */
public final class HeldModels {
    /**
     * Each name is baked from the item/ folder of this mod's namespace.
     */
    private static final List<String> MODELS = List.of("held_light", "held_medium", "held_heavy");

    private HeldModels() {}

    static void registerModels(ModelEvent.RegisterAdditional event) {
        for (String name : MODELS) {
            // Registered as standalone so these models are baked even when nothing refers to them.
            event.register(ModelResourceLocation.standalone(B7Physik.id("item/" + name)));
        }
    }

    static void wrap(ModelEvent.ModifyBakingResult event) {
        Map<ModelResourceLocation, BakedModel> models = event.getModels();
        ModelResourceLocation location = ModelResourceLocation.inventory(B7Physik.id("held"));
        BakedModel baked = models.get(location);
        // A null entry means there is no "held" inventory model, and it is left absent. An
        // existing Held is not wrapped again, so a repeated baking pass never nests wrappers.
        if (baked != null && !(baked instanceof Held)) {
            models.put(location, new Held(baked));
        }
    }

    /**
     * Resolves the overrides of {@code from} for {@code stack} - with the VR hand property forced
     * when {@code forceVr} is true - falling back to {@code from} when no override applies.
     */
    private static BakedModel resolve(BakedModel from, ItemStack stack, @Nullable ClientLevel level,
            @Nullable LivingEntity entity, int seed, boolean forceVr) {
        // The flag is removed in finally, so it never outlives this call, even when resolve
        // throws.
        VrHandProperty.FORCED.set(forceVr);
        try {
            BakedModel resolved = from.getOverrides().resolve(from, stack, level, entity, seed);
            // A null result from resolve means no override applied, so the model passed in is
            // returned.
            return resolved != null ? resolved : from;
        } finally {
            VrHandProperty.FORCED.remove();
        }
    }

    /**
     * Delegates applyTransform to the VR-resolved model in first-person contexts while Vivecraft is
     * active, otherwise to the regularly resolved model.
     */
    static final class ByContext extends BakedModelWrapper<BakedModel> {
        private final BakedModel vr;

        ByContext(BakedModel pc, BakedModel vr) {
            super(pc);
            this.vr = vr;
        }

        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
            // VR is chosen only when the context is first person and Vivecraft is active. Every
            // other case takes the regular model.
            BakedModel m = (context.firstPerson() && VivecraftBridge.active()) ? vr : originalModel;
            return m.applyTransform(context, poseStack, applyLeftHandTransform);
        }
    }

    /** Default render: an existing {@code item_modell} component override, else the wrapped model. */
    static final class Held extends BakedModelWrapper<BakedModel> {
        private final ItemOverrides overrides = new ItemOverrides() {
            @Override
            public BakedModel resolve(BakedModel model, ItemStack stack, @Nullable ClientLevel level,
                    @Nullable LivingEntity entity, int seed) {
                BakedModel from = originalModel;
                ResourceLocation itemModel = stack.get(B7Physik.ITEM_MODELL.get());
                if (itemModel != null) {
                    var models = Minecraft.getInstance().getModelManager();
                    BakedModel resolved = models.getModel(ModelResourceLocation.standalone(itemModel.withPrefix("item/")));
                    // An id with no baked model yields the missing model, which is rejected so the
                    // wrapped model stays in use.
                    if (resolved != models.getMissingModel()) from = resolved;
                }
                // Both variants are resolved here because the display context is only known later,
                // in applyTransform. This doubles override resolution per call.
                return new ByContext(HeldModels.resolve(from, stack, level, entity, seed, false),
                        HeldModels.resolve(from, stack, level, entity, seed, true));
            }
        };

        Held(BakedModel wrapped) {
            super(wrapped);
        }

        @Override
        public ItemOverrides getOverrides() {
            // The same overrides instance is returned on every call.
            return overrides;
        }
    }
}
