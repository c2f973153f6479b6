package unnamed;

/**
 * TrueCondition.
 *
 */
public final class TrueCondition implements StateCheck {
    // ~ Methods
    // ----------------------------------------------------------------

    /**
     * Always returns <code>true</code>.
     *
     * @return <code>true</code>.
     */
    public boolean isAvailable() {
        // Both checks are constant, for places that need a StateCheck that never blocks.
        return true;
    }

    /**
     * Always returns <code>true</code>.
     *
     * @return <code>true</code>.
     */
    public boolean check() {
        return true;
    }
}
