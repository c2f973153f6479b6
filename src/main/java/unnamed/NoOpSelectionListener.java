package unnamed;

/**
 * A no-op implementation of <tt>ToneSequences</tt>.
 * 
 */
public class NoOpSelectionListener implements ToneSequences {
    /**
     * Ignores every tuning value and plays nothing.
     */
    public void play(int tuning) {
        // no-op
    }
}
