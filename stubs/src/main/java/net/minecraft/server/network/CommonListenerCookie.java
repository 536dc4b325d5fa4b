// Stand-in for Minecraft: net.minecraft.server.network.CommonListenerCookie (login data handed to the play connection).
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

public record CommonListenerCookie(GameProfile gameProfile, int latency, boolean transferred) {
    public static CommonListenerCookie createInitial(GameProfile profile, boolean transferred) {
        return new CommonListenerCookie(profile, 0, transferred);
    }
}
