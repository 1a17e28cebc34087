package net.telnolia.tenzzle.item;

/** Aspect of a ring fragment with its ARGB tint. */
public enum RingAspect {
    /**
     * Colours are packed ARGB ints; the alpha byte is FF, so each tint is opaque.
     */
    ARCANE(0xFF9D70FF),
    LIFE(0xFF7CFFAC),
    PROPHECY(0xFF6CE6FF),
    ELEMENTAL(0xFFFFBB55),
    DEATH(0xFF753799),
    ASCEND(0xFFFFE9A0);

    public final int color;

    RingAspect(int color) { this.color = color; }
}
