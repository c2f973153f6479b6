package unnamed;

/**
 * Observer of an EventSource; called for each notification with the source and its data.
 */
public interface ActionListener {

	void onAction(EventSource source, Object data);
}
