/*
 * Shows a message popup centred on the canvas and closes it after a timeout. startTimeout makes it
 * the current dialog and schedules a timer. onTimer dismisses it only for the matching id.
 */
package unnamed;

public final class TimedNotice extends PopupBox
		implements TimerListener {

	private int timerId = 0;

	public TimedNotice(WrappedTextItem textItem) {
		super(textItem,4,2);

		TileInfo ti = DisplayManager.getCanvas();
		show(ti.getWidth() / 2,ti.getHeight() / 2,
				36);
		setStyle("msg");
		setCloseMode(2);
	}

	public void startTimeout(long timeout) {
		DisplayManager.setDialog(this);
		timerId = TimerService.schedule(timeout,this,null);
	}

	public void dismiss() {
		DisplayManager.setDialog(null);
		// Resetting the id makes a later firing of the old timer do nothing.
		timerId = 0;
	}

	public void onTimer(int timerID) {
		if (timerID == timerId) {
			dismiss();
		}
	}
}
