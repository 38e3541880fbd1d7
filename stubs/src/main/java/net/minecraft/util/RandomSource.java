// Stand-in for the game's random source: a seeded java.util.Random behind the game's interface.
package net.minecraft.util;

import java.util.Random;

/**
 * Lacks the game's fork and triangle, and create() seeds from nanoTime alone rather than the
 * game's unique-seed helper.
 */
public interface RandomSource {
    static RandomSource create() { return create(System.nanoTime()); }

    static RandomSource create(long seed) { return new Seeded(seed); }

    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    float nextFloat();
    double nextDouble();
    boolean nextBoolean();
    double nextGaussian();

    final class Seeded implements RandomSource {
        private final Random r;
        Seeded(long seed) { r = new Random(seed); }
        public void setSeed(long seed) { r.setSeed(seed); }
        public int nextInt() { return r.nextInt(); }
        public int nextInt(int bound) { return r.nextInt(bound); }
        public long nextLong() { return r.nextLong(); }
        public float nextFloat() { return r.nextFloat(); }
        public double nextDouble() { return r.nextDouble(); }
        public boolean nextBoolean() { return r.nextBoolean(); }
        public double nextGaussian() { return r.nextGaussian(); }
    }
}
