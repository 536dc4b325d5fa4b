/*
 * Static entry points that turn game actions into events on Bus.GLOBAL and turn each posted event
 * back into a plain value for the caller. That value may be a boolean, a charge, a stack or the
 * event itself. Several hooks first set the event to the vanilla value, then post it and read back
 * what handlers left. Others report only the cancel flag. finalizeMobSpawn posts nothing and calls
 * the mob directly.
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.common.util.BlockSnapshot;
import de.calsator.neofab.neoforge.event.entity.EntityMobGriefingEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingDestroyBlockEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingEntityUseItemEvent;
import de.calsator.neofab.neoforge.event.entity.player.ArrowLooseEvent;
import de.calsator.neofab.neoforge.event.entity.player.ItemEntityPickupEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerDestroyItemEvent;
import de.calsator.neofab.neoforge.event.level.BlockEvent;
import de.calsator.neofab.neoforge.event.level.ChunkWatchEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gamerules.GameRules;

public final class EventHooks {
    private EventHooks() {}

    public static boolean canEntityGrief(ServerLevel level, Entity entity) {
        boolean regelWert = level.getGameRules().get(GameRules.MOB_GRIEFING);
        // When Bus.GLOBAL.hat returns false for this event class, the rule value is returned
        // without building or posting an event.
        if (!Bus.GLOBAL.hat(EntityMobGriefingEvent.class)) return regelWert;

        var event = new EntityMobGriefingEvent(level, entity);
        // The event starts from the rule value, so if no handler changes it the result equals the
        // game rule.
        event.setCanGrief(regelWert);
        Bus.GLOBAL.post(event);
        return event.canGrief();
    }

    public static SpawnGroupData finalizeMobSpawn(Mob mob, ServerLevelAccessor level,
                                                  DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        // No event is involved; the result is whatever the mob's own finalizeSpawn returns.
        return mob.finalizeSpawn(level, difficulty, reason, data);
    }

    public static ItemEntityPickupEvent.Pre fireItemPickupPre(ItemEntity item, Player spieler) {
        // The posted Pre event is returned so the caller can read what handlers set on it.
        return Bus.GLOBAL.post(new ItemEntityPickupEvent.Pre(spieler, item));
    }

    public static void fireItemPickupPost(ItemEntity item, Player spieler, ItemStack copy) {
        Bus.GLOBAL.post(new ItemEntityPickupEvent.Post(spieler, item, copy));
    }

    public static int onArrowLoose(ItemStack stack, Level level, Player spieler, int ladung) {
        // The short form treats the player as having an arrow.
        return onArrowLoose(stack, level, spieler, ladung, true);
    }

    public static int onArrowLoose(ItemStack stack, Level level, Player spieler, int ladung, boolean hatPfeil) {
        var event = new ArrowLooseEvent(spieler, stack, level, ladung, hatPfeil);
        // The result is -1 if any handler cancels, otherwise the charge handlers left. For
        // example, a charge of 20 with no handler changes returns 20.
        event.setCharge(ladung);
        boolean abgebrochen = Bus.GLOBAL.post(event).isCanceled();
        return abgebrochen ? -1 : event.getCharge();
    }

    public static boolean onBlockPlace(Entity beteiligte, BlockSnapshot schnappschuss, Direction richtung) {
        // The block on the side opposite richtung from the snapshot position is passed as the
        // block placed against. With richtung UP that is the block directly below.
        BlockState gegenblock = schnappschuss.getLevel().getBlockState(schnappschuss.getPos().relative(richtung.getOpposite()));
        // Here true means the placement was canceled, the opposite sense to onEntityDestroyBlock.
        return Bus.GLOBAL.post(new BlockEvent.EntityPlaceEvent(schnappschuss, gegenblock, beteiligte)).isCanceled();
    }

    public static boolean onEntityDestroyBlock(LivingEntity kreatur, BlockPos position, BlockState zustand) {
        // Dragon-immune and wither-immune blocks are refused before any event is posted, so no
        // handler can allow those two bosses to break them.
        if (kreatur instanceof EnderDragon && zustand.is(BlockTags.DRAGON_IMMUNE)) return false;
        if (kreatur instanceof WitherBoss && zustand.is(BlockTags.WITHER_IMMUNE)) return false;
        // True means the entity may destroy the block, that is, no handler canceled the event.
        return !Bus.GLOBAL.post(new LivingDestroyBlockEvent(kreatur, position, zustand)).isCanceled();
    }

    public static ItemStack onItemUseFinish(LivingEntity nutzer, ItemStack stack, int dauer,
                                            ItemStack ergebnis) {
        var event = new LivingEntityUseItemEvent.Finish(nutzer, stack, dauer, ergebnis);
        // The result stack is set to ergebnis before posting, so with no handler changes the
        // caller gets ergebnis back.
        event.setResultStack(ergebnis);
        return Bus.GLOBAL.post(event).getResultStack();
    }

    public static void onPlayerDestroyItem(Player spieler, ItemStack stack, InteractionHand hand) {
        Bus.GLOBAL.post(new PlayerDestroyItemEvent(spieler, stack, hand));
    }

    /** Der Chunk wurde dem Spieler gesendet. */
    public static void fireChunkSent(ServerPlayer spieler, LevelChunk chunk) {
        Bus.GLOBAL.post(new ChunkWatchEvent.Sent(spieler, chunk));
    }
}
