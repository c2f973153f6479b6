package unnamed;

/**
 * Callback target of an interaction manager: told when the manager completes, with its
 * result code and result.
 */
public interface EventHandler {

	void handleEvent(InteractionManager source, int status, Object result);
}
