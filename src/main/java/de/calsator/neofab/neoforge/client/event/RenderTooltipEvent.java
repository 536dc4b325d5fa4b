/*
 * Defines two cancellable tooltip events on a shared, stateless abstract base. GatherComponents
 * comes before an item's tooltip lines become client components; Pre comes before any tooltip is
 * drawn. Each subclass keeps only the arguments its getters return. Listeners therefore read the
 * wrap width, position and font, and edit the element list in place.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.datafixers.util.Either;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Tooltip-Ereignisse: {@link GatherComponents} sammelt die Elemente eines Gegenstands-Tooltips,
 * {@link Pre} kommt vor dem Zeichnen jedes Tooltips.
 */
public abstract class RenderTooltipEvent extends Event {

    /**
     * Protected, so instances exist only as the nested variants. The base adds no state of its
     * own.
     */
    protected RenderTooltipEvent() {
    }

    /**
     * Die Elemente eines Gegenstands-Tooltips, bevor sie zu Komponenten werden. Zuhoerer aendern
     * die Liste direkt; abgebrochen entfaellt der Tooltip in diesem Bild.
     */
    public static class GatherComponents extends RenderTooltipEvent implements ICancellableEvent {
        /**
         * Each entry is either formatted text (left) or a TooltipComponent (right). Anything a
         * listener inserts must keep that Either form.
         */
        private final List<Either<FormattedText, TooltipComponent>> elemente;
        private final int maxBreite;

        /**
         * The list is kept as passed, so listeners edit the caller's list.
         */
        public GatherComponents(ItemStack stapel, int bildBreite, int bildHoehe,
                List<Either<FormattedText, TooltipComponent>> elemente, int maxBreite) {
            this.elemente = elemente;
            this.maxBreite = maxBreite;
        }

        /** Die Umbruchbreite; 0 oder weniger heisst: keine. */
        public int getMaxWidth() {
            // A listener that wraps text itself can pass this on. For example, 200 means wrap at
            // 200, while 0 or -3 mean no wrapping.
            return maxBreite;
        }

        public List<Either<FormattedText, TooltipComponent>> getTooltipElements() {
            return elemente;
        }
    }

    /**
     * Vor dem Zeichnen eines Tooltips; abgebrochen wird er nicht gezeichnet.
     */
    public static class Pre extends RenderTooltipEvent implements ICancellableEvent {
        /**
         * Out of its constructor arguments, Pre keeps only the font and the x, y position. These
         * are exactly what its three getters expose.
         */
        private final Font schrift;
        private final int x;
        private final int y;

        public Pre(ItemStack stapel, GuiGraphicsExtractor grafik, int x, int y, int bildBreite,
                int bildHoehe, Font schrift, List<ClientTooltipComponent> komponenten,
                ClientTooltipPositioner positionierer) {
            this.schrift = schrift;
            this.x = x;
            this.y = y;
        }

        public Font getFont() {
            return schrift;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
