package net.telnolia.tenzzle.item;

/** Aspect of a ring fragment with its ARGB tint. */
public enum RingAspect {
    /**
     * Colours are packed ARGB ints; being negative they have the alpha bit set, so each tint is
     * opaque.
     */
    ARCANE(-6459137),
    LIFE(-8585300),
    PROPHECY(-9640193),
    ELEMENTAL(-17579),
    DEATH(-9095271),
    ASCEND(-5728);

    public final int color;

    RingAspect(int color) { this.color = color; }
}
