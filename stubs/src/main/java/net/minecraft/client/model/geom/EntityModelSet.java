// Stand-in for Minecraft: net.minecraft.client.model.geom.EntityModelSet (plain; only named as a type).
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
