/*
 * Replaces the attribute modifiers that ItemStack.forEachModifier reads from its component with
 * the result of Attribute.berechnet for that stack.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import de.calsator.neofab.Attribute;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Attribut-Modifikatoren eines Stapels (NeoForge {@code ItemAttributeModifierEvent}): bevor sie auf
 * das Wesen wirken, das ihn haelt, duerfen die Zuhoerer sie aendern.
 */
@Mixin(ItemStack.class)
public abstract class AttributMixin {

    /**
     * Wraps the value returned by every getOrDefault call inside forEachModifier, before the
     * method walks it.
     */
    @ModifyExpressionValue(method = "forEachModifier", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;getOrDefault(Lnet/minecraft/core/component/DataComponentType;Ljava/lang/Object;)Ljava/lang/Object;"))
    private Object neofab$modifikatoren(Object original) {
        // The double cast through Object lets the mixin pass itself as the ItemStack it is merged
        // into. The original value is cast to ItemAttributeModifiers.
        return Attribute.berechnet((ItemStack) (Object) this, (ItemAttributeModifiers) original);
    }
}
