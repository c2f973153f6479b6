package unnamed;

/**
 * Receives the events a widget reports to its listener (selection, key and focus codes).
 */
public interface EventListener {

	void onEvent(Widget source, int event, Object data);
}
