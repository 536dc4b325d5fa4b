/*
 * A spray weapon whose charge is stored as a data component on the stack, starting at 100. `use`
 * starts a held use only while charge remains. The game then calls `onUseTick` on each held tick,
 * and the server side forwards to `spruehen` with the number of elapsed ticks. `spruehen` takes
 * one unit of charge per tick and emits particles. Every 6 ticks it plays a hiss, and every 8
 * ticks it places a fog cloud and reports noise just before the first obstacle in view. The
 * tooltip reads the same component to show the charge left.
 */
package de.calsator.behelf.item;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.BehelfConfig;
import de.calsator.behelf.Werte;
import de.calsator.behelf.entity.NebelEntity;
import de.calsator.behelf.server.Laerm;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Feuerlöscher: Waffe mit Füllstand. Gedrückt halten = sprühen; jeder Tick verbraucht
 * eine Füllung, in regelmäßigen Abständen entsteht im Blickfeld eine Nebelwolke
 * (NebelEntity) und es wird Lärm gemeldet.
 */
public class FeuerloescherItem extends WaffeItem {

    public FeuerloescherItem(Item.Properties props, Werte.Waffe werte) {
        // Every new stack starts with a `FUELLUNG` component of 100, and `fuellung`, `spruehen`
        // and the tooltip all read or write this one component.
        super(props.component(B7Behelf.FUELLUNG.get(), 100), werte);
    }

    /**
     * A stack without the component counts as 0, so `use` refuses it like an empty extinguisher.
     */
    public static int fuellung(ItemStack stack) {
        Integer value = stack.get(B7Behelf.FUELLUNG.get());
        return value == null ? 0 : value;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Checking before `startUsingItem` keeps an empty extinguisher from entering the hold
        // state at all; the fail sound is played only on the server.
        if (fuellung(player.getItemInHand(hand)) <= 0) {
            if (!level.isClientSide()) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.DISPENSER_FAIL, SoundSource.PLAYERS, 0.6f, 1.4f);
            }
            return InteractionResult.FAIL;
        }
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // The long duration keeps the use running until the player lets go, and `onUseTick`
        // subtracts from this same 72000 to get the elapsed ticks.
        return 72000;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (level instanceof ServerLevel server) {
            // `remainingUseDuration` counts down from 72000, so for example a remaining value of
            // 71992 gives 8 elapsed ticks, which triggers both the fog branch and not the sound
            // branch.
            spruehen(server, entity, stack, 72000 - remainingUseDuration);
        }
    }

    /**
     * Returns false after stopping the use when the charge is empty, true after a spray tick; it
     * is public and static, so a caller can drive it with its own tick count.
     */
    public static boolean spruehen(ServerLevel level, LivingEntity user, ItemStack stack, int verbrauchtTicks) {
        int fuellung = fuellung(stack);
        if (fuellung <= 0) {
            // Ending the use here stops further `onUseTick` calls once the charge runs out
            // mid-spray.
            user.stopUsingItem();
            level.playSound(null, user.getX(), user.getY(), user.getZ(),
                    SoundEvents.DISPENSER_FAIL, SoundSource.PLAYERS, 0.5f, 1.6f);
            return false;
        }
        // One unit per tick is taken before any effect, so a full charge of 100 gives 100 ticks of
        // spraying.
        stack.set(B7Behelf.FUELLUNG.get(), fuellung - 1);

        Vec3 auge = user.getEyePosition();
        Vec3 blick = user.getLookAngle();
        // The nozzle point sits 0.6 blocks ahead of the eyes along the look direction and 0.25
        // blocks lower.
        Vec3 duese = auge.add(blick.scale(0.6)).add(0.0, -0.25, 0.0);
        for (int i = 0; i < 5; i++) {
            // Random offsets of up to ±0.175 sideways and ±0.125 vertically are added to the unit
            // look vector, which is then renormalised and scaled to a speed between 0.45 and 0.8.
            Vec3 streuung = blick.add(
                            (level.getRandom().nextDouble() - 0.5) * 0.35,
                            (level.getRandom().nextDouble() - 0.5) * 0.25,
                            (level.getRandom().nextDouble() - 0.5) * 0.35)
                    .normalize()
                    .scale(0.45 + level.getRandom().nextDouble() * 0.35);
            // With a count of 0, `sendParticles` treats the offset as a direction and the last
            // argument as speed, so each particle flies along its own `streuung`; even indices
            // give 3 cloud and odd ones 2 smoke particles.
            level.sendParticles(i % 2 == 0 ? ParticleTypes.CLOUD : ParticleTypes.WHITE_SMOKE,
                    duese.x, duese.y, duese.z, 0, streuung.x, streuung.y, streuung.z, 1.0);
        }
        // Elapsed ticks 0, 6, 12 and so on play the hiss, so the sound does not restart on every
        // tick.
        if (verbrauchtTicks % 6 == 0) {
            level.playSound(null, duese.x, duese.y, duese.z, SoundEvents.FIRE_EXTINGUISH,
                    SoundSource.PLAYERS, 0.5f, 1.6f);
        }
        // Nebelwolke alle 8 Ticks kurz vor dem ersten Hindernis im Blickfeld (max. 4 Blöcke).
        if (verbrauchtTicks % 8 == 0) {
            // The ray runs 4 blocks from the eyes along the look direction, stops at block
            // collision shapes and ignores fluids; on a miss, its location is the ray's end point.
            HitResult treffer = level.clip(new ClipContext(auge, auge.add(blick.scale(4.0)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, user));
            // Backing off 0.4 along the look direction keeps the cloud and the noise source in
            // front of the hit surface instead of inside the block.
            Vec3 hinter = treffer.getLocation().subtract(blick.scale(0.4));
            NebelEntity.an(level, hinter, user, BehelfConfig.get(BehelfConfig.NEBEL_TICKS, 120));
            // Das Sprühen ist als Lärm wahrnehmbar.
            Laerm.emit(level, hinter, 0.5, 12.0, 30);
        }
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // Shows the current charge from the component, then the spray hint, then the lines added
        // by the superclass.
        tooltip.accept(Component.translatable("tooltip.b7_behelf.fuellung", fuellung(stack)).withStyle(ChatFormatting.AQUA));
        tooltip.accept(Component.translatable("tooltip.b7_behelf.spruehen").withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, display, tooltip, flag);
    }
}
