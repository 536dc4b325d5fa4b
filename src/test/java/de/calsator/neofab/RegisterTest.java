/*
 * Checks that DeferredRegister entries reach Minecraft's built-in registries and the NeoForge
 * registries, and how a DeferredRegister behaves on a fresh, isolated registry. The first test
 * goes through the running game: it places a block by its alias id and compares registry contents
 * by identity. The second test builds its own MappedRegistry and calls eintragen several times to
 * show when holders become bound and what a null-returning factory does.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredRegister;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;
import de.calsator.neofab.probe.ProbeRegister;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.junit.jupiter.api.Test;

/** DeferredRegister fuellen Minecrafts und die eigenen Register (Bloecke, Items, Klaenge, Codecs), Aliase loesen auf. */
class RegisterTest {

    @Test
    void eintraegeStehenInDenRegisternUndDerAliasSetztDenBlock() {
        // The alias id resolves to the registered probe block. The console reports "gesetzt", and
        // the block read back at 71 64 0 is the same instance as ProbeRegister.BLOCK.
        assertTrue(Spiel.eingabe("setblock 71 64 0 b7_probe:alter_block").contains("gesetzt"));
        assertSame(ProbeRegister.BLOCK.get(),
                Spiel.starter().spieler().level().getBlockState(new BlockPos(71, 64, 0)).getBlock());
        // The block item is registered under the block's own id.
        assertSame(ProbeRegister.ITEM.get(), BuiltInRegistries.ITEM.getValue(ProbeRegister.BLOCK.getId()));
        assertSame(ProbeRegister.BLOCK.get(), ProbeRegister.ITEM.get().getBlock());
        assertSame(ProbeRegister.KLANG.get(), BuiltInRegistries.SOUND_EVENT.getValue(ProbeRegister.KLANG.getId()));
        // The sound event's location equals its registry id.
        assertEquals(ProbeRegister.KLANG.getId(), ProbeRegister.KLANG.get().location());
        assertSame(ProbeRegister.BIOM_CODEC.get(),
                NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.getValue(ProbeRegister.BIOM_CODEC.getId()));
    }

    @Test
    void halterErstNachDemEintragenUndNurNeueBeimZweitenMal() {
        // A fresh registry under its own key t1:worte, so nothing in the game's registries is
        // touched.
        MappedRegistry<String> raum = new MappedRegistry<>(
                ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("t1", "worte")));
        DeferredRegister<String> dr = DeferredRegister.create(raum, "t1");
        DeferredHolder<String, String> a = dr.register("a", () -> "A");
        // Before eintragen the holder is unbound and get throws a NullPointerException.
        assertFalse(a.isBound());
        assertThrows(NullPointerException.class, a::get);
        dr.eintragen(raum);
        assertEquals("A", a.get());
        // Die Fabrik bekommt die volle Kennung; schon gebundene werden nicht doppelt eingetragen.
        DeferredHolder<String, String> b = dr.register("b", Identifier::toString);
        dr.eintragen(raum);
        assertEquals("t1:b", raum.getValue(b.getId()));
        dr.register("leer", () -> null);
        // A factory returning null makes eintragen throw IllegalStateException, and no "leer"
        // entry ends up in the registry.
        assertThrows(IllegalStateException.class, () -> dr.eintragen(raum));
        assertFalse(raum.containsKey(Identifier.fromNamespaceAndPath("t1", "leer")));
    }
}
