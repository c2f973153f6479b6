package unnamed;

/**
 * Listener interface for step events.<br>
 */
public interface IndexListener {
    
    /**
     * invoked to signal start of next step.<br>
     * @param nextIdx next index (position or step).<br>
     */
    public void onStepBegin(int nextIdx);
    
    /**
     * invoked to signal end of current step.<br>
     * @param stepIdx current index (position or step).<br>
     */
    public void onStepEnd(int stepIdx);
}
