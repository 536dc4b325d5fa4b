// Stand-in for Minecraft: com.mojang.renderpearl.api.vertex.VertexFormat (vertex layout).
package com.mojang.renderpearl.api.vertex;

public class VertexFormat {
}
