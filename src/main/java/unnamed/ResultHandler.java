package unnamed;

/**
 * Receives the outcome of a server request: a status code and the parsed payload or value.
 */
public interface ResultHandler {

	void onEvent(int status, Object data);
}
