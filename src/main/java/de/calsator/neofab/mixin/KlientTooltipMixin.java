/*
 * Routes item tooltips through two bus events. When an item tooltip is requested, the item is
 * remembered in a field. If GatherComponents is active, the item's text lines and optional image
 * are collected as elements, posted for listeners to edit, converted into client components and
 * submitted directly. When a tooltip is then drawn, the remembered item is taken and cleared, and
 * a Pre event may cancel the draw or replace its font and position. The field is what links the
 * request call to the draw call that follows it.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.datafixers.util.Either;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.client.ClientHooks;
import de.calsator.neofab.neoforge.client.event.RenderTooltipEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Font-Scoping + Daten-gelenkte Tooltip-Gather (GatherComponents).
 */
@Mixin(GuiGraphicsExtractor.class)
public abstract class KlientTooltipMixin {

    /**
     * EMPTY until an item request stores a stack, and again after each draw hook reads it.
     */
    @Unique
    private ItemStack neofab$stapel = ItemStack.EMPTY;

    @Shadow
    protected abstract void setTooltipForNextFrameInternal(Font schrift, List<ClientTooltipComponent> komponenten, int x, int y,
            ClientTooltipPositioner positionierer, Identifier hintergrund, boolean mitAnimation, boolean daten);

    @Shadow
    public abstract int guiWidth();

    @Shadow
    public abstract int guiHeight();

    // ── Gegenstand → GatherComponents ──
    @WrapMethod(method = "setTooltipForNextFrame(Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/item/ItemStack;II)V")
    private void neofab$gegenstandTooltip(Font schrift, ItemStack stapel, int maus_x, int maus_y, Operation<Void> vanilla) {
        // Stored before the hat check, so the draw hook receives the item on both the vanilla and
        // the event path.
        this.neofab$stapel = stapel;
        if (!Bus.GLOBAL.hat(RenderTooltipEvent.GatherComponents.class)) {
            vanilla.call(schrift, stapel, maus_x, maus_y);
            return;
        }
        List<Either<FormattedText, TooltipComponent>> elemente = new ArrayList<>();
        for (Component zeile : Screen.getTooltipFromItem(Minecraft.getInstance(), stapel))
            elemente.add(Either.left(zeile));
        // The image is inserted at index 1, after the first text line, or at index 0 when there is
        // no text. For example, [line A, line B] becomes [line A, image, line B].
        stapel.getTooltipImage().ifPresent(bild -> elemente.add(elemente.isEmpty() ? 0 : 1, Either.right(bild)));

        RenderTooltipEvent.GatherComponents gesammelt =
                Bus.GLOBAL.post(new RenderTooltipEvent.GatherComponents(stapel, this.guiWidth(), this.guiHeight(), elemente, -1));
        // A canceled gather submits no tooltip from this call.
        if (gesammelt.isCanceled()) return;

        List<ClientTooltipComponent> komponenten;
        // The event starts with maxWidth -1. Only a positive width set by a listener makes this
        // branch wrap each text element with Font.split at that width, giving one component per
        // wrapped line, while data elements convert directly. Otherwise ClientHooks converts the
        // elements using the mouse x and screen size.
        if (gesammelt.getMaxWidth() > 0) {
            komponenten = new ArrayList<>();
            for (Either<FormattedText, TooltipComponent> e : gesammelt.getTooltipElements())
                e.ifLeft(text -> {
                    for (FormattedCharSequence zeile : schrift.split(text, gesammelt.getMaxWidth()))
                        komponenten.add(ClientTooltipComponent.create(zeile));
                }).ifRight(daten -> komponenten.add(ClientTooltipComponent.create(daten)));
        } else {
            komponenten = ClientHooks.gatherTooltipComponentsFromElements(stapel, gesammelt.getTooltipElements(), maus_x, this.guiWidth(), this.guiHeight(), schrift);
        }
        // On the event path the vanilla item overload is never called. This submits the gathered
        // components with the default positioner, and uses the item's TOOLTIP_STYLE value as the
        // background identifier.
        this.setTooltipForNextFrameInternal(schrift, komponenten, maus_x, maus_y,
                DefaultTooltipPositioner.INSTANCE, stapel.get(DataComponents.TOOLTIP_STYLE), false, true);
    }

    // ── Font-Scoping + Tooltip-Zeichnen ──
    @WrapMethod(method = "tooltip")
    private void neofab$tooltipZeichnen(Font schrift, List<ClientTooltipComponent> komponenten, int x, int y,
            ClientTooltipPositioner positionierer, Identifier hintergrund, boolean mitAnimation, Operation<Void> vanilla) {
        // Read-then-reset ties each remembered item to a single draw. A later draw without a new
        // item request sees EMPTY. The reset also happens on the vanilla path below.
        ItemStack stapel = this.neofab$stapel;
        this.neofab$stapel = ItemStack.EMPTY;

        if (!Bus.GLOBAL.hat(RenderTooltipEvent.Pre.class)) {
            vanilla.call(schrift, komponenten, x, y, positionierer, hintergrund, mitAnimation);
            return;
        }
        RenderTooltipEvent.Pre ereignis =
                Bus.GLOBAL.post(new RenderTooltipEvent.Pre(
                        stapel, (GuiGraphicsExtractor) (Object) this, x, y, this.guiWidth(), this.guiHeight(), schrift, komponenten, positionierer));
        // A canceled Pre skips drawing entirely.
        if (ereignis.isCanceled()) return;

        // Listeners may replace the font and the x/y position. The same component list object that
        // was given to the event, plus the original positioner and background, are passed on.
        vanilla.call(ereignis.getFont(), komponenten, ereignis.getX(), ereignis.getY(), positionierer, hintergrund, mitAnimation);
    }
}
