// Stand-in for Fabric API: net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter (rendering does nothing).
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

/**
 * Empty in this stub, while Fabric API's QuadEmitter declares methods for building and emitting
 * quads.
 */
public interface QuadEmitter {
}
