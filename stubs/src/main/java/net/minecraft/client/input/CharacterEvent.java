// Stand-in for Minecraft: net.minecraft.client.input.CharacterEvent (plain; only named as a type).
package net.minecraft.client.input;

/**
 * Carries no codepoint.
 */
public class CharacterEvent {
}
