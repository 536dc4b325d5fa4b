// Stand-in: Minecraft (net.minecraft.util.FormattedCharSequence), Geruest.
package net.minecraft.util;

/**
 * An empty class; Minecraft's is an interface that feeds styled characters to a sink.
 */
public class FormattedCharSequence {
}
