// Stand-in for Minecraft: com.mojang.renderpearl.api.pipeline.ColorTargetState (colour target of a render pipeline).
package com.mojang.renderpearl.api.pipeline;

public class ColorTargetState {
}
