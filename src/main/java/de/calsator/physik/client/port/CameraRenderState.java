/*
 * Immutable holder for a camera position, set once at construction.
 */
package de.calsator.physik.client.port;

import net.minecraft.world.phys.Vec3;

public final class CameraRenderState {
    public final Vec3 pos;

    public CameraRenderState(Vec3 pos) {
        this.pos = pos;
    }
}
