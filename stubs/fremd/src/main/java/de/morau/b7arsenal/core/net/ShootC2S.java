// Stand-in for b7_arsenal: de.morau.b7arsenal.core.net.ShootC2S (shot request from client to server).
package de.morau.b7arsenal.core.net;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ShootC2S(int seq, float yaw, float pitch, float aimProgress, int flags) implements CustomPacketPayload {
    public static final Type<ShootC2S> TYPE = new Type<>(Identifier.fromNamespaceAndPath("b7_arsenal", "shoot"));

    @Override
    public Type<ShootC2S> type() { return TYPE; }
}
