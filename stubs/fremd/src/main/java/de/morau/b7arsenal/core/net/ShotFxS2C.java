// Stand-in for b7_arsenal: de.morau.b7arsenal.core.net.ShotFxS2C (shot effects from server to client).
package de.morau.b7arsenal.core.net;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ShotFxS2C(int shooterId, Identifier gun, double x, double y, double z, float yaw, float pitch, float spread,
        long seed, int pellets, int flags) implements CustomPacketPayload {
    public static final Type<ShotFxS2C> TYPE = new Type<>(Identifier.fromNamespaceAndPath("b7_arsenal", "shot_fx"));

    @Override
    public Type<ShotFxS2C> type() { return TYPE; }
}
