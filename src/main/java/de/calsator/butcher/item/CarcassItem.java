/*
 * Places a species' carcass block as an item and shows its processing stage in the tooltip,
 * reading that stage from the stack's stored block state. stageOf is static and takes the species
 * explicitly, so it works on any stack without the item instance.
 */
package de.calsator.butcher.item;

import de.calsator.butcher.block.CarcassBlock;
import de.calsator.butcher.species.Species;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A carcass as an item. The carcass stage is read from the stack's
 * {@code BLOCK_STATE} component.
 */
public class CarcassItem extends BlockItem {
    private final Species species;

    public CarcassItem(CarcassBlock block, Properties properties) {
        super(block, properties);
        this.species = block.species();
    }

    public Species species() {
        return species;
    }

    /** The carcass stage stored on the stack, clamped to the species' range (defaults to its first stage). */
    public static int stageOf(ItemStack stack, Species species) {
        BlockItemStateProperties props = stack.get(DataComponents.BLOCK_STATE);
        if (props != null) {
            Integer stage = props.get(CarcassBlock.STAGE);
            if (stage != null) {
                // Clamps the stored value into the species' range: with a range of 1 to 4, a
                // stored 0 reads as 1 and a stored 7 reads as 4.
                return Math.max(species.firstStage(), Math.min(stage, species.maxStage()));
            }
        }
        return species.firstStage();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        int stage = stageOf(stack, species);
        // Stages 0 to 2 have their own tooltip keys, and any stage from 3 up reads as partly
        // butchered; stages 2 and above are shown gray instead of red.
        String key = "tooltip.b7_butcher." + switch (stage) {
            case 0 -> "fresh_carcass";
            case 1 -> "bleeding_carcass";
            case 2 -> "drained_carcass";
            default -> "partly_butchered";
        };
        tooltip.accept(Component.translatable(key)
                .withStyle(stage >= 2 ? ChatFormatting.GRAY : ChatFormatting.RED));
        // The hang-and-bleed hint appears only on a fresh carcass of a species that bleeds.
        if (stage == 0 && species.bleeds) {
            tooltip.accept(Component.translatable("tooltip.b7_butcher.hang_and_bleed")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
