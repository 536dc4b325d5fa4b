/*
 * Wraps ServerPlayerGameMode.destroyBlock so that SofaSalvage brackets every block break a player
 * makes. begin receives the game mode's level, its player and the position before the break.
 * finishBreak runs only when the break succeeds. end always receives the value begin returned,
 * including when the break throws.
 */
package de.calsator.behelf.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import de.calsator.behelf.server.SofaSalvage;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(ServerPlayerGameMode.class)
abstract class SofaMiningMixin {
    /**
     * Shadowed game-mode fields, read only to pass the level and the breaking player to
     * SofaSalvage.begin.
     */
    @Shadow
    protected ServerLevel level;
    @Shadow
    @Final
    protected ServerPlayer player;

    @WrapMethod(method = "destroyBlock")
    private boolean b7$saveSofaPartsBeforeBreak(
            BlockPos pos,
            Operation<Boolean> original) {
        SofaSalvage.Break bruch = SofaSalvage.begin(
                this.level,
                this.player,
                pos);
        try {
            boolean erfolg = original.call(pos);
            if (erfolg)
                SofaSalvage.finishBreak();

            return erfolg;
        } finally {
            // Placing end in finally pairs it with begin on success, on a failed break and on an
            // exception.
            SofaSalvage.end(bruch);
        }
    }
}
