package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.platzieren.api.PlatzierenApi;
import de.calsator.platzieren.core.Rules;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** platzieren auf dem Klienten (P6, P7, Abgleich von P2); Stellen bei x 6100–6199. */
@EnabledIfSystemProperty(named = "fabric.side", matches = "client")
class KlientPlatzierenTest {

    /** P7 */
    @Test
    void regelnDesServersKommenBeimLogin() {
        Spiel.starter();
        assertNotNull(Rules.remote());
        assertEquals(Rules.server(), Rules.remote());
    }

    /** P6, mit dem Abgleich der Drehung (P2) */
    @Test
    void roteVorschauSperrtDenRechtsklickNachDrehungFrei() {
        Spiel.starter();
        Minecraft mc = Minecraft.getInstance();
        mc.level.setBlockAndUpdate(new BlockPos(6100, 63, 0), Blocks.STONE.defaultBlockState());
        mc.level.setBlockAndUpdate(new BlockPos(6101, 64, 0), Blocks.STONE.defaultBlockState());
        ServerPlayer spieler = Spiel.starter().spieler();
        ItemStack klientHand = mc.player.getMainHandItem(), serverHand = spieler.getMainHandItem();
        ItemStack stapel = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_deko:sofa")), 5);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, stapel);
        spieler.setItemInHand(InteractionHand.MAIN_HAND, stapel.copy());
        BlockHitResult ziel = new BlockHitResult(new Vec3(6100.5, 64, 0.5), Direction.UP, new BlockPos(6100, 63, 0), false);
        mc.hitResult = ziel;
        try {
            Spiel.eingabe("tick 1");
            assertEquals(InteractionResult.FAIL, UseBlockCallback.EVENT.invoker().interact(mc.player, mc.level, InteractionHand.MAIN_HAND, ziel));
            // Die Drehung vom Server erreicht den Klienten; gedreht ragt das Modell nach Sueden ins Freie.
            Spiel.eingabe("/b7platzieren drehen 1");
            Spiel.eingabe("tick 1");
            assertEquals(InteractionResult.PASS, UseBlockCallback.EVENT.invoker().interact(mc.player, mc.level, InteractionHand.MAIN_HAND, ziel));
        } finally {
            Spiel.eingabe("/b7platzieren drehen 0");
            mc.hitResult = null;
            mc.player.setItemInHand(InteractionHand.MAIN_HAND, klientHand);
            spieler.setItemInHand(InteractionHand.MAIN_HAND, serverHand);
        }
    }

    /** P2: die Handgelenk-Geste in VR (Roll ueber 65 Grad, zurueck unter 25) dreht den naechsten Block um eine Viertelung. */
    @Test
    void handgelenkDrehtInVr() {
        Spiel.starter();
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer spieler = Spiel.starter().spieler();
        ItemStack klientHand = mc.player.getMainHandItem(), serverHand = spieler.getMainHandItem();
        ItemStack stapel = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_deko:sofa")), 5);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, stapel);
        spieler.setItemInHand(InteractionHand.MAIN_HAND, stapel.copy());
        try {
            Spiel.eingabe("/b7fremd vr an");
            Spiel.eingabe("/b7fremd vr haupt 0.5 65 0.5 70");
            Spiel.eingabe("tick 1");
            Spiel.eingabe("/b7fremd vr haupt 0.5 65 0.5 10");
            Spiel.eingabe("tick 2");
            assertEquals(1, PlatzierenApi.quarter(spieler, spieler.getMainHandItem()));
        } finally {
            Spiel.eingabe("/b7fremd vr aus");
            Spiel.eingabe("/b7platzieren drehen 0");
            mc.player.setItemInHand(InteractionHand.MAIN_HAND, klientHand);
            spieler.setItemInHand(InteractionHand.MAIN_HAND, serverHand);
        }
    }
}
