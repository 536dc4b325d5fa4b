/*
 * Hooks into two calls inside Zerlegen.fertig to adapt sofa dismantling. The first wrapper lets
 * Zerlegen.ausbeute compute the loot, then passes that list to SofaSalvage.removeStrippedPadding
 * together with the definition, the player's level and the block position. The second lets
 * Zerlegen.nachher run and calls SofaSalvage.finishDismantle only when nachher reports success.
 * Both wrappers use require = 1 and allow = 1, so fertig must contain exactly one call to each
 * target. Adding or removing such a call makes mixin application fail.
 */
package de.calsator.behelf.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import de.calsator.behelf.server.SofaSalvage;
import de.calsator.behelf.server.Zerlegen;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Zerlegen.class)
abstract class SofaDismantleMixin {
    /**
     * The trailing spieler and pos parameters are taken from fertig's own arguments, so fertig's
     * parameter list must begin with a ServerPlayer followed by a BlockPos.
     */
    @WrapOperation(
            method = "fertig",
            at = @At(
                    value = "INVOKE",
                    target = "Lde/calsator/behelf/server/Zerlegen;ausbeute(Lde/calsator/behelf/server/Zerlegen$Def;Ljava/lang/String;DLnet/minecraft/util/RandomSource;)Ljava/util/List;"),
            require = 1,
            allow = 1)
    private static List<ItemStack> b7$excludeRemovedPadding(
            Zerlegen.Def def,
            String teil,
            double gut,
            RandomSource zufall,
            Operation<List<ItemStack>> original,
            ServerPlayer spieler,
            BlockPos pos) {
        // The original loot is computed first, so padding removal always sees the full list that
        // ausbeute produced.
        List<ItemStack> beute = original.call(def, teil, gut, zufall);
        // The return value is not used, so any change that removeStrippedPadding makes has to
        // happen inside beute itself.
        SofaSalvage.removeStrippedPadding(beute, def, spieler.level(), pos);

        // The same list object goes back to fertig, carrying whatever removeStrippedPadding
        // changed.
        return beute;
    }

    @WrapOperation(
            method = "fertig",
            at = @At(
                    value = "INVOKE",
                    target = "Lde/calsator/behelf/server/Zerlegen;nachher(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lde/calsator/behelf/server/Zerlegen$Def;)Z"),
            require = 1,
            allow = 1)
    private static boolean b7$discardMarksAfterDismantle(
            ServerLevel level,
            ServerPlayer spieler,
            BlockPos pos,
            BlockState state,
            Zerlegen.Def def,
            Operation<Boolean> original) {
        boolean erfolg = original.call(
                level,
                spieler,
                pos,
                state,
                def);
        // The finishing step runs only after a successful nachher; when nachher fails, this
        // wrapper adds nothing.
        if (erfolg)
            SofaSalvage.finishDismantle(
                    level,
                    pos,
                    state,
                    def);

        // The result is passed through unchanged, so fertig's own handling of success and failure
        // is unaffected.
        return erfolg;
    }
}
