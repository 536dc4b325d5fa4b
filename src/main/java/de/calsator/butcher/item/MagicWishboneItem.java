/*
 * Turns a right-click into a one-shot random wish. On the server the stack loses one item, a sound
 * and enchant particles play, and a roll from 0 to 13 picks the outcome in fire, which then shows
 * that roll's translated overlay message. Rolls 0 to 6 give items, experience or buffs, and 7 to
 * 12 bring lightning, mobs, an explosion or debuffs. The client side only reports success.
 */
package de.calsator.butcher.item;

import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.util.Advance;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The magic wishbone. Using it consumes it and rolls one of fourteen outcomes:
 * rewards for the low rolls, consequences for the higher ones, gold otherwise.
 */
public class MagicWishboneItem extends Item {
    public MagicWishboneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server consumes the item and rolls, so each use rolls once and the client
        // cannot pick an outcome of its own.
        if (level instanceof ServerLevel server) {
            stack.consume(1, player);
            server.playSound(null, player.blockPosition(), ModSounds.MAGIC_WISHBONE.get(),
                    SoundSource.PLAYERS, 1.0f, 1.0f);
            server.sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 1.0, player.getZ(),
                    60, 0.8, 0.8, 0.8, 0.5);
            // nextInt(14) yields 0 to 13, and the switch has cases only up to 12, so a roll of 13
            // alone reaches the default gold payout of 4 + nextInt(8), which is 4 to 11 ingots, a
            // 1 in 14 chance.
            fire(server, player, server.getRandom().nextInt(14));
            Advance.award(player, "careful_what_you_wish_for");
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Whatever does not fit in the inventory is dropped at the player rather than discarded.
     */
    private static void give(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false, Prediction.SERVER_ONLY);
        }
    }

    private static void fire(ServerLevel level, Player player, int roll) {
        RandomSource random = level.getRandom();
        BlockPos pos = player.blockPosition();
        // The message key is built from the roll number, so every roll from 0 to 13 needs a
        // matching translation entry.
        String name = "wish.b7_butcher." + roll;
        switch (roll) {
            // 2 + nextInt(5) gives 2 to 6 diamonds; the emerald roll below gives 8 + nextInt(17),
            // which is 8 to 24.
            case 0 -> give(player, new ItemStack(Items.DIAMOND, 2 + random.nextInt(5)));
            case 1 -> give(player, new ItemStack(Items.EMERALD, 8 + random.nextInt(17)));
            case 2 -> {
                for (int i = 0; i < 12; i++) {
                    // Twelve orbs worth 10 each, 120 experience points in all, spawned half a
                    // block above the player's feet.
                    level.addFreshEntity(new ExperienceOrb(level, player.getX(), player.getY() + 0.5, player.getZ(), 10));
                }
            }
            case 3 -> {
                player.heal(40.0f);
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 600, 1));
                // Absorption amplifier 3 is level IV, lasting 2400 ticks, which is two minutes at
                // 20 ticks per second.
                player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 2400, 3));
            }
            case 4 -> give(player, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE));
            case 5 -> {
                player.addEffect(new MobEffectInstance(MobEffects.HASTE, 6000, 1));
                player.addEffect(new MobEffectInstance(MobEffects.SPEED, 6000, 1));
                player.addEffect(new MobEffectInstance(MobEffects.LUCK, 6000, 2));
            }
            case 6 -> give(player, new ItemStack(Items.NETHERITE_SCRAP, 1 + random.nextInt(2)));
            // --- consequence band ---
            case 7 -> {
                for (int i = 0; i < 3; i++) {
                    LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
                    if (bolt != null) {
                        // Each bolt lands on a random column up to 4 blocks away on x and z at the
                        // player's block height, since nextInt(9) - 4 yields -4 to 4.
                        bolt.snapTo(Vec3.atBottomCenterOf(pos.offset(random.nextInt(9) - 4, 0, random.nextInt(9) - 4)));
                        level.addFreshEntity(bolt);
                    }
                }
            }
            case 8 -> {
                for (int i = 0; i < 4; i++) {
                    Mob zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.TRIGGERED);
                    if (zombie != null) {
                        // Zombies spawn up to 3 blocks away on each axis, centred on a block by
                        // the +0.5, with a random yaw of 0 to 360 degrees.
                        zombie.snapTo(pos.getX() + random.nextInt(7) - 3 + 0.5, pos.getY(),
                                pos.getZ() + random.nextInt(7) - 3 + 0.5, random.nextFloat() * 360f, 0f);
                        level.addFreshEntity(zombie);
                    }
                }
            }
            case 9 -> level.explode(null, player.getX(), player.getY(), player.getZ(), 2.5f,
                    Level.ExplosionInteraction.NONE); // a small bang that breaks no blocks
            case 10 -> {
                player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 140, 1));
            }
            case 11 -> {
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 300, 0));
                player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 600, 2));
                player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 600, 2));
            }
            case 12 -> {
                for (int i = 0; i < 5; i++) {
                    Mob silverfish = EntityTypes.SILVERFISH.create(level, EntitySpawnReason.TRIGGERED);
                    if (silverfish != null) {
                        // Gaussian offsets cluster the silverfish around the player's exact
                        // position rather than on block centres.
                        silverfish.snapTo(player.getX() + random.nextGaussian(), player.getY(),
                                player.getZ() + random.nextGaussian(), 0f, 0f);
                        level.addFreshEntity(silverfish);
                    }
                }
            }
            // Anything else: a few gold ingots.
            default -> give(player, new ItemStack(Items.GOLD_INGOT, 4 + random.nextInt(8)));
        }
        // Sent after every outcome, consequences included, since it follows the switch.
        player.sendOverlayMessage(Component.translatable(name));
    }
}
