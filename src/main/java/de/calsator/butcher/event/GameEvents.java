/*
 * Server-side game event handlers that turn player kills of known species into carcasses and add
 * extra loot. Killing a non-boss mob replaces its tagged drops with a carcass item. A boss killed
 * with a boss-grade cleaver instead gets a carcass block placed on the ground beneath it. Both
 * paths resolve a Species from the entity type id plus the EntityVariants key. Further handlers
 * slow players carrying carcasses, grant set bonuses for full armour sets, stop pillagers from
 * targeting disguised players, give a handbook once per player, and let a water cauldron clean an
 * apron.
 */
package de.calsator.butcher.event;

import de.calsator.butcher.B7Butcher;
import de.calsator.butcher.B7Config;
import de.calsator.butcher.block.CarcassBlock;
import de.calsator.butcher.core.ModEffects;
import de.calsator.butcher.core.ModItems;
import de.calsator.butcher.item.ApronHelper;
import de.calsator.butcher.item.ButcherTools;
import de.calsator.butcher.item.CarcassItem;
import de.calsator.butcher.species.Species;
import de.calsator.butcher.species.SpeciesRegistry;
import de.calsator.butcher.species.ToolKind;
import de.calsator.butcher.util.Advance;
import de.calsator.butcher.util.Compat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.bus.api.SubscribeEvent;
import de.calsator.neofab.fml.common.EventBusSubscriber;
import de.calsator.neofab.neoforge.event.entity.living.LivingChangeTargetEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingDeathEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingDropsEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerInteractEvent;
import de.calsator.neofab.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "b7_butcher")
public final class GameEvents {

    /** Mob drops removed when a carcass drops instead. */
    public static final TagKey<Item> REPLACED_BY_CARCASS = TagKey.create(
            Registries.ITEM, B7Butcher.id("replaced_by_carcass"));

    private GameEvents() {}

    private static Species speciesOf(LivingEntity entity) {
        // Passes the full namespaced id, for example "minecraft:horse", and the variant key, which
        // may be null.
        return SpeciesRegistry.forEntity(
                BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString(),
                EntityVariants.keyOf(entity));
    }

    private static boolean killedWithCleaver(Player player) {
        // Only the main-hand item is checked, so a cleaver held in the off hand does not count.
        return ButcherTools.kindOf(player.getMainHandItem()) == ToolKind.CLEAVER;
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity dead = event.getEntity();
        if (!(dead.level() instanceof ServerLevel level)) return;
        // getEntity is the responsible entity, so a projectile shot by a player still counts as
        // that player's kill.
        if (!(event.getSource().getEntity() instanceof Player killer)) return;

        // Only the path is compared below; the namespace is not checked.
        String path = BuiltInRegistries.ENTITY_TYPE.getKey(dead.getType()).getPath();
        boolean cleaver = killedWithCleaver(killer);
        switch (path) {
            case "stray" -> {
                // nextInt(2) returns 0 or 1, so 1 or 2 bones drop.
                if (cleaver) addDrop(event, new ItemStack(ModItems.get("icy_bone"), 1 + level.getRandom().nextInt(2)));
            }
            case "wither_skeleton" -> {
                if (cleaver) addDrop(event, new ItemStack(ModItems.get("wither_bone"), 1 + level.getRandom().nextInt(2)));
            }
            // Costume drops need no cleaver, unlike the bone drops above.
            case "pillager", "vindicator", "evoker", "witch", "piglin_brute" ->
                costumeDrop(event, path, level);
            default -> {}
        }

        Species species = speciesOf(dead);
        // Bosses are left to onDeath; returning here keeps the mob's normal drops unchanged.
        if (species == null || species.boss || !B7Config.speciesEnabled(species.id)) return;
        if (B7Config.ONLY_CLEAVERS_DROP_CARCASSES.get() && !cleaver) return;
        event.getDrops().removeIf(e -> e.getItem().is(REPLACED_BY_CARCASS));

        CarcassBlock block = CarcassBlock.of(species);
        ItemStack drop = new ItemStack(block.asItem());
        // Species that do not bleed get an item whose block state starts at STAGE 2 instead of the
        // block's default.
        if (!species.bleeds) {
            drop.set(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY
                    .with(CarcassBlock.STAGE, 2));
        }
        addDrop(event, drop);
        Compat.claimCarcass(dead);
        Advance.award(killer, "the_chosen_one");
    }

    private static void addDrop(LivingDropsEvent event, ItemStack stack) {
        LivingEntity dead = event.getEntity();
        // The drop spawns 0.3 blocks above the entity's feet.
        ItemEntity drop = new ItemEntity(dead.level(), dead.getX(), dead.getY() + 0.3, dead.getZ(), stack);
        drop.setDefaultPickUpDelay();
        event.getDrops().add(drop);
    }

    private static void costumeDrop(LivingDropsEvent event, String path, ServerLevel level) {
        // When costume drops are disabled the method returns before rolling. Otherwise nextFloat
        // is in [0, 1), so a drop happens with roughly 8% chance.
        if (!B7Config.COSTUME_DROPS.get() || level.getRandom().nextFloat() > 0.08f) return;
        String base = switch (path) {
            case "pillager" -> "pillager_outfit";
            case "vindicator" -> "vindicator_outfit";
            case "evoker" -> "evoker_outfit";
            case "witch" -> "witch_outfit";
            // The only other path onDrops passes here is "piglin_brute".
            default -> "brute_armor";
        };
        String[] slots = {"helmet", "chestplate", "leggings", "boots"};
        // Each of the four slots is equally likely; for a witch, index 2 gives
        // "witch_outfit_leggings".
        Item item = ModItems.get(base + "_" + slots[level.getRandom().nextInt(slots.length)]);
        // An id that resolves to AIR adds nothing.
        if (item != net.minecraft.world.item.Items.AIR) addDrop(event, new ItemStack(item));
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (!(dead.level() instanceof ServerLevel level)) return;
        if (!(event.getSource().getEntity() instanceof Player killer)) return;
        Species species = speciesOf(dead);
        if (species == null || !species.boss || !B7Config.BOSS_CARCASSES.get()
                || !B7Config.speciesEnabled(species.id)) return;
        ItemStack weapon = killer.getMainHandItem();
        // The kill only counts when the main-hand item is a cleaver and is also boss-grade.
        if (ButcherTools.kindOf(weapon) != ToolKind.CLEAVER || !ButcherTools.isBossGrade(weapon)) return;

        BlockPos at = dead.blockPosition();
        if (species.id.equals("ender_dragon") && level.dimension() == Level.END) {
            // the dragon dies in mid-air; use a fixed spot near the world origin instead
            at = new BlockPos(6, Math.max(at.getY(), 70), 6);
        }
        // Water counts as free space only for the elder guardian.
        BlockPos ground = findGround(level, at, species.id.equals("elder_guardian"));
        // With no ground found, no block is placed and no advancement is given.
        if (ground == null) return;
        // UPDATE_ALL updates neighbours and syncs clients. Facing is a random horizontal direction.
        level.setBlock(ground, CarcassBlock.of(species).defaultBlockState()
                .setValue(CarcassBlock.FACING,
                        net.minecraft.core.Direction.Plane.HORIZONTAL.getRandomDirection(level.getRandom()))
                .setValue(CarcassBlock.STAGE, species.firstStage()), Block.UPDATE_ALL);
        level.playSound(null, ground, SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1f, 0.5f);
        Advance.award(killer, "boss_butcher");
    }

    /** Walk down to the first free block above a sturdy floor; water counts
     *  as free when allowWater is set. Returns null when none is found.
     */
    private static BlockPos findGround(ServerLevel level, BlockPos from, boolean allowWater) {
        BlockPos pos = from;
        // The search takes at most 512 steps and stops once pos reaches the minimum build height.
        // For example, starting at y=100 above open air with solid stone topped at y=63, it
        // returns y=64.
        for (int i = 0; i < 512 && pos.getY() > level.getMinY(); i++, pos = pos.below()) {
            BlockState below = level.getBlockState(pos.below());
            BlockState here = level.getBlockState(pos);
            // Replaceable blocks such as short plants count as free, because setBlock later
            // overwrites them.
            boolean space = here.isAir() || here.canBeReplaced() || allowWater && here.is(net.minecraft.world.level.block.Blocks.WATER);
            // Bedrock and end portal blocks are rejected as a floor, so the search continues
            // further down past them.
            if (space && below.isFaceSturdy(level, pos.below(), net.minecraft.core.Direction.UP)
                    && !below.is(net.minecraft.world.level.block.Blocks.BEDROCK)
                    && !below.is(net.minecraft.world.level.block.Blocks.END_PORTAL)) {
                return pos;
            }
        }
        return null;
    }

    // ── weight, costume disguise, exclusive sets ────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Runs once every 20 ticks on the server. The effects last 30 or 40 ticks, longer than
        // that interval, so they stay active without gaps while their condition holds.
        if (player.level().isClientSide() || player.tickCount % 20 != 0) return;

        // Players in creative mode (instabuild) are never slowed.
        if (B7Config.HEAVY_CARCASSES.get() && !player.getAbilities().instabuild) {
            // -1 means no carcass was found. A weight of 0 still applies Slowness at amplifier 0.
            int heaviest = -1;
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                if (player.getInventory().getItem(i).getItem() instanceof CarcassItem ci) {
                    heaviest = Math.max(heaviest, ci.species().size.weight);
                }
            }
            if (heaviest >= 0) {
                // The amplifier equals the heaviest weight, so weight 2 gives Slowness III. The
                // arguments mark the effect as ambient, hide its particles and show its icon.
                player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, heaviest, true, false, true));
            }
        }

        if (fullSet(player, "pillager_outfit")) {
            // onTarget checks this effect to stop pillagers from targeting the player.
            player.addEffect(new MobEffectInstance(ModEffects.DISGUISED, 40, 0, true, false, true));
        }
        if (fullSet(player, "dragon_scale_armor")) {
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 40, 0, true, false, true));
        }
        if (fullSet(player, "turtle_shell_armor") && player.isInWater()) {
            player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 40, 0, true, false, true));
        }
    }

    /** True when every piece of the set is equipped. */
    public static boolean fullSet(Player player, String prefix) {
        // Each slot must hold an item from the b7_butcher namespace with the exact path; the first
        // mismatch ends the check.
        return is(player, EquipmentSlot.HEAD, prefix + "_helmet")
                && is(player, EquipmentSlot.CHEST, prefix + "_chestplate")
                && is(player, EquipmentSlot.LEGS, prefix + "_leggings")
                && is(player, EquipmentSlot.FEET, prefix + "_boots");
    }

    private static boolean is(Player player, EquipmentSlot slot, String path) {
        // An empty slot resolves to the air item, whose namespace fails the check.
        net.minecraft.resources.Identifier key = BuiltInRegistries.ITEM.getKey(player.getItemBySlot(slot).getItem());
        return key.getNamespace().equals("b7_butcher") && key.getPath().equals(path);
    }

    /** Pillagers don't target a player with the disguise effect active. */
    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        if (event.getEntity() instanceof Pillager
                && event.getNewAboutToBeSetTarget() instanceof Player player
                && player.hasEffect(ModEffects.DISGUISED)) {
            // Cancelling keeps the pillager from switching its target to the disguised player.
            event.setCanceled(true);
        }
    }

    // ── handbook on first login ─────────────────────────────────────────

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        if (!B7Config.GIVE_HANDBOOK.get()) return;
        CompoundTag root = Bruecke.persistentData(player);
        // The sub-tag is written back to root below, since getCompoundOrEmpty may return a new tag
        // that is not attached to root.
        CompoundTag persisted = root.getCompoundOrEmpty("PlayerPersisted");
        if (persisted.getBooleanOr("b7butcher_handbook", false)) return;
        // The flag is set before the book is handed over, so a player with a full inventory still
        // receives it only once, as a dropped item.
        persisted.putBoolean("b7butcher_handbook", true);
        root.put("PlayerPersisted", persisted);
        ItemStack book = new ItemStack(ModItems.HANDBOOK.get());
        if (!player.getInventory().add(book)) player.drop(book, false, net.minecraft.util.Prediction.SERVER_ONLY);
    }

    // ── cauldron water cleans the apron ─────────────────────────────────

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockState state = level.getBlockState(event.getPos());
        ItemStack stack = event.getItemStack();
        if (!state.is(net.minecraft.world.level.block.Blocks.WATER_CAULDRON)) return;
        // A null result means the held item has no clean variant, and the click proceeds normally.
        Item clean = ApronHelper.cleanVariant(stack.getItem());
        if (clean == null) return;
        // Only the server swaps the item and lowers the water level. Both sides report SUCCESS and
        // cancel, so the client does not also run the item's normal use.
        if (!level.isClientSide()) {
            // transmute keeps count and components
            event.getEntity().setItemInHand(event.getHand(), stack.transmuteCopy(clean));
            // Lowers the water by one level; a cauldron at its last level becomes empty.
            net.minecraft.world.level.block.LayeredCauldronBlock.lowerFillLevel(state, level, event.getPos());
            level.playSound(null, event.getPos(), SoundEvents.GENERIC_SPLASH, SoundSource.BLOCKS, 0.6f, 1.2f);
        }
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }
}
