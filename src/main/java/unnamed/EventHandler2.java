package unnamed;

/**
 * A callback that receives events.
 */
public interface EventHandler2 {

	/**
	 * Handles the specified event.
	 * 
	 * @param	button		the source of the event.
	 * @param	eventType	the type of the event.
	 * @param	data		the data associated with the event.
	 */
	public abstract void handle(AbstractMapController button, int eventType, Object data);

}
