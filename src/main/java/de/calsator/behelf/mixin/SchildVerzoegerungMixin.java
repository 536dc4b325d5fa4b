/*
 * Mixin into LivingEntity that changes how long isBlocking waits before a raised shield counts,
 * taking the delay from the shield's own values when the item in use is a SchildItem.
 */
package de.calsator.behelf.mixin;

import de.calsator.behelf.item.SchildItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(LivingEntity.class)
public abstract class SchildVerzoegerungMixin {

    /**
     * Mirrors the entity's current use item so the injected method can see what is being held up.
     */
    @Shadow
    protected ItemStack useItem;

    // Ersetzt die feste Blockverzögerung von 5 Ticks durch die Verzögerung des Schilds (Sekunden -> Ticks)
    @ModifyConstant(method = "isBlocking()Z", constant = @Constant(intValue = 5), require = 1, allow = 1)
    private int b7behelf$blockDelayTicks(int i) {
        if (this.useItem.getItem() instanceof SchildItem schild) {
            // For example, 0.3 seconds times 20 gives 6.0 and rounds to 6 ticks.
            return Math.round(schild.werte().blockVerzoegerung() * 20.0F);
        }
        // Any other item keeps the unchanged constant.
        return i;
    }
}
