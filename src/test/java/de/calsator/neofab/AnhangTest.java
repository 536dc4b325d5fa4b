package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.neoforge.attachment.IAttachmentHolder;
import de.calsator.neofab.probe.ProbeAnhang;
import de.calsator.neofab.probe.ProbeFaehigkeit;

import java.util.List;

import net.fabricmc.fabric.impl.attachment.Anhaenge;
import net.fabricmc.fabric.impl.networking.Leitung;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.junit.jupiter.api.Test;

/** N7: Anhaenge an Wesen, Chunks, Welten und Block-Entities: lesen, setzen, entfernen, speichern, abgleichen. */
class AnhangTest {

    private final ServerPlayer spieler = Spiel.starter().spieler();
    private final ServerLevel welt = (ServerLevel) spieler.level();

    @Test
    void anhangAmBlockEntityWirdGespeichertUndMitNeuemHalterGelesen() {
        Spiel.eingabe("setblock 3000 64 0 b7_probe:fass");
        BlockPos pos = new BlockPos(3000, 64, 0);
        IAttachmentHolder fass = (IAttachmentHolder) welt.getBlockEntity(pos);
        assertEquals((Integer) 0, fass.getData(ProbeAnhang.ZAHL));
        fass.setData(ProbeAnhang.ZAHL, 7);
        fass.setData(ProbeAnhang.HALTER, "hallo");
        assertTrue(Spiel.eingabe("block 3000 64 0").contains("b7_probe:zahl"));

        CompoundTag gespeichert = welt.getBlockEntity(pos).saveWithoutMetadata(welt.registryAccess());
        BlockEntity neu = ProbeFaehigkeit.FASS_ART.get().create(pos, ProbeFaehigkeit.FASS.get().defaultBlockState());
        neu.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, welt.registryAccess(), gespeichert));
        assertEquals((Integer) 7, ((IAttachmentHolder) neu).getData(ProbeAnhang.ZAHL));
        assertEquals("hallo@Fass", ((IAttachmentHolder) neu).getData(ProbeAnhang.HALTER));
    }

    @Test
    void setzenUndEntfernenLiefernDenAltenWertAnJedemHalter() {
        for (Object o : List.of(spieler, welt, welt.getChunk(190, 0))) {
            IAttachmentHolder h = (IAttachmentHolder) o;
            h.removeData(ProbeAnhang.GEHEIM);
            assertNull(h.setData(ProbeAnhang.GEHEIM, 3));
            assertEquals((Integer) 3, h.setData(ProbeAnhang.GEHEIM, 4));
            assertEquals((Integer) 4, h.removeData(ProbeAnhang.GEHEIM));
            assertFalse(h.hasData(ProbeAnhang.GEHEIM));
        }
    }

    @Test
    void unlesbarerGespeicherterAnhangWirdEntfernt() {
        Entity alt = EntityType.ZOMBIE.create(welt, EntitySpawnReason.COMMAND);
        ((IAttachmentHolder) alt).setData(ProbeAnhang.HALTER, "kaputt");
        TagValueOutput aus = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, welt.registryAccess());
        alt.saveWithoutId(aus);
        Entity neu = EntityType.ZOMBIE.create(welt, EntitySpawnReason.LOAD);
        neu.load(TagValueInput.create(ProblemReporter.DISCARDING, welt.registryAccess(), aus.buildResult()));
        assertNull(((IAttachmentHolder) neu).getExistingDataOrNull(ProbeAnhang.HALTER));
        assertFalse(((IAttachmentHolder) neu).hasData(ProbeAnhang.HALTER));
    }

    @Test
    void abgleichErreichtDenKlientenNurWoDasPraedikatEsZulaesst() {
        IAttachmentHolder h = (IAttachmentHolder) welt;
        Leitung.verbinden(spieler, null);
        try {
            h.setData(ProbeAnhang.ZAHL, 5);
            h.setData(ProbeAnhang.GEHEIM, 6);
            assertEquals(5, Anhaenge.klientWert(welt, ProbeAnhang.ZAHL.get().fabric()));
            assertNull(Anhaenge.klientWert(welt, ProbeAnhang.GEHEIM.get().fabric()));
            h.removeData(ProbeAnhang.ZAHL);
            assertNull(Anhaenge.klientWert(welt, ProbeAnhang.ZAHL.get().fabric()));
        } finally {
            Leitung.trennen();
            h.removeData(ProbeAnhang.GEHEIM);
        }
    }
}
