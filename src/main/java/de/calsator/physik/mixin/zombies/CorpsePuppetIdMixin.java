package de.calsator.physik.mixin.zombies;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gibt der von {@code ZombieCorpseEntity.puppet} gelieferten Nachbildung eine negative ID,
 * abgeleitet aus der ID der Leiche — aber nur, solange sie noch ID 0 hat. Nie 0 selbst.
 */
@Mixin(targets = "de.morau.dtczombie.dismember.ZombieCorpseEntity", remap = false)
public abstract class CorpsePuppetIdMixin {
    @Inject(method = "puppet", require = 0, remap = false,
            at = @At("RETURN"))
    private void b7physik$puppetId(CallbackInfoReturnable<Zombie> cir) {
        Zombie puppet = cir.getReturnValue();
        if (puppet == null) return;
        // An IllegalStateException from getId is treated as "no ID yet", so the puppet gets one.
        try {
            // schon eine ID vergeben -> nicht anfassen
            if (puppet.getId() != 0) return;
        } catch (IllegalStateException ignored) { /* ID noch nie vergeben -> erste Zuteilung */ }
        int absId;
        try {
            absId = ((Entity) (Object) this).getId();
        } catch (IllegalStateException e) {
            // If the corpse ID cannot be read, the puppet falls back to -1.
            absId = 1;
        }
        // Corpse ID 42 gives -42. ID 0 gives -1. Integer.MIN_VALUE stays negative under Math.abs,
        // so max yields 1 and the result is -1.
        puppet.setId(-Math.max(1, Math.abs(absId))); // niemals 0
    }
}
