// Stand-in for Minecraft: com.mojang.blaze3d.vertex.PoseStack (stack of transforms).
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
