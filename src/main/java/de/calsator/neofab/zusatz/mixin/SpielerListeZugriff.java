/*
 * Mixin accessor for the playerIo field of PlayerList, read by Zusatz.getPlayerIo through a cast.
 */
package de.calsator.neofab.zusatz.mixin;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.PlayerDataStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Lese-Port für den {@code playerIo}-Speicher eines {@link PlayerList}. */
@Mixin(PlayerList.class)
public interface SpielerListeZugriff {
    /**
     * Mixin binds this getter to the field named playerIo.
     */
    @Accessor("playerIo")
    PlayerDataStorage b7zusatz$playerIo();
}
