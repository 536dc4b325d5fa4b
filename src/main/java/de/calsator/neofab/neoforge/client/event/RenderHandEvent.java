/*
 * Gives listeners the inputs for drawing one hand: the InteractionHand, pose stack, submit node
 * collector, player render state, ItemStack, packed light and four floats. The floats are exposed
 * as partial tick, interpolated pitch, swing progress and equip progress. The whole event
 * implements ICancellableEvent. All fields are final and set by the ten-argument constructor,
 * which the nine-argument one delegates to.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class RenderHandEvent extends Event implements ICancellableEvent {
    private final InteractionHand hand;
    private final PoseStack pose;
    private final SubmitNodeCollector sammler;
    private final PlayerRenderState spieler;
    private final float tick;
    private final float neigung;
    private final float schwung;
    private final float ausruest;
    private final ItemStack stack;
    /**
     * Exposed through getPackedLight. The int is either passed in or copied once from the player
     * state during construction, so later changes to that state do not show up here.
     */
    private final int licht;

    /**
     * Takes licht from spieler.avatarRenderState.lightCoords, so spieler must be non-null, or a
     * NullPointerException is thrown before any field is set.
     */
    public RenderHandEvent(InteractionHand hand, PoseStack pose, SubmitNodeCollector sammler, PlayerRenderState spieler, float tick, float neigung, float schwung, float ausruest, ItemStack stack) {
        this(hand, pose, sammler, spieler, tick, neigung, schwung, ausruest, stack, spieler.avatarRenderState.lightCoords);
    }

    /**
     * Stores every argument exactly as given, letting callers supply a light value that differs
     * from the one in the player state.
     */
    public RenderHandEvent(InteractionHand hand, PoseStack pose, SubmitNodeCollector sammler, PlayerRenderState spieler, float tick, float neigung, float schwung, float ausruest, ItemStack stack, int licht) {
        this.hand = hand;
        this.pose = pose;
        this.sammler = sammler;
        this.spieler = spieler;
        this.tick = tick;
        this.neigung = neigung;
        this.schwung = schwung;
        this.ausruest = ausruest;
        this.stack = stack;
        this.licht = licht;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public PoseStack getPoseStack() {
        return pose;
    }

    public SubmitNodeCollector getSubmitNodeCollector() {
        return sammler;
    }

    public PlayerRenderState getPlayerState() {
        return spieler;
    }

    public int getPackedLight() {
        return licht;
    }

    public float getPartialTick() {
        return tick;
    }

    public float getInterpolatedPitch() {
        return neigung;
    }

    public float getSwingProgress() {
        return schwung;
    }

    public float getEquipProgress() {
        return ausruest;
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
