package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.entity.ClientMannequin;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Events around entity and block entity renderers.
 */
public class EntityRenderersEvent extends Event {

  /**
   * This event is used to register entity renderers onto existing {@linkplain EntityType entity types} and block entity renderers into existing {@linkplain BlockEntityType block entity types}.
   */
  public static class RegisterRenderers extends EntityRenderersEvent {

    /**
     * Used to register {@linkplain EntityRenderer entity renderers} onto existing {@linkplain EntityType entity types}.
     */
    public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
      // Registration goes straight to Fabric's registry. This event keeps no record of it.
      EntityRendererRegistry.register(type, provider);
    }

    /**
     * Used to register block entity renderers onto existing {@linkplain BlockEntityType block entity types}.
     */
    public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
      // This delegates directly to Fabric's block entity renderer registry, like
      // registerEntityRenderer.
      BlockEntityRendererRegistry.register(type, provider);
    }
  }

  /**
   * Gives access to the existing entity, player and mannequin renderers and the renderer context.
   */
  public static class AddLayers extends EntityRenderersEvent {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderer;
    private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> spieler;
    private final Map<PlayerModelType, AvatarRenderer<ClientMannequin>> puppen;
    private final EntityRendererProvider.Context ctx;

    /**
     * The maps and context are stored by reference. The getters expose these same objects.
     */
    public AddLayers(final Map<EntityType<?>, EntityRenderer<?, ?>> renderer, final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> spieler,
                     final Map<PlayerModelType, AvatarRenderer<ClientMannequin>> puppen, final EntityRendererProvider.Context ctx) {
      this.renderer = renderer;
      this.spieler = spieler;
      this.puppen = puppen;
      this.ctx = ctx;
    }

    /**
     * {@return the different skin types supported by the player renderer}
     */
    public Set<PlayerModelType> getSkins() {
      // Map.keySet is a view, so it follows later changes to the map and removing from it removes
      // renderers.
      return this.spieler.keySet();
    }

    /**
     * Returns a player renderer for the given skin, or null if the skin is not supported.
     */
    public <R extends AvatarRenderer<AbstractClientPlayer>> R getPlayerRenderer(PlayerModelType type) {
      // The cast is unchecked. A wrong R fails with ClassCastException at the caller's assignment,
      // not here. It returns null for an unknown skin.
      return (R) this.spieler.get(type);
    }

    /**
     * Returns a mannequin renderer for the given skin, or null if the skin is not supported.
     */
    public <R extends AvatarRenderer<ClientMannequin>> R getMannequinRenderer(PlayerModelType type) {
      return (R) this.puppen.get(type);
    }

    /**
     * {@return the entity types that have a renderer}
     */
    public Set<EntityType<?>> getEntityTypes() {
      return this.renderer.keySet();
    }

    /**
     * Returns the renderer for the given entity type, or null if the entity type is not supported.
     */
    public <T extends Entity, R extends EntityRenderer<T, ?>> R getRenderer(EntityType<? extends T> type) {
      // Same unchecked cast as getPlayerRenderer. It returns null when no renderer is mapped for
      // the type.
      return (R) this.renderer.get(type);
    }

    /**
     * @return the entity model set of the renderer context.
     */
    public EntityModelSet getEntityModels() {
      return this.ctx.getModelSet();
    }

    /**
     * @return the renderer context.
     */
    public EntityRendererProvider.Context getContext() {
      return this.ctx;
    }
  }

  /**
   * This event is used to register new {@link net.minecraft.client.model.geom.builders.LayerDefinition model layer definitions} to {@link ModelLayerLocation model layer locations}.
   */
  public static class RegisterLayerDefinitions extends EntityRenderersEvent {
    public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
      // The lambda adapts the Supplier to the registry's provider type. The definition is built
      // only when the registry calls it.
      ModelLayerRegistry.registerModelLayer(layer, () -> definition.get());
    }
  }
}
