// Stand-in for b7_arsenal: de.morau.b7arsenal.core.gun.GunStacks (gun state stored on an item stack).
package de.morau.b7arsenal.core.gun;

import de.morau.b7arsenal.core.data.Defs;
import de.morau.b7arsenal.core.data.GunDef;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class GunStacks {
    private GunStacks() {}

    public static boolean isGun(ItemStack stack) { return Defs.gun(stack) != null; }

    public static GunState state(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return GunState.EMPTY;
        CompoundTag tag = data.copyTag();
        return new GunState(tag.getIntOr("b7_arsenal_ammo", 0), tag.getBooleanOr("b7_arsenal_chambered", false));
    }

    public static void setState(ItemStack stack, GunState state) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putInt("b7_arsenal_ammo", state.ammo());
        tag.putBoolean("b7_arsenal_chambered", state.chambered());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static int capacity(ItemStack stack, GunDef gun) { return gun.capacity; }
}
