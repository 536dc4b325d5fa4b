/*
 * Static bridge methods for the client. Each takes its target as an Object, casts it to the
 * concrete type, and either calls the matching method, forwards to Klient helpers, or reads a
 * named field through Klient.feld. Several adapters drop arguments that have no counterpart here:
 * context maps, key modifiers and conflict contexts, quad normals and colours, and a trailing bake
 * parameter. The getters for these return fixed values. Nothing checks a target before casting, so
 * a target of the wrong type throws ClassCastException. The class keeps no state; key changes take
 * effect through KeyMapping.resetMapping.
 */
package de.calsator.neofab;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Quadrant;

import de.calsator.neofab.neoforge.client.model.DelegateBlockStateModel;
import de.calsator.neofab.neoforge.client.model.standalone.StandaloneModelLoader;
import de.calsator.neofab.neoforge.client.settings.IKeyConflictContext;
import de.calsator.neofab.neoforge.client.settings.KeyConflictContext;
import de.calsator.neofab.neoforge.client.settings.KeyModifier;

import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.renderer.v1.model.FabricBlockStateModel;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.ModelState;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelDebugName;
import net.minecraft.client.resources.model.cuboid.CuboidFace;
import net.minecraft.client.resources.model.cuboid.CuboidRotation;
import net.minecraft.client.resources.model.cuboid.FaceBakery;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.geometry.UnbakedGeometry;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.util.RandomSource;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3fc;

/**
 * Statische Brueckenmethoden: das erste Argument ist jeweils das Zielobjekt des urspruenglichen
 * Aufrufs, als Object typisiert.
 */
public final class BrueckeKlient {
    /**
     * Holds only static bridge methods, so it is never instantiated.
     */
    private BrueckeKlient() {}

    /** Liefert den Standard-Resolver; der Kontext wird nicht beachtet. */
    public static Object blockModelResolver(Object ctx) {
        return Klient.blockModelResolver();
    }

    /**
     * km is cast to KeyMapping without a check, so any other object throws ClassCastException.
     */
    public static boolean keyMatches(Object km, InputConstants.Key key) {
        KeyMapping k = (KeyMapping) km;
        // The current binding comes from KeyMappingHelper, so a rebound key is compared rather
        // than the default. A null key never matches.
        return key != null && key.equals(KeyMappingHelper.getBoundKeyOf(k));
    }

    public static Slot hoveredSlot(Object screen) {
        // The field is read by name through Klient.feld and cast, so it must hold a Slot or null.
        return (Slot) Klient.feld(screen, "hoveredSlot");
    }

    public static int screen_getImageHeight(Object screen) {
        // A null value yields 0 instead of an unboxing exception. Width, left and top position
        // follow the same rule.
        Integer v = (Integer) Klient.feld(screen, "imageHeight");
        return v == null ? 0 : v;
    }

    /**
     * The Integer cast tolerates only null. A value of any other type throws ClassCastException
     * instead of yielding 0, and this holds for all four screen getters.
     */
    public static int screen_getImageWidth(Object screen) {
        Integer v = (Integer) Klient.feld(screen, "imageWidth");
        return v == null ? 0 : v;
    }

    public static int screen_getLeftPos(Object screen) {
        Integer v = (Integer) Klient.feld(screen, "leftPos");
        return v == null ? 0 : v;
    }

    public static int screen_getTopPos(Object screen) {
        Integer v = (Integer) Klient.feld(screen, "topPos");
        return v == null ? 0 : v;
    }

    /**
     * Returns whatever Klient.schere yields for g, with no checks added here.
     */
    public static ScreenRectangle scissorPeek(Object g) {
        return Klient.schere(g);
    }

    // ---- GuiRenderer ----

    public static void guiElement(Object guiRenderer, GuiElementRenderState state) {
        Klient.guiElement(guiRenderer, state);
    }

    /**
     * Forwards unchanged. Unlike guiElement, the helper it calls has a different name,
     * Klient.guiBild.
     */
    public static void guiPip(Object guiRenderer, PictureInPictureRenderState state) {
        Klient.guiBild(guiRenderer, state);
    }

    /** Eigen-Helfer Klient#wesenImInventar. */
    public static void entityImInventar(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int size,
            float lookX, float lookY, float yOffset, LivingEntity entity) {
        // All arguments reach Klient.wesenImInventar unchanged and in the same order.
        Klient.wesenImInventar(g, x1, y1, x2, y2, size, lookX, lookY, yOffset, entity);
    }

    // ---- No-op-Stubs ----

    public static void creativeTags(Object displayCtx, List<?> tags, Object type) {}

    /**
     * Like creativeTags, it accepts its arguments and does nothing, so no tags or tooltips are
     * added to the lists passed in.
     */
    public static void creativeTooltips(Object displayCtx, HolderLookup.Provider provider, List<?> stack,
            Object data) {}

    /** Leitet an BlockModelRenderState#submit weiter. */
    public static void submitMultiLayer(Object blockModelRenderState, PoseStack poseStack,
            SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
        ((BlockModelRenderState) blockModelRenderState).submit(poseStack, collector, lightCoords, overlayCoords,
                outlineColor);
    }

    /**
     * Unlike submitMultiLayer, which calls the render state directly, this passes every argument,
     * including tintLayers, to Klient.mehrschichtig. collector stays typed as Object.
     */
    public static void submitMultiLayerBlockModel(Object collector, PoseStack poseStack, List<?> layers,
            boolean shade, int[] tintLayers, int lightCoords, int overlayCoords, int outlineColor) {
        Klient.mehrschichtig(collector, poseStack, layers, shade, tintLayers, lightCoords, overlayCoords,
                outlineColor);
    }

    /** Liest das Feld originalImage. */
    public static NativeImage originalImage(Object provider) {
        // A null field value comes back as null; a value of any other type throws
        // ClassCastException.
        return (NativeImage) Klient.feld(provider, "originalImage");
    }

    /** Locale aus dem gewaehlten Sprachcode "xx_yy". */
    public static java.util.Locale javaLocale(Object languageManager) {
        // Example: "en_us" gives language "en" and country "US", while "de" without an underscore
        // gives a language-only Locale. Parts after the second are ignored.
        String[] parts = ((LanguageManager) languageManager).getSelected().split("_");
        // Locale.ROOT keeps upper-casing of the country part the same whatever the default locale
        // is.
        return parts.length > 1 ? java.util.Locale.of(parts[0], parts[1].toUpperCase(java.util.Locale.ROOT))
                : java.util.Locale.of(parts[0]);
    }

    /**
     * snippet passes unchanged to Klient.pipelineBuilder, and its result is returned as an Object.
     */
    public static Object pipelineBuilder(Object snippet) {
        return Klient.pipelineBuilder(snippet);
    }

    /** Backt ohne den Kontext. */
    public static QuadCollection geometrieBacken(Object geometry, TextureSlots textures, ModelBaker baker,
            ModelState state, ModelDebugName name, ContextMap ctx) {
        // The ContextMap is dropped. Only textures, baker, state and name reach the bake.
        return ((UnbakedGeometry) geometry).bake(textures, baker, state, name);
    }

    /**
     * NeoForges BakedQuad mit Normalen und Farben. Fabrics Quad traegt beides nicht; wie
     * {@link Bruecke#bakedNormals} und {@link Bruecke#bakedColors} gelten dann die der Richtung.
     */
    public static BakedQuad neuQuad(Vector3fc p0, Vector3fc p1, Vector3fc p2, Vector3fc p3, long uv0, long uv1,
            long uv2, long uv3, Direction richtung, BakedQuad.MaterialInfo material,
            de.calsator.neofab.neoforge.client.model.quad.BakedNormals normalen,
            de.calsator.neofab.neoforge.client.model.quad.BakedColors farben) {
        // normalen and farben are accepted but never read. The quad is built only from the four
        // positions, the packed UVs, the direction and the material.
        return new BakedQuad(p0, p1, p2, p3, uv0, uv1, uv2, uv3, richtung, material);
    }

    /**
     * model must be a FabricBlockStateModel. The key comes straight from createGeometryKey with
     * the same world, position, state and random.
     */
    public static Object geometryKey(Object model, BlockAndTintGetter world, BlockPos pos, BlockState state,
            RandomSource random) {
        return ((FabricBlockStateModel) model).createGeometryKey(world, pos, state, random);
    }

    /** Delegierende Modelle beantworten die Flags mit Positionsbezug, alle anderen ohne. */
    public static int materialFlags3(Object model, BlockAndTintGetter world, BlockPos pos, BlockState state) {
        // Only a DelegateBlockStateModel receives world, position and state. Any other model must
        // be a BlockStateModel, or the cast throws ClassCastException.
        return model instanceof DelegateBlockStateModel d
                ? d.materialFlags(world, pos, state)
                : ((BlockStateModel) model).materialFlags();
    }

    public static Material.Baked particleMaterial3(Object model, BlockAndTintGetter world, BlockPos pos,
            BlockState state) {
        // The model must be a FabricBlockStateModel, or the cast throws.
        return ((FabricBlockStateModel) model).particleMaterial(world, pos, state);
    }

    // ---- Render-Daten ----

    public static Object renderDataGet(Object ctx, ContextKey<?> key) {
        // Get and set both go through the map that Klient.renderDaten returns for ctx, so a value
        // set under a key is seen by a later get with that key on the same context.
        return Klient.renderDaten(ctx).get(key);
    }

    public static void renderDataSet(Object ctx, ContextKey<?> key, Object data) {
        Klient.renderDaten(ctx).put(key, data);
    }

    /** Partial Tick aus dem DeltaTracker; der Kontext wird nicht gebraucht. */
    public static float renderPartialTick(Object renderContext) {
        // The argument is ignored. The value always comes from the global DeltaTracker of the
        // running client.
        return Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
    }

    /**
     * The bridge adds nothing to the builder; the button is exactly what build() produces.
     */
    public static Button neuButton(Button.Builder builder) {
        return builder.build();
    }

    public static BakedQuad quadBacken(
            ModelBaker.Interner interner,
            Vector3fc von,
            Vector3fc bis,
            CuboidFace.UVs uvs,
            Quadrant drehung,
            BakedQuad.MaterialInfo material,
            Direction richtung,
            ModelState zustand,
            CuboidRotation elementDrehung,
            Object zeitpunkt) {

        // The arguments reach FaceBakery.bakeQuad in the same order. The last parameter is not
        // passed on.
        return FaceBakery.bakeQuad(
                interner,
                von,
                bis,
                uvs,
                drehung,
                material,
                richtung,
                zustand,
                elementDrehung);
    }

    public static FluidModel.Unbaked neuFluidModell(Material still, Material flowing, Material overlay,
            Object tintSource) {
        // tintSource must be a BlockTintSource or null, or the cast throws.
        return new FluidModel.Unbaked(still, flowing, overlay, (BlockTintSource) tintSource);
    }

    // ---- KeyMapping: Modifikatoren und Konfliktkontexte gibt es hier nicht ----

    public static void tasteSetzen(Object mapping, Object modifier, InputConstants.Key key) {
        ((KeyMapping) mapping).setKey(key);
        // The modifier is ignored. resetMapping rebuilds the key-to-mapping lookup so the new key
        // takes effect.
        KeyMapping.resetMapping();
    }

    /**
     * Nothing is stored; a context set here is never read back.
     */
    public static void tastenKontextSetzen(Object mapping, Object context) {}

    /**
     * tasteSetzen drops modifiers, so reporting NONE matches what a mapping actually holds.
     */
    public static KeyModifier tastenModifikator(Object mapping) {
        // Always NONE, whatever the mapping.
        return KeyModifier.NONE;
    }

    /**
     * tastenKontextSetzen stores nothing, so every mapping reports the universal context.
     */
    public static IKeyConflictContext tastenKontext(Object mapping) {
        // Always UNIVERSAL, whatever the mapping.
        return KeyConflictContext.UNIVERSAL;
    }

    public static KeyMapping neuTasteMod(String name, Object context, Object modifier, InputConstants.Type type,
            int keyCode, KeyMapping.Category category) {
        // Context and modifier are not passed on; only name, type, code and category define the
        // mapping.
        return new KeyMapping(name, type, keyCode, category);
    }

    public static KeyMapping neuTasteModTaste(String name, Object context, Object modifier, InputConstants.Key key,
            KeyMapping.Category category) {
        // The key is split into its type and code, so a null key throws here.
        return new KeyMapping(name, key.getType(), key.getValue(), category);
    }

    public static StandaloneModelLoader.BakedModels einzelModelle(Object bakingResult) {
        // bakingResult must be a ModelBakery.BakingResult, or the cast throws.
        return new StandaloneModelLoader.BakedModels((ModelBakery.BakingResult) bakingResult);
    }
}
