// Stand-in for Minecraft: net.minecraft.util.RandomSource (random numbers).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Seeds from System.nanoTime alone, so two sources created in the same nanosecond match;
     * Minecraft mixes a counter into the seed.
     */
    static RandomSource create() { return create(System.nanoTime()); }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt() { return r.nextInt(); }
            public int nextInt(int bound) { return r.nextInt(bound); }
            public long nextLong() { return r.nextLong(); }
            public boolean nextBoolean() { return r.nextBoolean(); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextDouble() { return r.nextDouble(); }
            public double nextGaussian() { return r.nextGaussian(); }
            public void setSeed(long s) { r.setSeed(s); }
        };
    }

    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    void setSeed(long seed);

    default int nextIntBetweenInclusive(int min, int max) { return min + nextInt(max - min + 1); }
}
