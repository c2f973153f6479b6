/*
 * Receives numbered response data items and a signal that the response is complete.
 */
package unnamed;

import java.io.IOException;

// Data listener
public interface ResponseListener {
	public abstract void onResponse(ParamSink paramSink, int payloadIndex) throws IOException;
	public abstract void onComplete();
}
