package de.calsator.butcher.item;

import de.calsator.butcher.core.ModComponents;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.util.Advance;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The frog balloon. Using it inflates it; while inflated and held it grants
 * Slow Falling until the air runs out. Using it again while inflated lets the
 * air out and pushes the player forward and up.
 */
public class FrogBalloonItem extends Item {
    /** Ticks of float per inflation. */
    public static final int FULL_AIR = 600;

    public FrogBalloonItem(Properties properties) {
        super(properties);
    }

    /**
     * A missing component and a value of 0 both mean deflated.
     */
    public static boolean inflated(ItemStack stack) {
        Integer air = stack.get(ModComponents.BALLOON_AIR.get());
        return air != null && air > 0;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            if (inflated(stack)) {
                // Deflate by hand: a push along the look direction and upward.
                stack.remove(ModComponents.BALLOON_AIR.get());
                level.playSound(null, player.blockPosition(), ModSounds.BALLOON_DEFLATE.get(),
                        SoundSource.PLAYERS, 1.0f, 1.0f);
                Vec3 look = player.getLookAngle();
                player.push(look.x * 0.6, 0.7, look.z * 0.6);
                // Flags the server-side push to be sent to the client, which moves the player.
                player.syncVelocity = true;
                // Clears fall distance built up before the launch so landing does not count it.
                player.resetFallDistance();
            } else {
                // 600 ticks is 30 seconds at 20 ticks per second.
                stack.set(ModComponents.BALLOON_AIR.get(), FULL_AIR);
                level.playSound(null, player.blockPosition(), ModSounds.BALLOON_INFLATE.get(),
                        SoundSource.PLAYERS, 1.0f, 1.0f);
                Advance.award(player, "breathless");
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
        // Compared by identity, so only the exact stack in the main hand or off hand drains.
        // Balloons elsewhere in the inventory keep their air.
        if (!(entity instanceof LivingEntity living) || !inflated(stack)
                || (living.getMainHandItem() != stack && living.getOffhandItem() != stack)) {
            return; // only a balloon in hand floats the wielder
        }
        // Air drops by one per tick while held. A full 600 gives 599 ticks of Slow Falling, and
        // the 600th tick deflates it.
        int air = stack.getOrDefault(ModComponents.BALLOON_AIR.get(), 0) - 1;
        if (air <= 0) {
            stack.remove(ModComponents.BALLOON_AIR.get());
            level.playSound(null, entity.blockPosition(), ModSounds.BALLOON_DEFLATE.get(),
                    SoundSource.PLAYERS, 0.8f, 1.3f);
            return;
        }
        stack.set(ModComponents.BALLOON_AIR.get(), air);
        // A 10-tick effect renewed every tick, so Slow Falling ends within half a second of
        // letting go. Ambient, with no particles, icon shown.
        living.addEffect(new MobEffectInstance(
                MobEffects.SLOW_FALLING, 10, 0, true, false, true));
    }

    // Never shows the enchantment glint.
    @Override
    public boolean isFoil(ItemStack stack) {
        return false;
    }
}
