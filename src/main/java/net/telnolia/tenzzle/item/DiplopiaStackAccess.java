package net.telnolia.tenzzle.item;

/** Runtime equipment access for a just-expired Diplopia copy. */
public interface DiplopiaStackAccess {
    /**
     * Drops the expiry marker from a stack whose time has passed, so code that reads an old stack
     * still sees its item and components.
     */
    void tenzzle$restoreExpiredSnapshot();
}
