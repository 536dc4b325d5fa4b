/*
 * Registers one enchantment and four painting variants through deferred registers under the
 * b7_butcher namespace, adds organ and scrap items to the composter chance map, and gives animal
 * fat a furnace burn time. register(bus) hooks both deferred registers to the given bus and
 * attaches the fuel handler to the global Forge bus. compostables() is a separate call that looks
 * items up through ModItems and writes into shared composter state.
 */
package de.calsator.butcher.core;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Enchantment, painting, compost and fuel registrations.
 */
public final class ModData1201 {

    private ModData1201() {
    }

    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "b7_butcher");

    public static final DeferredRegister<PaintingVariant> PAINTINGS =
            DeferredRegister.create(ForgeRegistries.PAINTING_VARIANTS, "b7_butcher");

    /**
     * An item belongs to this category when the chain m_204114_().m_203656_ called with
     * ModTags.CLEAVERS holds for it, so ButchersTouch applies to whatever items that check
     * accepts.
     */
    public static final EnchantmentCategory CLEAVERS = EnchantmentCategory.create(
            "B7_BUTCHER_CLEAVERS", item -> item.m_204114_().m_203656_(ModTags.CLEAVERS));

    public static final RegistryObject<Enchantment> BUTCHERS_TOUCH =
            ENCHANTMENTS.register("butchers_touch", ButchersTouch::new);

    public static void register(IEventBus bus) {
        ENCHANTMENTS.register(bus);
        PAINTINGS.register(bus);
        // The fuel handler goes on the global Forge bus rather than the passed-in bus, because
        // burn-time events are posted there.
        MinecraftForge.EVENT_BUS.addListener(ModData1201::fuel);
    }

    static {
        // Runs at class load, after PAINTINGS is already set, because its field comes earlier in
        // the file. Sizes are width then height, so butcher_shop is 64 by 32.
        PAINTINGS.register("butcher_shop", () -> new PaintingVariant(64, 32));
        PAINTINGS.register("cow_cuts", () -> new PaintingVariant(32, 32));
        PAINTINGS.register("menu_board", () -> new PaintingVariant(32, 48));
        PAINTINGS.register("pig_cuts", () -> new PaintingVariant(32, 32));
    }

    // items composted with a chance of 0.65
    private static final String[] COMPOST_065 = {
            "heart", "rotten_heart", "liver", "rotten_liver", "kidney", "rotten_kidney",
            "lungs", "rotten_lungs", "stomach", "rotten_stomach",
            "intestines", "rotten_intestines",
            "enderman_heart", "enderman_liver", "enderman_kidney", "enderman_lungs",
            "enderman_stomach", "enderman_intestines",
            "frog_heart", "eye",
    };

    public static void compostables() {
        // Ids that resolve to Items.f_41852_ are skipped, so an unknown id leaves the map
        // untouched. Repeated calls only overwrite the same entries with the same chance.
        for (String id : COMPOST_065) {
            Item item = ModItems.get(id);
            if (item != Items.f_41852_) {
                ComposterBlock.f_51914_.put(item, 0.65f);
            }
        }
        // Meat scraps get a lower chance, 0.5, than the organs above.
        Item scraps = ModItems.get("meat_scraps");
        if (scraps != Items.f_41852_) {
            ComposterBlock.f_51914_.put(scraps, 0.5f);
        }
    }

    // animal fat: a decent fuel
    private static void fuel(FurnaceFuelBurnTimeEvent event) {
        // Only a stack that passes m_150930_ against the animal_fat item is changed, and every
        // other stack keeps the burn time the event already carries. The 800 ticks are 40 seconds.
        if (event.getItemStack().m_150930_(ModItems.get("animal_fat"))) {
            event.setBurnTime(800);
        }
    }

    /**
     * A rare enchantment, limited to the CLEAVERS category and checked only in the main hand slot.
     */
    static final class ButchersTouch extends Enchantment {

        ButchersTouch() {
            super(Rarity.RARE, CLEAVERS, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
        }

        @Override
        public int m_6586_() {
            return 3;
        }

        @Override
        public int m_6183_(int level) {
            // Grows by 10 per level starting from 12: level 1 gives 12 and level 3 gives 32.
            return 12 + (level - 1) * 10;
        }

        @Override
        public int m_6175_(int level) {
            // Sits 48 above the value from m_6183_ at every level: level 1 gives 60 and level 3
            // gives 80.
            return 60 + (level - 1) * 10;
        }
    }
}
