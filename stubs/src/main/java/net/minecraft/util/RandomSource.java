// Stand-in for Minecraft's RandomSource: a seedable random number source backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Seeded from System.nanoTime alone, unlike Minecraft, which mixes in a unique per-call seed.
     */
    static RandomSource create() { return create(System.nanoTime()); }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt() { return random.nextInt(); }
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
            @Override public boolean nextBoolean() { return random.nextBoolean(); }
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public double nextDouble() { return random.nextDouble(); }
        };
    }

    int nextInt();
    int nextInt(int bound);
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();

    default int nextInt(int origin, int bound) { return origin + nextInt(bound - origin); }
}
