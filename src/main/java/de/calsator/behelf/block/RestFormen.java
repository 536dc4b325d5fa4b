package de.calsator.behelf.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Berechnet die Formen der Reste-Blöcke im Voraus: je Stufe die Form in
 * allen vier Ausrichtungen, damit {@code getShape} nur nachschlägt.
 */
public final class RestFormen {

    private RestFormen() {}

    /**
     * Je Stufe (0 bis 7) die vier Richtungsformen, indiziert nach
     * {@code Direction#get2DDataValue}. Fehlen Stufen, wird die letzte
     * vorhandene wiederverwendet; ganz ohne Stufen gilt die Ersatzform aus
     * {@link #fertig}.
     */
    public static VoxelShape[][] berechnen(List<List<double[]>> stufen) {
        // Eight rows because the stage property runs 0 to 7; stages after the eighth list entry
        // are never read.
        var ergebnis = new VoxelShape[8][4];
        int formen = stufen.size();
        var gewuerfelt = new VoxelShape[Math.max(1, formen)][];
        for (int rang = 0; rang < 8; rang++) {
            // With three stages, ranks 3 to 7 all reuse stage 2. With none, index 0 gets an empty
            // box list and so the fallback shape.
            int s = formen == 0 ? 0 : Math.min(rang, formen - 1);
            if (gewuerfelt[s] == null) {
                gewuerfelt[s] = vierRichtungen(
                        formen == 0 ? List.of() : stufen.get(s));
            }
            // Each rank gets its own copy of the array, but the shapes inside it are shared.
            ergebnis[rang] = gewuerfelt[s].clone();
        }
        return ergebnis;
    }

    /**
     * Die vier Drehungen einer Form in der Reihenfolge von
     * {@code get2DDataValue}: Süden, Westen, Norden, Osten.
     */
    static VoxelShape[] vierRichtungen(List<double[]> kisten) {
        var kaesten = new ArrayList<VoxelShape>(kisten.size());
        for (double[] k : kisten) {
            // Sixteenths become block units. Zero quarters means the box is only clipped, not
            // turned.
            var kiste = kasten(k[0] / 16, k[1] / 16, k[2] / 16,
                    k[3] / 16, k[4] / 16, k[5] / 16, 0);
            if (!kiste.isEmpty()) kaesten.add(kiste);
        }
        // North is the unrotated base. One quarter turn maps x to 1 - z and z to x, so x 0..4/16
        // with z 0..1 becomes x 0..1 with z 0..4/16.
        var nord = baum(kaesten, 0, kaesten.size()).optimize();
        return new VoxelShape[] {
                fertig(drehen(nord, 2)),
                fertig(drehen(nord, 3)),
                fertig(nord),
                fertig(drehen(nord, 1))
        };
    }

    /** Leere Formen bekommen eine kleine Ersatzform, damit der Block anklickbar bleibt. */
    private static VoxelShape fertig(VoxelShape form) {
        // A 4 by 4 sixteenths pad, 1/16 high, centred on the floor.
        return form.isEmpty()
                ? Shapes.box(6 / 16.0, 0, 6 / 16.0, 10 / 16.0, 1 / 16.0, 10 / 16.0)
                : form;
    }

    /** Eine Kiste um die senkrechte Blockachse um n Viertel gedreht und auf den Block beschnitten. */
    static VoxelShape kasten(double x0, double y0, double z0,
                             double x1, double y1, double z1, int viertel) {
        for (int i = 0; i < viertel; i++) {
            double neuX0 = 1 - z1, neuX1 = 1 - z0;
            z0 = x0; z1 = x1; x0 = neuX0; x1 = neuX1;
        }
        x0 = Math.max(0, x0); z0 = Math.max(0, z0);
        y0 = Math.max(0, y0);
        x1 = Math.min(1, x1); z1 = Math.min(1, z1);
        y1 = Math.min(2, y1); // darf bis zu zwei Blöcke hoch ragen
        // A box with no volume after clipping, including one with reversed corners, becomes empty
        // and is dropped by the callers.
        return x1 <= x0 || y1 <= y0 || z1 <= z0
                ? Shapes.empty() : Shapes.box(x0, y0, z0, x1, y1, z1);
    }

    /** Dreht eine fertige Form um die angegebene Zahl Viertel. */
    static VoxelShape drehen(VoxelShape form, int viertel) {
        // Die Form wieder in Boxen zerlegen, jede drehen und neu verschmelzen.
        var kaesten = new ArrayList<VoxelShape>();
        for (AABB k : form.toAabbs()) {
            var gedreht = kasten(k.minX, k.minY, k.minZ,
                    k.maxX, k.maxY, k.maxZ, viertel);
            if (!gedreht.isEmpty()) kaesten.add(gedreht);
        }
        return baum(kaesten, 0, kaesten.size()).optimize();
    }

    /** Verschmilzt die Kisten im Bereich [von, bis) rekursiv paarweise. */
    static VoxelShape baum(List<VoxelShape> kaesten, int von, int bis) {
        if (bis - von <= 0) return Shapes.empty();
        if (bis - von == 1) return kaesten.get(von);
        // Halving keeps the recursion depth logarithmic. The unsigned shift stops the sum from
        // turning negative.
        int mitte = (von + bis) >>> 1;
        return Shapes.or(baum(kaesten, von, mitte), baum(kaesten, mitte, bis));
    }
}
