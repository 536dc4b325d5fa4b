// Stand-in for b7_arsenal: de.morau.b7arsenal.client.state.LocalGun (client gun state; send is a mixin target).
package de.morau.b7arsenal.client.state;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class LocalGun {
    private LocalGun() {}

    static void send(CustomPacketPayload payload) {}
}
