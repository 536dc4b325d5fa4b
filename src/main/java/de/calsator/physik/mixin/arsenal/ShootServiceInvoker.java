package de.calsator.physik.mixin.arsenal;

import de.morau.b7arsenal.core.data.GunDef;
import de.morau.b7arsenal.core.net.ShootC2S;
import de.morau.b7arsenal.server.ServerShooter;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invoker auf {@code ShootService.fire}, damit mod_physik einen Schuss ueber dieselbe Pipeline ausloesen kann. */
@Mixin(targets = "de.morau.b7arsenal.server.ShootService", remap = false)
public interface ShootServiceInvoker {

    @Invoker("fire")
    static void b7physik$fire(ServerShooter shooter, ItemStack gun, GunDef def, ShootC2S pkt, long nowMs) {
        // Mixin replaces this body with a direct call to ShootService.fire. The AssertionError is
        // reached only if the invoker was not applied.
        throw new AssertionError();
    }
}
