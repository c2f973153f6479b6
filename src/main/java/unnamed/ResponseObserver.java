/*
 * Receives ActionListener events and forwards them to a SessionState2 target, then flushes the
 * target's events. While it handles a GpsTracker update, it records the current thread in a static
 * field that other code can read through getCurrentThread. From a ServiceResponse it handles only
 * version 1 bodies, which it passes on as a chunk. After detach() the target is null, so any later
 * event fails with a NullPointerException.
 */
package unnamed;

import java.util.Hashtable;

public class ResponseObserver implements ActionListener {
	/**
	 * Static, so all instances share it. It is non-null only while some instance is dispatching a
	 * GPS update.
	 */
	private static volatile Thread	currentThread	= null;
	private SessionState2			target;
	
	public ResponseObserver(SessionState2 target) {
		this.target = target;
	}
	
	public void detach() {
		this.target = null;
	}
	
	/**
	 * Forwards GPS updates and response blocks of version 1 to the target.
	 */
	public void onAction(EventSource obs, Object obj) {
		if(obs instanceof GpsTracker) {
			currentThread = Thread.currentThread();
			GpsTracker gps = (GpsTracker)obs;
			this.target.dispatchTo(gps);
			this.target.flushEvents();
			currentThread = null;
		} else if(obs instanceof ServiceResponse) {
			ServiceResponse	cam = (ServiceResponse)obs;
			
			if(cam.getAdpVersion() == 1) {
				byte[]		payload = cam.getBody();
				int pos = cam.getBodyLength();
				
				int id = cam.getRequestId();
				short version = (short)cam.parseAdpVersion();
				short aux = (short)cam.getMessageType();
				// The response timestamp is narrowed to a short and passed as the chunk count.
				short chunkCount = (short)cam.getTimestamp();
				
				short chunkIndex = 1;
				Hashtable headers	= cam.getHeaders();
				if(headers != null) {
					if(headers.containsKey("nextBlock#")) {
						String i = (String)headers.get("nextBlock#");
						try {
							// A nextBlock# header value is negated: "3" gives chunkIndex -3. A
							// value that cannot be parsed leaves the default of 1.
							chunkIndex = (short)-Integer.parseInt(i);
						} catch(NumberFormatException ex) {
						}
					}
				}
				
				this.target.writeChunk(id, chunkCount, payload, pos, version, aux, chunkIndex, 1);
				
				this.target.flushEvents();
			}
		}
	}
	
	public static final Thread getCurrentThread() {
		return currentThread;
	}
}
