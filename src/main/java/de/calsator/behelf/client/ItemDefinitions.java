/*
 * Loads the item definition JSON files under items in the b7_behelf namespace while models are
 * registered, keeps each file's "model" rule tree by item id, and registers every model id found
 * in those trees as a standalone model. After baking, wrap puts Defined around the inventory
 * models of the items those ids name. At render time Defined picks a tree from the stack's
 * item-model component or from the item's own id, and Resolved evaluates it into a list of layer
 * models for the current display context. Moved turns a node's transformation into transformed
 * quads, and Stack carries the transformed first model together with the other layers. The static
 * maps are shared by these steps, so registerModels has to run before wrap, and wrap empties both
 * layer caches for each new bake.
 */
package de.calsator.behelf.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Transformation;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.ModellDaten;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Item-Definitionen der B7-Behelf-Items: liest {@code items/*.json} des Namensraums
 * {@code b7_behelf} und wertet deren Regel-Baum beim Rendern selbst aus.
 */
public final class ItemDefinitions {
    /**
     * Holds only static members and is never instantiated.
     */
    private ItemDefinitions() {}

    /**
     * fileToId strips the folder and extension, so b7_behelf:items/repariert/hammer.json becomes
     * b7_behelf:repariert/hammer.
     */
    private static final FileToIdConverter ITEMS = FileToIdConverter.json("items");

    /** Regel-Bäume der Item-Definitionen, nach Item-ID. */
    private static final Map<ResourceLocation, JsonObject> DEFS = new ConcurrentHashMap<>();

    /** Versetzte Modelle nach {@code modell|matrix}. */
    private static final Map<String, BakedModel> LAYERS = new ConcurrentHashMap<>();

    /** An die Anzeige-Transformation des ersten Modells angeglichene Ebenen. */
    private static final Map<Displayed, BakedModel> DISPLAYED = new ConcurrentHashMap<>();

    /** Liest die Definitionen und meldet alle darin genannten Modelle zum Backen an. */
    static void registerModels(ModelEvent.RegisterAdditional event) {
        // Emptied on every registration pass, so a definition file removed by a resource reload no
        // longer wraps anything.
        DEFS.clear();
        Set<ResourceLocation> models = new HashSet<>();

        ResourceManager resources = Minecraft.getInstance().getResourceManager();
        // The listing spans every namespace, and the next line drops all namespaces except
        // b7_behelf.
        for (Map.Entry<ResourceLocation, Resource> entry : ITEMS.listMatchingResources(resources).entrySet()) {
            if (!"b7_behelf".equals(entry.getKey().getNamespace())) {continue;}
            try (Reader reader = entry.getValue().openAsReader()) {
                JsonElement data = JsonParser.parseReader(reader);
                // Files whose top level is not an object with a "model" object are skipped without
                // a log entry.
                if (!data.isJsonObject() || !(data.getAsJsonObject().get("model") instanceof JsonObject definition)) {continue;}
                DEFS.put(ITEMS.fileToId(entry.getKey()), definition);
                collect(definition, models);
            } catch (Exception e) {
                // A read or parse error only skips this file; the other files are still loaded.
                B7Behelf.LOGGER.warn("B7BEHELF Item-Definition {} nicht lesbar: {}", entry.getKey(), e.toString());
            }
        }

        // Standalone registration gets each referenced model baked, so that layer() can later look
        // it up under the same standalone location.
        for (ResourceLocation model : models) {
            event.register(ModelResourceLocation.standalone(model));
        }
        B7Behelf.LOGGER.info("B7BEHELF Item-Definitionen: {} Dateien, {} Modelle", DEFS.size(), models.size());
    }

    /** Alle Modell-Blätter einer Definition. */
    private static void collect(JsonElement node, Set<ResourceLocation> out) {
        // Walks every value of every object and array, so model ids are found inside cases,
        // branches, entries and fallbacks alike.
        if (node instanceof JsonObject object) {
            // An object without a "type" counts as a model node through type(); only string ids
            // are collected.
            if ("model".equals(type(object)) && object.get("model") instanceof JsonPrimitive id && id.isString()) {
                ResourceLocation location = ResourceLocation.tryParse(id.getAsString());
                // Ids that tryParse rejects are dropped rather than registered.
                if (location != null) {out.add(location);}
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {collect(entry.getValue(), out);}
        } else if (node instanceof JsonArray array) {
            for (JsonElement element : array) {collect(element, out);}
        }
    }

    /**
     * Umhüllt die Inventar-Modelle der Items, für die eine Definition vorliegt.
     *
     * @return wie viele Modelle umhüllt wurden
     */
    static int wrap(ModelEvent.ModifyBakingResult event) {
        // Both caches hold wrappers around models from the previous bake, so they are emptied
        // before any new wrapper is made.
        LAYERS.clear();
        DISPLAYED.clear();
        Map<ModelResourceLocation, BakedModel> models = event.getModels();

        int count = 0;
        // Each definition id maps to either a group of items sharing a name or to one exact
        // registered item.
        for (ResourceLocation id : DEFS.keySet()) {
            List<ResourceLocation> items = new ArrayList<>();
            String path = id.getPath();

            // repariert/<name> gilt für jedes gleichnamige Item außerhalb von minecraft
            if (path.startsWith("repariert/")) {
                // For repariert/hammer the name is "hammer", and every registered item whose path
                // is hammer gets the definition, except the one in the minecraft namespace.
                String modell = path.substring("repariert/".length());
                for (ResourceLocation key : BuiltInRegistries.ITEM.keySet()) {
                    if (key.getPath().equals(modell) && !key.getNamespace().equals("minecraft")) {items.add(key);}
                }
            } else if (BuiltInRegistries.ITEM.containsKey(id)) {
                items.add(id);
            }

            for (ResourceLocation item : items) {
                ModelResourceLocation place = ModelResourceLocation.inventory(item);
                BakedModel model = models.get(place);
                // Skips items without an inventory model and items already wrapped, so each item
                // is wrapped at most once even when several definitions reach it.
                if (model == null || model instanceof Defined) {continue;}
                // own is set only when the item's own id has a definition; an item reached only
                // through repariert/<name> gets null and changes only when its stack's item-model
                // component names a definition.
                models.put(place, new Defined(model, DEFS.containsKey(item) ? item : null));
                count++;
            }
        }
        return count;
    }

    /**
     * Löst den Stapel gegen die Definition aus seiner Item-Modell-Komponente auf,
     * sonst gegen die eigene Definition des Items, sonst wie das umhüllte Modell.
     */
    static final class Defined extends BakedModelWrapper<BakedModel> {
        /**
         * The item's own definition id, or null when only the stack component can select one.
         */
        @Nullable
        private final ResourceLocation own;
        /**
         * Built once per wrapper and returned for every stack.
         */
        private final ItemOverrides overrides;

        Defined(BakedModel model, @Nullable ResourceLocation own) {
            super(model);
            this.own = own;
            // Decides per stack between this item's rule trees and the wrapped model's own
            // overrides.
            this.overrides = new ItemOverrides() {
                @Override
                @Nullable
                public BakedModel resolve(BakedModel model, ItemStack item, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
                    JsonObject definition = null;
                    // An id in the stack's item-model component takes precedence over the item's
                    // own definition.
                    ResourceLocation selected = item.get(B7Behelf.ITEM_MODELL.get());
                    if (selected != null) {definition = DEFS.get(selected);}
                    // If the component names an id without a definition, the item's own definition
                    // is used next.
                    if (definition == null && Defined.this.own != null) {definition = DEFS.get(Defined.this.own);}

                    // When no definition applies, the wrapped model's own overrides decide.
                    // Otherwise the display context is not known yet, so NONE is stored, and
                    // applyTransform supplies the real context later.
                    return definition == null
                            ? Defined.this.originalModel.getOverrides().resolve(Defined.this.originalModel, item, level, entity, seed)
                            : new Resolved(Defined.this.originalModel, definition, new Ctx(item, level, entity, seed, ItemDisplayContext.NONE));
                }
            };
        }

        @Override
        public ItemOverrides getOverrides() {return this.overrides;}
    }

    /** Ein gegen einen Stapel aufgelöstes Modell; die Ebenen hängen von der Anzeige ab. */
    static final class Resolved extends BakedModelWrapper<BakedModel> {
        /**
         * The rule tree that layers() evaluates.
         */
        private final JsonObject root;
        /**
         * The stack and its surroundings at resolve time; its display is NONE as set by Defined.
         */
        private final Ctx ctx;

        Resolved(BakedModel model, JsonObject root, Ctx ctx) {
            super(model);
            this.root = root;
            this.ctx = ctx;
        }

        /**
         * Evaluates the whole tree again on each call and caches nothing, so conditions on the
         * display context see the context passed here.
         */
        private List<BakedModel> layers(ItemDisplayContext display) {
            return ItemDefinitions.layers(this.root, new Ctx(this.ctx.stack, this.ctx.level, this.ctx.entity, this.ctx.seed, display));
        }

        /**
         * If the tree yields no model, the wrapped original model stands in.
         */
        private BakedModel first(ItemDisplayContext display) {
            List<BakedModel> layers = this.layers(display);
            return layers.isEmpty() ? this.originalModel : layers.get(0);
        }

        // Folgt dem ersten Modell der GUI-Anzeige
        @Override
        public boolean isGui3d() {return this.first(ItemDisplayContext.GUI).isGui3d();}

        /**
         * Like isGui3d, this follows the first GUI layer.
         */
        @Override
        public boolean usesBlockLight() {return this.first(ItemDisplayContext.GUI).usesBlockLight();}

        /**
         * Always false, whatever the wrapped model reports.
         */
        public boolean isCustomRenderer() {return false;}

        /** Transformiert nach dem ersten Modell und gleicht die übrigen Ebenen daran an. */
        @Override
        public BakedModel applyTransform(ItemDisplayContext display, PoseStack pose, boolean leftHand) {
            // The first layer's own display transform is applied to the pose, and the remaining
            // layers are corrected to fit under it.
            List<BakedModel> layers = this.layers(display);
            if (layers.isEmpty()) {
                // Without any layer the original model transforms the pose, and the stack carries
                // no layers.
                return new Stack(this.originalModel.applyTransform(display, pose, leftHand), List.of());
            }
            return new Stack(layers.get(0).applyTransform(display, pose, leftHand), displayed(layers, display, leftHand));
        }

        /**
         * Ebenen, deren Anzeige-Transformation von der des ersten Modells abweicht, werden so
         * versetzt, dass sie unter dessen Transformation wie unter ihrer eigenen liegen.
         */
        private static List<BakedModel> displayed(List<BakedModel> layers, ItemDisplayContext display, boolean leftHand) {
            // A single layer needs no correction, and the same list is returned.
            if (layers.size() < 2) {return layers;}
            // The matrix that the first layer's display transform leaves on a fresh pose.
            Matrix4f base = lage(layers.get(0), display, leftHand);
            List<BakedModel> result = null;
            for (int index = 1; index < layers.size(); index++) {
                BakedModel last = layers.get(index);
                Matrix4f own = lage(last, display, leftHand);
                // Layers whose display transform equals the first one are kept. The list is copied
                // only when the first layer that differs turns up.
                if (own.equals(base)) {continue;}
                if (result == null) {result = new java.util.ArrayList<>(layers);}
                // Cached by layer and both matrices, so each combination is baked only once per
                // bake cycle.
                result.set(index, DISPLAYED.computeIfAbsent(new Displayed(last, base, own), Displayed::bake));
            }
            return result == null ? layers : result;
        }

        /**
         * Only the matrix that applyTransform leaves on an identity pose is kept; the model it
         * returns is ignored.
         */
        private static Matrix4f lage(BakedModel model, ItemDisplayContext display, boolean leftHand) {
            var pose = new PoseStack();
            model.applyTransform(display, pose, leftHand);
            return new Matrix4f(pose.last().pose());
        }

        /**
         * Evaluated with the stored display context, which is NONE when the instance comes from
         * Defined.
         */
        public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
            return layers(this.ctx.display);
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
            // Concatenates the quads of every layer for the stored display context.
            return Stack.quads(layers(this.ctx.display), state, side, rand);
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand, ModelData data, @Nullable RenderType type) {
            // Ignores data and type and answers like the shorter overload.
            return Stack.quads(layers(this.ctx.display), state, side, rand);
        }
    }

    /** Ein transformiertes Modell mit festen Render-Ebenen. */
    static final class Stack extends BakedModelWrapper<BakedModel> {
        /**
         * Fixed when constructed; index 0 is the untransformed first layer.
         */
        private final List<BakedModel> layers;

        /**
         * model is the model returned by the first layer's applyTransform, and layers is the list
         * from displayed().
         */
        Stack(BakedModel model, List<BakedModel> layers) {
            super(model);
            this.layers = layers;
        }

        /**
         * Builds a new list on every call, with each layer's quads appended in layer order.
         */
        static List<BakedQuad> quads(List<BakedModel> layers, @Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
            List<BakedQuad> result = new ArrayList<>();
            for (BakedModel layer : layers) {result.addAll(layer.getQuads(state, side, rand));}
            return result;
        }

        /**
         * Render passes come from the stored layer list, not from the wrapped model.
         */
        public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
            return this.layers;
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
            // Quads of all stored layers, in layer order.
            return quads(this.layers, state, side, rand);
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand, ModelData data, @Nullable RenderType type) {
            // data and type are ignored here as well.
            return quads(this.layers, state, side, rand);
        }
    }

    /** Stapel und Umgebung, gegen die eine Regel ausgewertet wird. */
    private record Ctx(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed, ItemDisplayContext display) {
        @Override
        @Nullable public ClientLevel level() {return this.level;}
        @Override
        @Nullable public LivingEntity entity() {return this.entity;}
    }

    // --------------------------------------------------------------------- //
    // Regelauflösung

    /** Die Modelle einer Definition gegen einen Stapel. */
    static List<BakedModel> layers(JsonObject root, Ctx ctx) {
        // Evaluation starts from an identity matrix and a new list for every call.
        List<BakedModel> layers = new java.util.ArrayList<>();
        eval(root, ctx, new Matrix4f(), layers);
        return layers;
    }

    /** Wertet einen Knoten aus und hängt die getroffenen Modelle samt Transformation an. */
    private static void eval(@Nullable JsonElement node, Ctx ctx, Matrix4f lift, List<BakedModel> layers) {
        // A missing key, null, array or primitive contributes nothing, so an absent on_false or
        // fallback renders no layer.
        if (!(node instanceof JsonObject object)) {return;}
        // The parent matrix is copied and multiplied on the right, so the parent's transform
        // applies last. With a parent translation (1,0,0) and a child scale of 2, a point p ends
        // at 2p + (1,0,0). Nodes without a transformation pass the parent's matrix on unchanged.
        Matrix4f pose = object.has("transformation") ? new Matrix4f(lift).mul(matrix(object.get("transformation"))) : lift;

        // Types lose their minecraft: prefix; unknown types hit default and add nothing.
        switch (type(object)) {
            case "model" -> {
                // No layer is added when "model" is not a string or cannot be parsed.
                BakedModel layer = object.get("model") instanceof JsonPrimitive id && id.isString() ? layer(id.getAsString(), pose) : null;
                if (layer != null) {layers.add(layer);}
            }
            // Children are evaluated in array order, and each adds its layers after the previous
            // child's.
            case "composite" -> {
                if (object.get("models") instanceof JsonArray array) {
                    for (JsonElement child : array) {eval(child, ctx, pose, layers);}
                }
            }
            // The chosen branch is evaluated with the same pose.
            case "condition" -> eval(object.get(condition(object, ctx) ? "on_true" : "on_false"), ctx, pose, layers);
            // The first case whose when matches wins, and the return skips the fallback. A null
            // value or no matching case evaluates the fallback.
            case "select" -> {
                String value = select(object, ctx);
                if (value != null && object.get("cases") instanceof JsonArray cases) {
                    for (JsonElement element : cases) {
                        if (element instanceof JsonObject entry && matches(entry.get("when"), value)) {
                            eval(entry.get("model"), ctx, pose, layers);
                            return;
                        }
                    }
                }
                eval(object.get("fallback"), ctx, pose, layers);
            }
            // Picks the entry with the largest threshold not above the value. Because of >=, a
            // later entry with an equal threshold wins. With thresholds 0, 0.5 and 1 and a value
            // of 0.7, the 0.5 entry is chosen; a value below every threshold uses the fallback.
            case "range_dispatch" -> {
                // scale defaults to 1 and multiplies the property value before thresholds are
                // compared.
                float factor = object.has("scale") ? object.get("scale").getAsFloat() : 1f;
                float value = range(object, ctx) * factor;
                JsonElement chosen = null;
                float threshold = Float.NEGATIVE_INFINITY;
                if (object.get("entries") instanceof JsonArray entries) {
                    for (JsonElement element : entries) {
                        if (element instanceof JsonObject entry) {
                            float candidate = entry.get("threshold").getAsFloat();
                            if (candidate <= value && candidate >= threshold) {
                                threshold = candidate;
                                chosen = entry.get("model");
                            }
                        }
                    }
                }
                eval(chosen != null ? chosen : object.get("fallback"), ctx, pose, layers);
            }
            default -> {}
        }
    }

    /**
     * when may be one string or an array of them, and any equal element counts as a match; a
     * missing when never matches.
     */
    private static boolean matches(@Nullable JsonElement when, String value) {
        if (when instanceof JsonArray array) {
            for (JsonElement element : array) {if (value.equals(element.getAsString())) {return true;}}
            return false;
        }
        return when != null && value.equals(when.getAsString());
    }

    // --------------------------------------------------------------------- //
    // Regelwerte

    private static String type(JsonObject object) {
        // A missing type reads as "minecraft:model" and so becomes "model". Other namespaces keep
        // their prefix, as in "b7_behelf:braten".
        String type = object.has("type") ? object.get("type").getAsString() : "minecraft:model";
        return type.startsWith("minecraft:") ? type.substring("minecraft:".length()) : type;
    }

    private static String property(JsonObject object) {
        // A missing property becomes "", which falls through to the default branch of every switch
        // below.
        String name = object.has("property") ? object.get("property").getAsString() : "";
        return name.startsWith("minecraft:") ? name.substring("minecraft:".length()) : name;
    }

    private static int index(JsonObject object) {
        // Index 0 unless given.
        return object.has("index") ? object.get("index").getAsInt() : 0;
    }

    @Nullable
    private static ModellDaten data(ItemStack stack) {
        // The custom model data component on the stack, or null when the stack lacks it.
        return stack.get(B7Behelf.MODELL.get());
    }

    private static boolean condition(JsonObject object, Ctx ctx) {
        return switch (property(object)) {
            case "custom_model_data" -> {
                ModellDaten data = data(ctx.stack);
                int index = index(object);
                // Any index outside the flag list makes the condition false instead of throwing.
                yield data != null && index >= 0 && index < data.flags().size() && data.flags().get(index);
            }
            // True only while the entity is using this very stack instance, since == compares
            // identity.
            case "using_item" -> ctx.entity != null && ctx.entity.isUsingItem() && ctx.entity.getUseItem() == ctx.stack;
            // Delegates with the display context, which is NONE when called from getQuads.
            case "b7_behelf:braten" -> BratenProperty.get(ctx.stack, ctx.level, ctx.entity, ctx.seed, ctx.display);
            default -> false;
        };
    }

    @Nullable
    private static String select(JsonObject object, Ctx ctx) {
        return switch (property(object)) {
            case "custom_model_data" -> {
                ModellDaten data = data(ctx.stack);
                int index = index(object);
                yield data != null && index >= 0 && index < data.strings().size() ? data.strings().get(index) : null;
            }
            // The name of the display context in ctx, which is NONE outside applyTransform.
            case "display_context" -> ctx.display.getSerializedName();
            default -> null;
        };
    }

    private static float range(JsonObject object, Ctx ctx) {
        return switch (property(object)) {
            case "custom_model_data" -> {
                ModellDaten data = data(ctx.stack);
                int index = index(object);
                // A missing component or an index out of range yields 0.
                yield data != null && index >= 0 && index < data.floats().size() ? data.floats().get(index) : 0f;
            }
            case "damage" -> {
                // normalize defaults to true.
                boolean normalize = !object.has("normalize") || object.get("normalize").getAsBoolean();
                ItemStack stack = ctx.stack;
                // Items that cannot be damaged read as 0.
                if (!stack.isDamageableItem()) {yield 0f;}
                float damage = stack.getDamageValue();
                // With 30 damage out of a maximum of 120, normalized gives 0.25, and unnormalized
                // gives 30, clamped to the range 0 to 120.
                yield normalize ? Mth.clamp(damage / stack.getMaxDamage(), 0f, 1f) : Mth.clamp(damage, 0f, stack.getMaxDamage());
            }
            default -> 0f;
        };
    }

    // --------------------------------------------------------------------- //
    // Transformationen

    /** {@code transformation}: eine 4x4-Matrix oder ein Feld aus Verschiebung, Drehungen und Skalierung. */
    private static Matrix4f matrix(JsonElement node) {
        // Only an array of exactly 16 numbers is read as a matrix; other arrays fall through to
        // the identity matrix.
        if (node instanceof JsonArray array && array.size() == 16) {
            float[] values = new float[16];
            for (int index = 0; index < 16; index++) {values[index] = array.get(index).getAsFloat();}
            // Zeilenweise angegeben, JOML liest spaltenweise: transpose
            return (new Matrix4f()).set(values).transpose();
        }
        // Translation, left rotation, scale and right rotation are combined through
        // Transformation. Missing parts default to zero translation, unit scale and identity
        // rotations.
        if (node instanceof JsonObject object) {
            return (new Transformation(
                    vector(object.get("translation"), 0),
                    rotation(object.get("left_rotation")),
                    vector(object.get("scale"), 1),
                    rotation(object.get("right_rotation"))
            )).getMatrix();
        }
        // Any other node, such as a number or a short array, means no transformation.
        return new Matrix4f();
    }

    private static Vector3f vector(@Nullable JsonElement node, float base) {
        // Any array that is not exactly three numbers, or a missing node, gives a vector with all
        // three components set to base.
        if (node instanceof JsonArray array && array.size() == 3) {
            return new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
        }
        return new Vector3f(base);
    }

    private static Quaternionf rotation(@Nullable JsonElement node) {
        if (node instanceof JsonArray array && array.size() == 4) {
            // Four numbers are read as quaternion components x, y, z and w.
            return new Quaternionf(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat(), array.get(3).getAsFloat());
        } else if (node instanceof JsonObject object && object.get("axis") instanceof JsonArray axis) {
            // An object form takes an axis array and an angle in degrees, converted to radians.
            return (new Quaternionf()).rotationAxis((float) Math.toRadians(object.get("angle").getAsFloat()), axis.get(0).getAsFloat(), axis.get(1).getAsFloat(), axis.get(2).getAsFloat());
        }
        return new Quaternionf();
    }

    /**
     * Ein eigenständig gebackenes Modell mit Lage.
     *
     * <p>Ohne Versatz gibt es das Modell selbst.</p>
     */
    @Nullable
    private static BakedModel layer(String location, Matrix4f pose) {
        // An id that cannot be parsed yields null, and eval adds no layer for it.
        ResourceLocation id = ResourceLocation.tryParse(location);
        if (id == null) {return null;}
        // Looks up the standalone model that registerModels registered for this id.
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(ModelResourceLocation.standalone(id));
        // An identity pose, whether flagged by JOML or equal by value, returns the baked model
        // itself without a wrapper.
        if ((pose.properties() & Matrix4fc.PROPERTY_IDENTITY) != 0 || pose.equals(new Matrix4f())) {return model;}
        // The key joins the id and the matrix text, so the same model under the same matrix reuses
        // one Moved. The copied matrix keeps the cached wrapper independent of the caller's
        // instance.
        return LAYERS.computeIfAbsent(
                id + "|" + pose.toString(),
                key -> new Moved(model, new Matrix4f(pose)));
    }

    /** Eine Ebene samt den beiden Anzeige-Transformationen, gegen die sie angeglichen wird. */
    private record Displayed(BakedModel layer, Matrix4f first, Matrix4f own) {
        /**
         * Builds the correction C = T(0.5)·first⁻¹·own·T(−0.5), so first·C gives own conjugated by
         * a shift to the block centre at 0.5 and back.
         */
        private BakedModel bake() {
            // Nicht umkehrbare Transformation des ersten Modells: Ebene bleibt unverändert
            if (Math.abs(this.first.determinant()) < 1e-12f) {return this.layer;}
            Matrix4f drehen = new Matrix4f().translation(0.5f, 0.5f, 0.5f).mul(new Matrix4f(this.first).invert()).mul(this.own).translate(-0.5f, -0.5f, -0.5f);
            return new Moved(this.layer, drehen);
        }
    }

    /** Ein Modell, dessen Quads mit einer festen Matrix transformiert werden. */
    static final class Moved extends BakedModelWrapper<BakedModel> {
        /**
         * Applied to every quad position.
         */
        private final Matrix4f matrix;
        /**
         * The inverse transpose of the matrix's upper 3x3 part, which is the matrix used for
         * transforming normals.
         */
        private final Matrix3f normal;
        /**
         * Transformed quads per side, computed on the first request for that side.
         */
        private final Map<Direction, List<BakedQuad>> cache = new ConcurrentHashMap<>();
        /**
         * Null sides are cached here because ConcurrentHashMap does not accept null keys.
         */
        @Nullable private volatile List<BakedQuad> unsided;

        Moved(BakedModel model, Matrix4f matrix) {
            super(model);
            this.matrix = matrix;
            this.normal = (new Matrix3f(matrix)).invert().transpose();
        }

        /**
         * Each quad goes through Quads.transform with both matrices, and the quads stay in their
         * original order.
         */
        private List<BakedQuad> moved(List<BakedQuad> quads) {
            var result = new java.util.ArrayList<BakedQuad>(quads.size());
            for (BakedQuad quad : quads) {result.add(Quads.transform(quad, this.matrix, this.normal));}
            return result;
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
            // Unsynchronized: two threads may both compute the list, and volatile makes the stored
            // list visible to other threads.
            if (side == null) {
                List<BakedQuad> quads = this.unsided;
                return quads != null ? quads : (this.unsided = this.moved(this.originalModel.getQuads(state, null, rand)));
            }
            // The quads from the first call for each side are kept, whatever state or rand later
            // calls pass.
            return this.cache.computeIfAbsent(side, s -> this.moved(this.originalModel.getQuads(state, s, rand)));
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand, ModelData data, @Nullable RenderType type) {
            // Forwards to the three-argument overload, ignoring data and type.
            return this.getQuads(state, side, rand);
        }
    }
}
