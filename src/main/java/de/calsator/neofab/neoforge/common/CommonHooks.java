/*
 * Static entry points that wrap game actions into events, post them on the global bus, and turn
 * the event's state back into something the caller acts on: a cancellation flag, an interaction
 * result, a damage amount, or the drops to spawn. Several hooks first ask the bus through hat
 * whether anything listens for the event type. If nothing does, they build no event and return
 * what an uncanceled event would give. The damage hooks share a flag on the DamageContainer so
 * that Post is posted only after Pre ran for that same container. Death events are deduplicated
 * per entity through a weakly keyed map.
 */
package de.calsator.neofab.neoforge.common;

import de.calsator.neofab.Beute;
import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.common.damagesource.DamageContainer;
import de.calsator.neofab.neoforge.event.ItemStackedOnOtherEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingDamageEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingDeathEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingIncomingDamageEvent;
import de.calsator.neofab.neoforge.event.entity.player.AttackEntityEvent;
import de.calsator.neofab.neoforge.event.entity.player.CriticalHitEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerInteractEvent;
import de.calsator.neofab.neoforge.event.level.BlockDropsEvent;
import de.calsator.neofab.neoforge.event.level.block.BreakBlockEvent;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.phys.Vec3;

/**
 * Helfer rund um Ereignis-Posts auf dem globalen Bus.
 */
public final class CommonHooks {
    
    /**
     * Private so the class is used only through its static methods.
     */
    private CommonHooks() {}
    
    // ---- CriticalHitEvent ----
    
    public static CriticalHitEvent fireCriticalHit(Player spieler, Entity ziel, boolean zuFuss,
                                                     float multiplikator) {
        // The event constructor takes the multiplier before the on-foot flag, the reverse of this
        // method's parameter order; callers read the outcome from the returned event.
        return Bus.GLOBAL.post(new CriticalHitEvent(spieler, ziel, multiplikator, zuFuss));
    }
    
    // ---- ItemStackedOnOtherEvent ----
    
    public static ItemStackedOnOtherEvent onItemStackedOn(ItemStack oben, ItemStack unten,
                                                            Slot slot, ClickAction aktion,
                                                            Player spieler, SlotAccess zugriff) {
        // Arguments go to the event in the same order, and the caller gets back what post returns
        // so it can inspect the event after listeners ran.
        return Bus.GLOBAL.post(new ItemStackedOnOtherEvent(oben, unten, slot, aktion, spieler, zugriff));
    }
    
    // ---- BreakBlockEvent ----
    
    public static BreakBlockEvent fireBlockBreak(Level welt, GameType modus, Player spieler,
                                                  BlockPos pos, BlockState zustand) {
        // The event is built before the permission check so that it can be canceled before any
        // listener sees it.
        BreakBlockEvent ereignis = new BreakBlockEvent(welt, pos, zustand, spieler);
        // Pre-cancels only when a player is given, that player may not build, and the mode either
        // restricts block placing or is spectator. A null player never pre-cancels, and
        // short-circuiting means modus is only read once mayBuild is false.
        if (spieler != null && (!spieler.mayBuild() && (modus.isBlockPlacingRestricted() || modus == GameType.SPECTATOR))) {
            ereignis.setCanceled(true);
        }
        // Posted even when already canceled, so listeners still receive the event.
        return Bus.GLOBAL.post(ereignis);
    }
    
    /** Feuert {@code PlayerInteractEvent.EntityInteract}; liefert {@code null}, wenn es nicht abgebrochen wurde. */
    public static InteractionResult onInteractEntity(Player spieler, Entity ziel,
                                                        InteractionHand hand, Vec3 treffer) {
        // The hit position is passed as given; the outcome is read from the event that post
        // returns.
        PlayerInteractEvent.EntityInteract ereignis =
                Bus.GLOBAL.post(new PlayerInteractEvent.EntityInteract(spieler, hand, ziel, treffer));
        // Not canceled gives null, so the caller carries on with normal handling. Canceled with a
        // result gives that result, and canceled without one gives PASS.
        return ereignis.isCanceled()
                ? (ereignis.getCancellationResult() == null ? InteractionResult.PASS : ereignis.getCancellationResult())
                : null;
    }
    
    /**
     * Converts the network action into the event's own action type and always posts, with no
     * listener check.
     */
    public static PlayerInteractEvent.LeftClickBlock onLeftClickBlock(Player spieler, BlockPos pos,
                                                                        Direction facing,
                                                                        ServerboundPlayerActionPacket.Action aktion) {
        PlayerInteractEvent.LeftClickBlock.Action typ = switch (aktion) {
            case START_DESTROY_BLOCK -> PlayerInteractEvent.LeftClickBlock.Action.START;
            case STOP_DESTROY_BLOCK -> PlayerInteractEvent.LeftClickBlock.Action.STOP;
            case ABORT_DESTROY_BLOCK -> PlayerInteractEvent.LeftClickBlock.Action.ABORT;
            // Any packet action other than the three destroy actions is reported as START.
            default -> PlayerInteractEvent.LeftClickBlock.Action.START;
        };
        return Bus.GLOBAL.post(new PlayerInteractEvent.LeftClickBlock(spieler, pos, facing, typ));
    }
    
    // ---- Living damage / death ----
    
    /** Feuert {@code LivingIncomingDamageEvent}; {@code true}, wenn es abgebrochen wurde. */
    public static boolean onEntityIncomingDamage(LivingEntity ziel, DamageContainer schaden) {
        // With no listener registered, no event is created and the damage counts as not canceled.
        if (!Bus.GLOBAL.hat(LivingIncomingDamageEvent.class)) return false;
        return Bus.GLOBAL.post(new LivingIncomingDamageEvent(ziel, schaden)).isCanceled();
    }
    
    /** Feuert {@code LivingDamageEvent.Pre} und liefert den (ggf. veraenderten) Schaden. */
    public static float onLivingDamagePre(LivingEntity ziel, DamageContainer damageContainer) {
        // The flag is set before posting, even when nothing listens, so that onLivingDamagePost
        // will post for this container.
        damageContainer.neofab$angewendet = true;
        if (Bus.GLOBAL.hat(LivingDamageEvent.Pre.class)) Bus.GLOBAL.post(new LivingDamageEvent.Pre(ziel, damageContainer));
        // Returns the container's new damage, which Pre listeners may have changed; with no
        // listener it is whatever the container already held.
        return damageContainer.getNewDamage();
    }
    
    /** Feuert den {@code Post}; nur wenn {@code Pre} zuvor feuerte (haelt Pre/Post symmetrisch). */
    public static void onLivingDamagePost(LivingEntity ziel, DamageContainer damageContainer) {
        // A null container, or one for which Pre never ran or whose flag Post already consumed,
        // returns without posting.
        if (damageContainer == null || !damageContainer.neofab$angewendet) return;
        // Cleared before posting so a second Post call for the same container does nothing, which
        // keeps Pre and Post one to one.
        damageContainer.neofab$angewendet = false;
        if (Bus.GLOBAL.hat(LivingDamageEvent.Post.class)) Bus.GLOBAL.post(new LivingDamageEvent.Post(ziel, damageContainer));
    }
    
    // Merkt je Entity Quelle, Spielzeit und Ergebnis des letzten Todes-Ereignisses
    private static final Map<LivingEntity, Object[]> TOD = Collections.synchronizedMap(new WeakHashMap<>());
    
    /** Feuert {@code LivingDeathEvent} hoechstens einmal je Entity, Quelle und Tick; {@code true}, wenn abgebrochen. */
    public static boolean onLivingDeath(LivingEntity entity, DamageSource schadensquelle) {
        // Each entry holds the source, the game time and the stored result, in that order; the map
        // is weakly keyed and synchronized.
        var letzter = TOD.get(entity);
        var zeit = entity.level().getGameTime();
        // The same source object, compared by identity, in the same tick returns the cached result
        // without posting again. For example, two calls at tick 1200 with one DamageSource post
        // once, but the same source at 1201, or another source at 1200, posts anew.
        if (letzter != null && letzter[0] == schadensquelle && ((Long) letzter[1]).longValue() == zeit) return (Boolean) letzter[2];
        // Without a listener the death counts as not averted, and that result is still cached.
        boolean abgewendet = Bus.GLOBAL.hat(LivingDeathEvent.class) && Bus.GLOBAL.post(new LivingDeathEvent(entity, schadensquelle)).isCanceled();
        // Overwrites the earlier entry, so only the latest source and tick per entity is
        // remembered.
        TOD.put(entity, new Object[] {schadensquelle, zeit, abgewendet});
        return abgewendet;
    }
    
    // ---- AttackEntity ----
    
    public static boolean onPlayerAttackTarget(Player spieler, Entity ziel) {
        // True means the attack may go ahead: it is returned when nobody listens, and otherwise
        // exactly when the event is not canceled.
        if (!Bus.GLOBAL.hat(AttackEntityEvent.class)) return true;
        return !Bus.GLOBAL.post(new AttackEntityEvent(spieler, ziel)).isCanceled();
    }
    
    // ---- Block drops / loot ----
    
    /** Baut das Ereignis, feuert es und spawnt die (ggf. veraenderten) Drops. */
    public static void handleBlockDrops(ServerLevel welt, BlockPos pos, BlockState zustand,
                                         BlockEntity blockEntity, List<ItemEntity> drops,
                                         Entity beschaedigt, ItemStack werkzeug) {
        // The drops list goes into the event, and spawning later reads getDrops from the event, so
        // changes made by listeners are what gets spawned.
        var ereignis = new BlockDropsEvent(welt, pos, zustand, blockEntity, drops, beschaedigt, werkzeug);
        Bus.GLOBAL.post(ereignis);
        // A canceled event spawns nothing.
        if (!ereignis.isCanceled()) {
            for (var drop : ereignis.getDrops()) {
                // Each remaining ItemEntity is added to the level as a new entity.
                welt.addFreshEntity(drop);
            }
        }
    }
    
    /**
     * Liefert die Liste unveraendert zurueck.
     */
    public static List<ItemStack> modifyLoot(List<ItemStack> beute, LootContext kontext) {
        return beute; // Beute-Modifikation auf der ObjectArrayList-Seite {@link #modifyLoot}
    }
    
    /**
     * Wendet die Beute-Modifikation auf die von einer Beutetabelle erzeugten Stacks an.
     */
    public static ObjectArrayList<ItemStack> modifyLoot(
            Identifier beuteid, ObjectArrayList<ItemStack> beute,
            LootContext kontext) {
        // Passes the loot table id with the stacks to Beute.anwenden and returns whatever list
        // that gives back.
        return Beute.anwenden(beuteid, beute, kontext);
    }
}
