/*
 * Exposes ServerShooter's constructor that takes a ServerPlayer as a static factory method.
 */
package de.calsator.physik.mixin.arsenal;

import de.morau.b7arsenal.server.ServerShooter;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invoker auf den Konstruktor von {@code ServerShooter}. */
@Mixin(value = ServerShooter.class, remap = false)
public interface ServerShooterInvoker {

    @Invoker("<init>")
    static ServerShooter b7physik$neu(ServerPlayer schuetze) {
        // Mixin replaces this body with the real constructor call. The AssertionError is reached
        // only if the invoker was not applied.
        throw new AssertionError();
    }
}
