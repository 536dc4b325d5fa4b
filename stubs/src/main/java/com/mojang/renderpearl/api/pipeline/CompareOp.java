// Stand-in for Minecraft's render library: com.mojang.renderpearl.api.pipeline.CompareOp (depth/stencil comparison).
package com.mojang.renderpearl.api.pipeline;

public enum CompareOp {
    ALWAYS_PASS
}
