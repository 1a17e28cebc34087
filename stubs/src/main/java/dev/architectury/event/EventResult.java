// Stand-in for Architectury's EventResult: pass, or interrupt the listener chain with an optional verdict.
package dev.architectury.event;

/**
 * Only pass, interruptFalse and interrupt create results here; Architectury also offers
 * interruptTrue and interruptDefault.
 */
public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null);
    private static final EventResult TRUE = new EventResult(true, true);
    private static final EventResult FALSE = new EventResult(true, false);
    private static final EventResult DEFAULT = new EventResult(true, null);

    private final boolean interrupt;
    private final Boolean value;

    private EventResult(boolean interrupt, Boolean value) {
        this.interrupt = interrupt;
        this.value = value;
    }

    public static EventResult pass() { return PASS; }


    public static EventResult interruptFalse() { return FALSE; }


    public static EventResult interrupt(Boolean value) { return value == null ? DEFAULT : value ? TRUE : FALSE; }

    public boolean interruptsFurtherEvaluation() { return interrupt; }

    public Boolean value() { return value; }

    public boolean isEmpty() { return value == null; }

    public boolean isPresent() { return value != null; }

    public boolean isTrue() { return Boolean.TRUE.equals(value); }

}
