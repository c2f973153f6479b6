package unnamed;

/**
 * Receiver of incoming messages, binary or text, each with the identifier of its sender.
 */
public interface ParamSink {

	void sendBytes(byte[] content, String identifier);

	void sendString(String text, String identifier);
}
