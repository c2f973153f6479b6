package unnamed;

/**
 * Base for RPL managers; map location array results are copied before
 * being passed on.
 */
public abstract class RplManagerBase extends InteractionManager
        implements Focusable {

    /**
     * Sets whether this manager is focused.
     */
    public abstract void setFocused(final boolean focused);

    /**
     * {@inheritDoc}
     */
    public final String toString() {
        return "RPLManager";
    }

    /**
     * {@inheritDoc}
     */
    public void interactionComplete2(final int action, final Object result) {

        Object clone = null;

        // Only a non-null MapLocation[] is replaced by MapLocation.copyAll; anything else,
        // including null, is passed on as is.
        if(result != null && result instanceof MapLocation[]) {
            clone = MapLocation.copyAll((MapLocation[])result);
        }
        else {
            clone = result;
        }

        super.interactionComplete2(action, clone);
    }

}
