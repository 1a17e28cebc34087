/*
 * Tracks, per thread, whether energy was rejected during one cast attempt. Opening an attempt
 * makes it current, energyRejected flags the current one, and close restores whichever attempt was
 * current before, so attempts can nest.
 */
package net.telnolia.tenzzle.event;

public final class RingCastAttempt implements AutoCloseable {
    private static final ThreadLocal<RingCastAttempt> CURRENT = new ThreadLocal<>();
    private final RingCastAttempt previous = CURRENT.get();
    private boolean rejected;

    public RingCastAttempt() {
        CURRENT.set(this);
    }

    public boolean rejected() {
        return rejected;
    }

    public static void energyRejected() {
        RingCastAttempt attempt = CURRENT.get();
        if (attempt != null) {
            attempt.rejected = true;
        }
    }

    @Override
    public void close() {
        if (previous == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(previous);
        }
    }
}
