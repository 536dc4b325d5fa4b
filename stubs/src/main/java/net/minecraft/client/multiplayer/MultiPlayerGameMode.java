// Stand-in for Minecraft: net.minecraft.client.multiplayer.MultiPlayerGameMode (the client side of block and item use and of attacks; Fabric's client callbacks, the item used on the client, then the packet to the server).
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.impl.networking.Leitung;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Rechtsklicks des Klienten. Fabric fragt zuerst seinen Rueckruf auf dem Klienten: ein anderes Ergebnis als
 * PASS endet dort (ein SUCCESS geht noch an den Server). Sonst geht der Klick als Paket an den Server im selben
 * Prozess, der ihn mit seinem Spielmodus behandelt; auf einen Block gilt dessen Ergebnis.
 */
public class MultiPlayerGameMode {
    /** Der Platz der Schnellleiste, den der Server zuletzt vom Klienten erfahren hat. */
    private int carriedIndex;

    /** Ein Klient-Takt: hat der Spieler einen anderen Platz gewaehlt, erfaehrt es der Server. */
    public void tick() {
        ensureHasSentCarriedItem();
    }

    /** Schickt den gewaehlten Platz an den Server, wenn er sich seit dem letzten Mal geaendert hat. */
    public void ensureHasSentCarriedItem() {
        net.minecraft.client.player.LocalPlayer p = net.minecraft.client.Minecraft.getInstance().player;
        ServerPlayer sp = Leitung.serverSpieler();
        if (p == null || p.getInventory().getSelectedSlot() == carriedIndex) return;
        carriedIndex = p.getInventory().getSelectedSlot();
        // Minecraft sends this packet over the connection, but this stub hands it straight to the
        // server player. With no server player, the new slot is still recorded.
        if (sp != null) sp.connection.handleSetCarriedItem(new net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket(carriedIndex));
    }

    /** Rechtsklick auf einen Block. */
    public InteractionResult useItemOn(net.minecraft.client.player.LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        ensureHasSentCarriedItem();
        InteractionResult r = UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit);
        if (r != InteractionResult.PASS && r != InteractionResult.SUCCESS) return r;
        ServerPlayer sp = Leitung.serverSpieler();
        InteractionResult s = sp == null ? InteractionResult.PASS
                : sp.gameMode.useItemOn(sp, sp.level(), sp.getItemInHand(hand), hand, hit);
        return r == InteractionResult.SUCCESS ? r : s;
    }

    /**
     * Rechtsklick mit dem Gegenstand in der Hand, ohne Block: erst benutzt der Klient ihn auf seiner Seite (sein
     * Ergebnis gilt), dann geht der Klick an den Server.
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        ensureHasSentCarriedItem();
        InteractionResult r = UseItemCallback.EVENT.invoker().interact(player, player.level(), hand);
        if (r != InteractionResult.PASS && r != InteractionResult.SUCCESS) return r;
        ItemStack stapel = player.getItemInHand(hand);
        if (r == InteractionResult.PASS && !stapel.isEmpty()) r = stapel.getItem().use(player.level(), player, hand);
        ServerPlayer sp = Leitung.serverSpieler();
        if (sp != null) sp.gameMode.useItem(sp, sp.level(), sp.getItemInHand(hand), hand);
        return r;
    }

    /** Der Block, den der Spieler gerade abbaut, oder null. */
    private BlockPos abbauPos;

    /**
     * Linksklick auf einen Block: erst Fabrics Rueckruf auf dem Klienten (ein anderes Ergebnis als PASS oder SUCCESS
     * endet dort), dann schlaegt der Server ihn an; bis zum Loslassen baut der Spieler ihn ab.
     */
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        net.minecraft.client.player.LocalPlayer player = net.minecraft.client.Minecraft.getInstance().player;
        InteractionResult r = AttackBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, pos, face);
        if (r != InteractionResult.PASS && r != InteractionResult.SUCCESS) return false;
        ServerPlayer sp = Leitung.serverSpieler();
        if (sp == null) return false;
        sp.gameMode.attackBlock(pos, face);
        abbauPos = sp.level().getBlockState(pos).isAir() ? null : pos.immutable();
        return true;
    }

    /** Die Angriffstaste ist los: der Server baut den Block ab, wenn die Zeit dafuer reichte. */
    public void stopDestroyBlock() {
        ServerPlayer sp = Leitung.serverSpieler();
        // On release Minecraft sends ABORT_DESTROY_BLOCK and drops the progress. This stub instead
        // hands the position to the server, which finishes the break.
        if (abbauPos != null && sp != null) sp.gameMode.abbauLoslassen(abbauPos);
        abbauPos = null;
    }

    /** Linksklick auf ein Wesen: das Angriffspaket geht an den Server, der Spieler dort schlaegt es. */
    public void attack(Player player, Entity ziel) {
        ServerPlayer sp = Leitung.serverSpieler();
        Entity dort = sp == null ? null : sp.level().getEntity(ziel.getId());
        // Only the server player attacks here. Minecraft first sends the carried slot and also
        // runs the attack on the client player.
        if (dort != null) sp.attack(dort);
    }
}
