// Stand-in for b7-survival: com.dtc.survival.network.SurvivorSenseResultPayload (the survivor-sense scan result).
package com.dtc.survival.network;

import java.util.Optional;
import net.minecraft.network.chat.Component;

public final class SurvivorSenseResultPayload {
    private SurvivorSenseResultPayload() {}

    public record Hit(double x, double y, double z, String icon, boolean hint, Optional<Component> label) {}
}
