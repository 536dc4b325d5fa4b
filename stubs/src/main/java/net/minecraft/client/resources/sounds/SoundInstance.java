// Stand-in for Minecraft: net.minecraft.client.resources.sounds.SoundInstance (a sound to play).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    net.minecraft.resources.Identifier getIdentifier();
    net.minecraft.sounds.SoundSource getSource();
    boolean isRelative();
    double getX();
    double getY();
    double getZ();
}
