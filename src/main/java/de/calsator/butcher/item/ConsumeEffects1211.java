/*
 * Food and drink items with consume effects. teleportRandomly tries random spots around a living
 * entity on the server and moves it to the first spot that works, then raises a teleport game
 * event and plays a sound. TeleportingFood runs it after the normal eating result. Drink only
 * swaps in drinking animation and sounds.
 */
package de.calsator.butcher.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

public final class ConsumeEffects1211
{

    private ConsumeEffects1211()
    {
    }

    public static void teleportRandomly(final Level level, final LivingEntity entity)
    {
        // On the client nothing happens; the server level also supplies the logical height used to
        // bound y.
        if (!(level instanceof final ServerLevel serverLevel))
        {
            return;
        }

        final float maxRange = 16.0f;

        // Up to 16 attempts to find a valid random teleport destination
        for (int index = 0; index < maxRange; ++index)
        {
            // Each offset is (random - 0.5) * 16, between -8 and 8 blocks; y is clamped to the
            // build range, so a minimum of -64 and a logical height of 384 give -64 to 319.
            final double x = entity.getX() + (entity.getRandom().nextDouble() - 0.5D) * maxRange;
            double y = Mth.clamp(entity.getY() + (entity.getRandom().nextDouble() - 0.5D) * maxRange, level.getMinBuildHeight(), level.getMinBuildHeight() + serverLevel.getLogicalHeight() - 1);
            final double z = entity.getZ() + (entity.getRandom().nextDouble() - 0.5D) * maxRange;

            if (entity.isPassenger())
            {
                entity.stopRiding();
            }

            // Captured before moving so the game event is raised where the entity left from.
            final Vec3 startPos = entity.position();
            // A false result leaves the entity in place and the loop tries another point.
            if (entity.randomTeleport(x, y, z, true))
            {
                level.gameEvent(GameEvent.TELEPORT, startPos, GameEvent.Context.of(entity));

                // Players get the chorus fruit sound as a player sound, others the fox sound as
                // neutral, played at the new position.
                final boolean isPlayer = entity instanceof Player;
                final net.minecraft.sounds.SoundEvent sound = isPlayer
                    ? net.minecraft.sounds.SoundEvents.CHORUS_FRUIT_TELEPORT
                    : net.minecraft.sounds.SoundEvents.FOX_TELEPORT;
                final net.minecraft.sounds.SoundSource source = isPlayer
                    ? net.minecraft.sounds.SoundSource.PLAYERS
                    : net.minecraft.sounds.SoundSource.NEUTRAL;
                level.playSound(null, entity.getX(), entity.getY(), entity.getZ(), sound, source, 1.0f, 1.0f);

                // Cleared so the jump is not counted as a fall.
                entity.resetFallDistance();
                if (entity instanceof Player)
                {
                    ((Player)entity).resetCurrentImpulseContext();
                }
                break;
            }
        }
    }

    public static class TeleportingFood extends Item
    {

        public TeleportingFood(final Properties properties)
        {
            super(properties);
        }

        @Override
        public ItemStack finishUsingItem(final ItemStack itemStack, final Level level, final LivingEntity entity)
        {
            // Eating is applied first, then the teleport, and the stack from super is returned.
            final ItemStack stack = super.finishUsingItem(itemStack, level, entity);
            ConsumeEffects1211.teleportRandomly(level, entity);
            return stack;
        }
    }

    public static class Drink extends Item
    {

        public Drink(final Properties properties)
        {
            super(properties);
        }

        @Override
        public net.minecraft.world.item.UseAnim getUseAnimation(final ItemStack stack)
        {
            return net.minecraft.world.item.UseAnim.DRINK;
        }

        @Override
        public net.minecraft.sounds.SoundEvent getEatingSound()
        {
            return net.minecraft.sounds.SoundEvents.GENERIC_DRINK;
        }

        @Override
        public net.minecraft.sounds.SoundEvent getDrinkingSound()
        {
            return net.minecraft.sounds.SoundEvents.GENERIC_DRINK;
        }
    }
}
