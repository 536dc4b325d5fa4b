package de.calsator.behelf.mixin;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.port201.DataComponentType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stoffreste ohne Herkunftsdaten: Ein Herkunfts-Write auf ein Item mit dem Tag
 * {@code b7_core:cloth_scraps} wird verworfen und eine vorhandene Herkunft
 * stattdessen entfernt.
 */
@Mixin(value = DataComponentType.class, remap = false)
abstract class ClothScrapsHerkunftMixin {

    @Unique private static final ResourceLocation b7Behelf$clothScraps =
            new ResourceLocation("b7_core", "cloth_scraps");

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Inject(method = "set(Lnet/minecraft/world/item/ItemStack;Ljava/lang/Object;)Ljava/lang/Object;",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void b7Behelf$omitClothOrigin(ItemStack stack, Object value,
                                           CallbackInfoReturnable<Object> cir) {
        // Empty or null stacks never carry origin data, so their writes pass through unchanged.
        if (stack == null || stack.m_41619_()) return;
        // The tag check runs for every component type, before the identity check below.
        if (stack.m_204131_().noneMatch(tag -> tag.f_203868_().equals(b7Behelf$clothScraps))) return;
        // Nur den Herkunfts-Write unterdrücken — andere Writes (und jeder Verkehr
        // anderer Component-Types) bleiben unberührt.
        if ((Object) this != B7Behelf.HERKUNFT) return;
        // The write is cancelled at HEAD, so the original set body never runs. Whatever remove
        // returns becomes the result of set.
        cir.setReturnValue(B7Behelf.HERKUNFT.remove(stack));
    }
}
