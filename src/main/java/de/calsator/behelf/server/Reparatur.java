/*
 * Applies the lasting effects of a repair stored in a stack's Zustand component, and hands out
 * salvage when a repaired item breaks. init registers two event listeners. onAttributes runs
 * whenever a stack's attribute modifiers are built and reads the nail and grip flags from the
 * component. onBreak chooses the loot from the broken item's Werte.flicken() material and passes
 * each item to give, which drops what the inventory cannot take.
 */
package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Werte;
import de.calsator.behelf.Zustand;
import de.calsator.behelf.item.SchildItem;
import de.calsator.behelf.item.WaffeItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.ItemAttributeModifierEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerDestroyItemEvent;

/** Folgen einer Flickung: Nägel geben +5% Schaden, ein Klebeband-Griff +5%
 *  Angriffstempo; beim Zerbrechen fallen Teile des Flickmaterials ab. */
public final class Reparatur {

    private Reparatur() {}

    /**
     * Fixed ids name the two modifiers that onAttributes attaches to any stack carrying the
     * matching flag.
     */
    static final Identifier NAEGEL = B7Behelf.id("naegel_schaden");
    static final Identifier GRIFF = B7Behelf.id("griff_tempo");

    /**
     * Until this has run, neither listener exists, so no bonus or salvage happens.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(ItemAttributeModifierEvent.class, Reparatur::onAttributes);
        NeoForge.EVENT_BUS.addListener(PlayerDestroyItemEvent.class, Reparatur::onBreak);
    }

    private static void onAttributes(ItemAttributeModifierEvent e) {
        ItemStack stack = e.getItemStack();
        // Stacks without the ZUSTAND component are left alone, so Zustand.of is only read on
        // stacks that carry one.
        if (!stack.has(B7Behelf.ZUSTAND.get())) return;
        Zustand z = Zustand.of(stack);
        if (z.naegel()) {
            // ADD_MULTIPLIED_TOTAL scales the final damage by (1 + amount), and only in the main
            // hand; with an amount of 0.05, a total of 6 becomes 6.3.
            e.addModifier(Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(NAEGEL, Werte.NAEGEL_SCHADEN, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                    EquipmentSlotGroup.MAINHAND);
        }
        if (z.griff()) {
            e.addModifier(Attributes.ATTACK_SPEED,
                    new AttributeModifier(GRIFF, Werte.GRIFF_TEMPO, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                    EquipmentSlotGroup.MAINHAND);
        }
    }

    /** Zerbricht eine Waffe oder ein Schild, bekommt der Spieler je nach
     *  Flickmaterial (Holz oder Metall) einen Teil davon zurück. */
    private static void onBreak(PlayerDestroyItemEvent e) {
        // Only server players continue, so salvage is handed out on the server side only.
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        ItemStack orig = e.getOriginal();
        String flick;
        // The material comes from the item type's Werte, not from the stack's repair state; any
        // other item leaves without loot or sound.
        if (orig.getItem() instanceof WaffeItem w) flick = w.werte().flicken();
        else if (orig.getItem() instanceof SchildItem sh) flick = sh.werte().flicken();
        else return;
        boolean schild = orig.getItem() instanceof SchildItem;
        RandomSource r = sp.getRandom();
        if ("holz".equals(flick)) {
            // nextInt(n) yields 0..n-1, so a weapon gives 1–2 sticks and a shield 1–3.
            give(sp, "minecraft:stick", 1 + r.nextInt(schild ? 3 : 2));
            // Shields add 0–1 planks; a roll of 0 is skipped inside give.
            if (schild) give(sp, "minecraft:oak_planks", r.nextInt(2));
            // A stack that had nails attached always returns 1–2 nails; otherwise there is a
            // one-in-three chance.
            if (Zustand.of(orig).naegel() || r.nextInt(3) == 0) {
                give(sp, "b7_behelf:naegel", 1 + r.nextInt(2));
            }
        } else if ("metall".equals(flick)) {
            // Shields give 1–2 scrap and weapons 0–1; a screw follows on a one-in-two roll.
            give(sp, "b7_core:metal_scrap", schild ? 1 + r.nextInt(2) : r.nextInt(2));
            if (r.nextInt(2) == 0) give(sp, "b7_behelf:schrauben", 1);
        }
        // Any material except holz gets the chain sound, including one that matched neither
        // branch; the null player means the breaking player hears it too.
        sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                "holz".equals(flick) ? SoundEvents.WOOD_BREAK : SoundEvents.CHAIN_BREAK,
                SoundSource.PLAYERS, 0.8F, 0.9F);
    }

    /**
     * Counts of zero or less and ids missing from the item registry give nothing, so loot from an
     * absent mod is skipped silently.
     */
    static void give(ServerPlayer sp, String id, int n) {
        if (n <= 0) return;
        Item i = BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElse(null);
        if (i == null) return;
        ItemStack s = new ItemStack(i, n);
        // When the inventory cannot take the whole stack, it is dropped at the player instead.
        if (!sp.getInventory().add(s)) sp.drop(s, false, Prediction.SERVER_ONLY);
    }
}
