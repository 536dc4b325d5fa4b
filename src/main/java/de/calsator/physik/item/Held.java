package de.calsator.physik.item;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.core.HeldData;
import de.calsator.physik.core.PhysikRules;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Der getragene Block als Item: ItemStack mit DataComponents (Block als
 * BlockState, Info mit Klassen-Id und zwei Indizes).
 */
public final class Held {

    private Held() {}

    /** {@code true}, wenn dies ein B7-Physik-Held-Stack ist. */
    public static boolean is(ItemStack stack) {
        // Only a HELD item that also carries a block component counts, so a bare HELD stack
        // without a block is rejected.
        return !stack.isEmpty() && stack.is(B7Physik.HELD.get())
                && stack.has(B7Physik.HELD_BLOCK.get());
    }

    public static BlockState state(ItemStack stack) {
        BlockState s = stack.get(B7Physik.HELD_BLOCK.get());
        // A missing block component yields air, so callers never get null.
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    public static HeldData.Info info(ItemStack stack) {
        HeldData.Info i = stack.get(B7Physik.HELD_INFO.get());
        // A missing info component yields Info.NONE instead of null.
        return i != null ? i : HeldData.Info.NONE;
    }

    /** Klasse des Helds — aus dem Klassen-Index, sonst aus dem Blockmaterial. */
    public static PhysikRules.ThrowClass cls(ItemStack stack) {
        // The id lookup may return null; the class is then derived from the block state.
        PhysikRules.ThrowClass fromId = PhysikRules.throwClassById(info(stack).cls());
        return fromId != null ? fromId : PhysikRules.throwClass(state(stack));
    }

    public static String weightName(PhysikRules.Weight w) {
        return switch (w) {
            case HEAVY -> "heavy";
            case MEDIUM -> "medium";
            // LIGHT and any other weight fall into this branch.
            default -> "light";
        };
    }

    /**
     * Baut den Held-Stack. Der {@code rng} waehlt nur die Nah-Haltbarkeit
     * innerhalb der Klassen-Spanne; die Nahkampf-Statwerte werden per
     * {@link ItemAttributeModifiers} gesetzt.
     */
    public static ItemStack create(BlockState state, PhysikRules.ThrowClass tc, int modelIdx, int sndIdx, RandomSource rng) {
        ItemStack s = new ItemStack(B7Physik.HELD.get());
        s.set(B7Physik.HELD_BLOCK.get(), state);
        s.set(B7Physik.HELD_INFO.get(), new HeldData.Info(tc.id(), modelIdx, sndIdx));
        // Name = Block-Name, Modell nach Gewichtsklasse.
        s.set(DataComponents.ITEM_NAME, state.getBlock().getName());
        s.set(DataComponents.ITEM_MODEL, B7Physik.id("held_" + weightName(tc.weight())));
        // Nahkampf-Haltbarkeit zufaellig im Klassen-Bereich.
        int mi = tc.meleeHitsMin();
        // The maximum is drawn inclusively from the class range; for example, hits 3..6 gives 3 +
        // nextInt(4), so 3 to 6. If max is not above min, min is used.
        int mx = tc.meleeHitsMax() > tc.meleeHitsMin() ? tc.meleeHitsMin() + rng.nextInt(tc.meleeHitsMax() - tc.meleeHitsMin() + 1) : tc.meleeHitsMin();
        // The result equals the drawn value, floored at 1 so the stack always has durability.
        s.set(DataComponents.MAX_DAMAGE, Math.max(1, mi + (mx - mi)));
        s.set(DataComponents.DAMAGE, 0);
        s.set(DataComponents.MAX_STACK_SIZE, 1);
        // Nahkampf ueber AttributeModifiers; der Schaden wird auf MELEE_CAP
        // gedeckelt (ohne Konfiguration auf 2.4).
        ItemAttributeModifiers.Builder ab = ItemAttributeModifiers.builder();
        double dmg = tc.meleeDamage();
        // If reading the config throws, the cap falls back to 2.4. For example, a catalog value of
        // 3.0 is capped to 2.4, which gives a modifier of +1.4.
        try { dmg = Math.min(dmg, PhysikConfig.MELEE_CAP.get()); } catch (RuntimeException ignored) { dmg = Math.min(dmg, 2.4); }
        // Basis-Attack-Damage ist 1 — der Modifier addiert die Differenz,
        // sodass der Endwert dem Katalogwert gleicht.
        ab.add(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, Math.max(0, dmg - 1), AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        // Basis ist 4.0 → meleeSpeed wird als absoluter Endwert kalibriert.
        ab.add(Attributes.ATTACK_SPEED,
                new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, tc.meleeSpeed() - 4.0, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        // Tragelast: mittlere und schwere Bloecke bremsen den Tragenden.
        double slow = 0;
        // If the config cannot be read, slow stays 0 and no movement modifier is added.
        try {
            slow = switch (tc.weight()) {
                case HEAVY -> PhysikConfig.CARRY_SLOW_HEAVY.get();
                case MEDIUM -> PhysikConfig.CARRY_SLOW_MEDIUM.get();
                default -> 0;
            };
        } catch (RuntimeException ignored) { }
        // ADD_MULTIPLIED_TOTAL with -slow scales the final speed; for example, slow 0.2 gives
        // ×0.8. HAND applies it in either hand.
        if (slow > 0) {
            ab.add(Attributes.MOVEMENT_SPEED,
                    new AttributeModifier(B7Physik.id("carry_slow"), -slow, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                    EquipmentSlotGroup.HAND);
        }
        s.set(DataComponents.ATTRIBUTE_MODIFIERS, ab.build());
        return s;
    }
}
