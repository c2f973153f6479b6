/*
 * Blocks the calling thread until an InteractionManager reports a result. runAndWait makes itself
 * the dialog's callback target, resumes the dialog and polls every 100 ms until handleEvent clears
 * waiting. It then restores the previous target and returns the event type as the result code, and
 * can pass the event on to that previous target.
 */
package unnamed;

public final class DialogResultWaiter implements EventHandler {

	private Object result = null;
	private int resultCode = 0;

	private InteractionManager task = null;

	private EventHandler listener = null;
	private volatile boolean waiting = false;
	private boolean forwardEvents = false;

	public final int runAndWait(InteractionManager dialog,
			boolean forward) throws AppException2 {
		this.task = dialog;
		this.forwardEvents = forward;
		listener = this.task.getCallbackTarget();
		this.task.setCallbackTarget(this);
		waiting = true;

		try {
			this.task.resume();
		} catch (AppException2 e) {
			// A failed resume clears the flag before rethrowing, leaving this waiter as the
			// callback target.
			waiting = false;
			throw e;
		}

		while (waiting) {
			// poll until the dialog has reported a result
			try {
				Thread.sleep(100L);
			} catch (InterruptedException ex) {
				// An interrupt ends the wait early, keeps the interrupt flag set and returns the
				// last resultCode stored.
				Thread.currentThread().interrupt();
				break;
			}
		}
		if (listener != null) {
			this.task.setCallbackTarget(listener);
		}
		return resultCode;
	}

	// from EventHandler
	public void handleEvent(InteractionManager source,int eventType,
			Object data) {
		// Events from any other source are ignored and leave the caller waiting.
		if (source == task) {
			this.resultCode = eventType;
			this.result = data;
			if (forwardEvents) {
				if (listener != null) {
					listener.handleEvent(source,resultCode,data);
				}
			}
			waiting = false;
		}
	}
}
