/*
 * Static helpers that append shared tooltip lines; `SchildItem` calls both after its own lines.
 * `zustand` reads a `Zustand` view of the stack and adds lines for nails, grip and patches.
 * `herkunft` resolves the `HERKUNFT` string component as a block id and names that block.
 */
package de.calsator.behelf.item;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Werte;
import de.calsator.behelf.Zustand;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** Gemeinsame Tooltip-Zeilen der Behelfe: Zustand der Eigenbauten und Warenherkunft. */
public final class Tooltips {

    /**
     * Only static helpers; it cannot be instantiated.
     */
    private Tooltips() {}

    public static void zustand(ItemStack stack, Consumer<Component> tooltip) {
        Zustand zustand = Zustand.of(stack);
        if (zustand.naegel()) {
            tooltip.accept(Component.translatable("tooltip.b7_behelf.naegel").withStyle(ChatFormatting.GRAY));
        }
        if (zustand.griff()) {
            tooltip.accept(Component.translatable("tooltip.b7_behelf.griff").withStyle(ChatFormatting.GRAY));
        }
        if (zustand.flicken() > 0) {
            // The patch kind is chosen in order: sheet metal first, then splint, otherwise tape.
            String klasse = zustand.blech() ? "blech" : zustand.schiene() ? "schiene" : "band";
            tooltip.accept(Component.translatable(
                    "tooltip.b7_behelf.geflickt." + klasse, zustand.flicken(), Werte.REPARATUR_MAX)
                    .withStyle(ChatFormatting.GOLD));
            // Once the patch count reaches `REPARATUR_MAX`, a red warning line follows the count
            // line.
            if (zustand.flicken() >= Werte.REPARATUR_MAX) {
                tooltip.accept(Component.translatable("tooltip.b7_behelf.zu_oft").withStyle(ChatFormatting.RED));
            }
        }
    }

    public static void herkunft(ItemStack stack, Consumer<Component> tooltip) {
        String raw = stack.get(B7Behelf.HERKUNFT.get());
        // Each failing step returns silently with no line: a missing or blank value, an unparsable
        // id, or an id with no registered block.
        if (raw == null || raw.isBlank()) return;
        Identifier id = Identifier.tryParse(raw);
        if (id == null) return;
        Optional<Block> block = BuiltInRegistries.BLOCK.getOptional(id);
        if (block.isEmpty()) return;
        tooltip.accept(Component.translatable("tooltip.b7_behelf.herkunft", block.get().getName())
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
