package de.calsator.physik.client.vr;

import java.util.Arrays;

/**
 * Reusable box list: six doubles per box (min xyz, max xyz). The array doubles in
 * size when full, so reuse allocates nothing once it is large enough.
 */
final class Kaesten {
    double[] d;
    int n;

    Kaesten(int kapazitaet) {
        // At least one box of room, so doubling in add never starts from an empty array.
        this.d = new double[Math.max(1, kapazitaet) * 6];
    }

    void clear() {
        // The array is kept, so refilling allocates nothing.
        n = 0;
    }

    void add(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        int i = n * 6;
        // The length is always a multiple of 6, so doubling once always leaves room for the next
        // box.
        if (i + 6 > d.length) {
            d = Arrays.copyOf(d, d.length * 2);
        }
        d[i] = minX;
        d[i + 1] = minY;
        d[i + 2] = minZ;
        d[i + 3] = maxX;
        d[i + 4] = maxY;
        d[i + 5] = maxZ;
        n++;
    }

    /** Box aus Mittelpunkt und halben Kantenlaengen. */
    void mitte(double cx, double cy, double cz, double hx, double hy, double hz) {
        add(cx - hx, cy - hy, cz - hz, cx + hx, cy + hy, cz + hz);
    }
}
