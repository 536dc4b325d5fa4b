package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.LevelRenderState;

/**
 * Fired when level render data is extracted into the {@link LevelRenderState}.
 */
public class ExtractLevelRenderStateEvent extends Event {
  private final LevelRenderer lr;
  private final LevelRenderState st;
  private final ClientLevel level;
  private final Camera cam;
  private final DeltaTracker t;

  /**
   * All arguments are kept by reference. Listeners get the same LevelRenderState that was passed
   * in, not a copy.
   */
  public ExtractLevelRenderStateEvent(LevelRenderer lr, LevelRenderState st, ClientLevel level, Camera cam, DeltaTracker t) {
    this.lr = lr;
    this.st = st;
    this.level = level;
    this.cam = cam;
    this.t = t;
  }

  /**
   * {@return The {@linkplain LevelRenderer level renderer} managing the render state}.
   */
  public LevelRenderer getLevelRenderer() {
    return this.lr;
  }

  /**
   * {@return The {@linkplain LevelRenderState level render state} being calculated}
   */
  public LevelRenderState getRenderState() {
    return this.st;
  }

  /**
   * {@return The {@linkplain ClientLevel level} in which this data is being extracted}
   */
  public ClientLevel getLevel() {
    return this.level;
  }

  /**
   * {@return The {@linkplain Camera camera} being used to render this frame}
   */
  public Camera getCamera() {
    return this.cam;
  }

  public Frustum getFrustum() {
    // No separate frustum is stored. This reads the camera render state at call time, so it
    // reflects whatever st holds then.
    return this.st.cameraRenderState.cullFrustum;
  }

  /**
   * {@return The {@linkplain DeltaTracker delta tracker} for partial ticks}
   */
  public DeltaTracker getDeltaTracker() {
    return this.t;
  }
}
