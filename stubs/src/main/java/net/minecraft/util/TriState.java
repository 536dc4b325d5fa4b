// Stand-in for Minecraft: net.minecraft.util.TriState.
package net.minecraft.util;

public enum TriState {
    TRUE, DEFAULT, FALSE;

    public boolean toBoolean(boolean standard) {
        return this == DEFAULT ? standard : this == TRUE;
    }
}
