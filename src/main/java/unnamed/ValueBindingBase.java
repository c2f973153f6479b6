package unnamed;

/**
 * Simple base for value-binding managers that copies results before
 * passing them on.
 */
public abstract class ValueBindingBase extends InteractionManager {

    /**
     * {@inheritDoc}
     */
    public void interactionComplete2(final int eventId, final Object result) {

        // Destination and MapLocation results are passed on as their copy(). instanceof is false
        // for null, so a null result takes the last branch unchanged.
        if(result instanceof Destination) {
            super.interactionComplete2(eventId, (result == null) ? null :
                    ((Destination)result).copy());
        }
        else if(result instanceof MapLocation) {
            super.interactionComplete2(eventId, (result == null) ? null :
                    ((MapLocation)result).copy());
        }
        else {
            super.interactionComplete2(eventId, result);
        }
    }

    /**
     * Sets the selectable maps.
     *
     *
     * @param maps collections of maps (e.g., floors)
     * @param defaultMap default map flag
     * @param copySafe copy safe
     */
    public abstract void setItems(final MapLocation[] maps,
            final boolean defaultMap, final boolean copySafe);

    /**
     * Sets the pane's title text.
     *
     *
     * @param title title
     */
    public abstract void setTitle(final String title);
}
