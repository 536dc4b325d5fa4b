/*
 * Inside Entity.spawnAtLocation, diverts item entities into the list a BeuteSammler returns, as
 * long as that list is non-null. Otherwise the entity is added to the level as usual.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import de.calsator.neofab.BeuteSammler;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Legt die Drops eines sterbenden Lebewesens in dessen Todesbeute ({@link BeuteSammler}), solange
 * sie gesammelt wird, statt sie gleich in die Welt zu setzen.
 */
@Mixin(Entity.class)
public abstract class TodesBeuteMixin {

    @WrapOperation(method = "spawnAtLocation", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerLevel;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"))
    private boolean neofab$sammeln(ServerLevel welt, Entity drop, Operation<Boolean> original) {
        // Entities that do not implement BeuteSammler, and collectors whose list is null, get null
        // here and take the original path.
        List<ItemEntity> beute = (Object) this instanceof BeuteSammler sammler ? sammler.neofab$todesBeute() : null;
        if (beute != null && drop instanceof ItemEntity gegenstand) {
            beute.add(gegenstand);
            // true tells spawnAtLocation the add succeeded, though the item is only in the list.
            return true;
        }
        return original.call(welt, drop);
    }
}
