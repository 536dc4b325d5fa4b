// Stand-in for b7_arsenal: de.morau.b7arsenal.client.fx.ClientFx (plays shot effects on the client).
package de.morau.b7arsenal.client.fx;

import de.morau.b7arsenal.core.net.ShotFxS2C;

public final class ClientFx {
    private ClientFx() {}

    public static void onShotFx(ShotFxS2C fx) {}
}
