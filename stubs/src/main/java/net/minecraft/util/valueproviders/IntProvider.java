// Stand-in for Minecraft: net.minecraft.util.valueproviders.IntProvider (a source of random ints; plain here).
package net.minecraft.util.valueproviders;

/**
 * Has no sample method, so no value can be drawn; Minecraft's provider samples ints from a
 * RandomSource.
 */
public abstract class IntProvider {
}
