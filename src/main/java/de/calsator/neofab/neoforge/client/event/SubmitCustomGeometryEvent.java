/*
 * Passes the level renderer, its LevelRenderState, the current pose stack and a
 * SubmitNodeCollector to listeners. It has no Pre/Post split and does not implement
 * ICancellableEvent. All four values are final and readable only through the getters.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public class SubmitCustomGeometryEvent extends Event {
    private final LevelRenderer levelRenderer;
    private final LevelRenderState levelState;
    private final PoseStack poseStack;
    /**
     * getSubmitNodeCollector returns this same reference, so anything a listener adds reaches the
     * caller's collector, not a copy.
     */
    private final SubmitNodeCollector collector;

    public SubmitCustomGeometryEvent(LevelRenderer levelRenderer, LevelRenderState levelState, PoseStack poseStack, SubmitNodeCollector collector) {
        this.levelRenderer = levelRenderer;
        this.levelState = levelState;
        this.poseStack = poseStack;
        this.collector = collector;
    }

    /**
     * @return The level renderer
     */
    public LevelRenderer getLevelRenderer() {
        return this.levelRenderer;
    }

    /**
     * @return The level render state
     */
    public LevelRenderState getLevelRenderState() {
        return this.levelState;
    }

    /**
     * @return The current pose stack
     */
    public PoseStack getPoseStack() {
        return this.poseStack;
    }

    /**
     * @return The submit node collector
     */
    public SubmitNodeCollector getSubmitNodeCollector() {
        return this.collector;
    }
}
