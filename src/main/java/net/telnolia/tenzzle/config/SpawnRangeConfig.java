/*
 * Builds a NeoForge config spec holding three per-axis integer limits, each allowed from 0 up to
 * DEFAULT_RANGE and starting at that value; the static initializer defines all three before
 * build(), so SPEC, X, Y and Z exist as soon as the class loads.
 */
package net.telnolia.tenzzle.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Maximum natural mob spawn distances from a player.
 */
public final class SpawnRangeConfig {
    /**
     * Serves as both the default and the upper bound, so a config can shrink the range on any axis
     * but never widen it.
     */
    public static final int DEFAULT_RANGE = 128;

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue X;
    public static final ModConfigSpec.IntValue Y;
    public static final ModConfigSpec.IntValue Z;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment("Maximum natural mob spawn distances from a player, in blocks.",
                "All three limits must be satisfied around the same non-spectator player.",
                "Vanilla spawning rules still apply. Setting any axis to 0 disables natural spawning.");
        X = builder.defineInRange("maxSpawnRangeX", DEFAULT_RANGE, 0, DEFAULT_RANGE);
        Y = builder.defineInRange("maxSpawnRangeY", DEFAULT_RANGE, 0, DEFAULT_RANGE);
        Z = builder.defineInRange("maxSpawnRangeZ", DEFAULT_RANGE, 0, DEFAULT_RANGE);
        SPEC = builder.build();
    }

    private SpawnRangeConfig() {
    }
}
