/*
 * Static entry points for client code, with no instance and no shared state. Tooltip text lines
 * and optional tooltip components are turned into ClientTooltipComponent lists, and text is
 * wrapped when it cannot fit beside the cursor. Input, movement and hand-render hooks build an
 * event and post it to Bus.GLOBAL. Where a caller needs it, they report whether a listener
 * cancelled it.
 */
package de.calsator.neofab.neoforge.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Either;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.client.event.InputEvent;
import de.calsator.neofab.neoforge.client.event.MovementInputUpdateEvent;
import de.calsator.neofab.neoforge.client.event.RenderHandEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Helper class for hooks called from client code, such as tooltip component gathering and first person hand
 * rendering.
 */
public final class ClientHooks {
  /**
   * Private constructor, so the class is never instantiated.
   */
  private ClientHooks() {
  }

  /**
   * Returns fallbackFont whatever the stack is.
   */
  public static Font getTooltipFont(final ItemStack stack, final Font fallbackFont) {
    return fallbackFont;
  }

  public static List<ClientTooltipComponent> gatherTooltipComponents(
      final ItemStack stack, final List<? extends FormattedText> textElements,
      final int mouseX, final int screenWidth, final int screenHeight, final Font fallbackFont) {
    // Delegates with no extra component.
    return gatherTooltipComponents(stack, textElements, Optional.empty(),
                                   mouseX, screenWidth, screenHeight, fallbackFont);
  }

  public static List<ClientTooltipComponent> gatherTooltipComponents(
      final ItemStack stack, final List<? extends FormattedText> textElements,
      final Optional<TooltipComponent> component, final int mouseX,
      final int screenWidth, final int screenHeight, final Font fallbackFont) {
    // A Component supplies its own visual-order text, while other FormattedText is ordered through
    // the current Language. The stream's toList result is copied into an ArrayList because the
    // insertion below needs a mutable list.
    final List<ClientTooltipComponent> tooltipElements = new ArrayList<>(
        textElements.stream()
                .map(text -> ClientTooltipComponent.create(text instanceof Component c
                                                           ? c.getVisualOrderText()
                                                           : Language.getInstance()
                                                                     .getVisualOrder(text))).toList());
    // The component goes at index 1, right after the first line, or at 0 when there is no text.
    // For example, lines [name, lore] plus component C give [name, C, lore].
    component.ifPresent(c -> tooltipElements.add(tooltipElements.isEmpty() ? 0 : 1,
                                                 ClientTooltipComponent.create(c)));
    return tooltipElements;
  }

  /** Posts {@link InputEvent.MouseButton.Pre}; true when it was cancelled, so the press is not handled. */
  public static boolean onMouseButtonPre(final MouseButtonInfo mouseButtonInfo,
                                         final int action) {
    return Bus.GLOBAL.post(new InputEvent.MouseButton.Pre(mouseButtonInfo, action)).isCanceled();
  }

  public static void onMouseButtonPost(final MouseButtonInfo context,
                                       final int action) {
    // The post result is ignored, so cancelling this event has no effect here.
    Bus.GLOBAL.post(new InputEvent.MouseButton.Post(context, action));
  }

  /** Posts {@link InputEvent.Key} for a key press (1), release (0) or repeat (2). */
  public static void onKeyInput(final KeyEvent keyEvent, final int action) {
    Bus.GLOBAL.post(new InputEvent.Key(keyEvent, action));
  }

  /** Posts {@link MovementInputUpdateEvent} once the player has read this tick's input; listeners may change it. */
  public static void onMovementInputUpdate(final ClientInput input) {
    Bus.GLOBAL.post(new MovementInputUpdateEvent(input));
  }

  public static List<ClientTooltipComponent> gatherTooltipComponentsFromElements(
      final ItemStack stack,
      final List<Either<FormattedText, TooltipComponent>> elements, final int mouseX,
      final int screenWidth, final int screenHeight, Font fallbackFont) {
    // First pass: finds the widest element. Text is measured with the font, and a component is
    // measured by creating its ClientTooltipComponent.
    int maxWidth = 0;
    for (final Either<FormattedText, TooltipComponent> either : elements) {
      final int elementWidth = either.map(fallbackFont::width,
                                          component -> ClientTooltipComponent.create(component)
                                                                             .getWidth(fallbackFont));
      maxWidth = Math.max(maxWidth, elementWidth);
    }

    // Wrap text only if it fits on neither side of the mouse
    int tooltipTextWidth = -1;
    // Space beside the cursor keeps a 16 pixel gap. With screenWidth 400 and mouseX 300, maxRight
    // is 84 and maxLeft is 284. A width of 200 fits on the left, so nothing wraps. A width of 300
    // fits on neither side, so the wrap width becomes max(84, 284) = 284.
    final int maxRight = screenWidth - mouseX - 16;
    final int maxLeft = mouseX - 16;
    if (maxWidth > maxRight && maxWidth > maxLeft) {
      // The wrap width never drops below 50, even when both sides are narrower.
      tooltipTextWidth = Math.max(50, Math.max(maxRight, maxLeft));
    }

    // Effectively final copy so the lambdas below can read it.
    final int finalTooltipTextWidth = tooltipTextWidth;

    final List<ClientTooltipComponent> components = new ArrayList<>();
    for (final Either<FormattedText, TooltipComponent> either : elements) {
      // Each Either holds text on the left or a tooltip component on the right. Only text can be
      // split, and components are added unchanged.
      either.ifLeft(text -> {
        // -1 means no wrapping. With a wrap width set, only text wider than it is split, one
        // component per split line, and shorter text stays whole.
        if (finalTooltipTextWidth > 0 && fallbackFont.width(text) > finalTooltipTextWidth) {
          for (final FormattedCharSequence split : fallbackFont.split(text, finalTooltipTextWidth)) {
            components.add(ClientTooltipComponent.create(split));
          }
        } else {
          components.add(ClientTooltipComponent.create(
              text instanceof Component component
              ? component.getVisualOrderText()
              : Language.getInstance().getVisualOrder(text)));
        }
      }).ifRight(component -> components.add(ClientTooltipComponent.create(component)));
    }

    return components;
  }

  /**
   * Post the RenderHandEvent to the bus and returns true if it was canceled.
   */
  public static boolean renderSpecificFirstPersonHand(
      final InteractionHand hand,
      final PoseStack poseStack,
      final SubmitNodeCollector submitNodeCollector,
      final PlayerRenderState playerRenderState,
      final float partialTick,
      final float interpolatedPitch,
      final float swingProgress,
      final float equipProgress,
      final ItemStack stack) {
    final var bus = Bus.GLOBAL;
    // When hat reports no RenderHandEvent listener on the bus, the method returns false without
    // building the event.
    if (!bus.hat(RenderHandEvent.class)) {
      return false;
    }
    // Falls back to full brightness
    final int packedLight = playerRenderState.avatarRenderState != null
                            ? playerRenderState.avatarRenderState.lightCoords
                            : 15728880;
    final var renderHandEvent = new RenderHandEvent(hand, poseStack, submitNodeCollector,
                                                    playerRenderState, partialTick, interpolatedPitch,
                                                    swingProgress, equipProgress, stack, packedLight);
    // A cancelled event returns true, and an uncancelled one returns false.
    return bus.post(renderHandEvent).isCanceled();
  }
}
