/*
 * A fixed 35 by 35 selectable tile that draws an optional centred icon and label on a two-band
 * background. The colors depend on focusability, active and focus state, and a border is added
 * when the status is positive. Gaining focus, or a key press while focused, starts a 5000 ms timer
 * and sets a refreshing flag. The timer callback clears that flag and asks the display manager to
 * refresh. Key -5 notifies the listener, keys -1 and -2 move focus through the parent, and the
 * select command takes the -5 path.
 */
package unnamed;

/**
 * Display element for a route entry.
 * 
 * 
 */
public class LocationItem extends Widget implements TimerListener,
		ResultListener {

	// ==========================================================
	// Variables.
	// ==========================================================

	private LayoutInfo icon = null;

	private String label = null;

	private LocationSource labelFont = Fonts.smallFont;

	private int labelX = 0;

	private int labelY = 0;

	private int timerId = 0;

	private int status = 0;

	private boolean refreshing = false;

	private boolean available = false;

	private final Command selectCommand = new ScreenCommand(this, "Auswählen",
			0, true);

	// ==========================================================
	// Constructors.
	// ==========================================================

	public LocationItem(boolean available) {
		super();
		this.available = available;
	}

	// ==========================================================
	// Public methods.
	// ==========================================================

	/**
	 * Return size of entry.
	 */
	public int getPreferredHeight() {
		return 35;
	}

	public int getPreferredWidth() {
		return 35;
	}

	public void layoutContent(final int width, final int height) {
		// The icon and label are centred on this point, and labelY is also where the two
		// background bands meet; for example a 35 by 35 size gives (17, 17).
		labelX = width / 2;
		labelY = height / 2;
		setSize(width, height);
	}

	public void paintContent(final GraphicsStateStack context) {
		final ColorScheme colors = getTitleView();

		int bgcolor1 = 0, bgcolor2 = 0;
		int textColor = 0, fgcolor2 = 0;

		if (!isFocusable()) {
			// gray scale colors for none clickable items
			bgcolor1 = colors.getPlainBg1();
			bgcolor2 = colors.getPlainBg2();
			textColor = colors.getPlainFg1();
			fgcolor2 = colors.getPlainFg2();
		} else {
			if (isActive()) {
				bgcolor1 = colors.getBodyBg1();
				bgcolor2 = colors.getBodyBg2();
				textColor = colors.getBodyFg1();
				fgcolor2 = colors.getBodyFg2();
			} else if (isFocused() && refreshing) {
				bgcolor1 = colors.getAccentBg1();
				bgcolor2 = colors.getAccentBg2();
				textColor = colors.getAccentFg1();
				fgcolor2 = colors.getAccentFg2();
			} else {
				bgcolor1 = colors.getAltBg1();
				bgcolor2 = colors.getAltBg2();
				textColor = colors.getAltFg1();
				fgcolor2 = colors.getAltFg2();
			}
		}

		// A band is painted only when its color has a non-zero alpha byte, so a value such as
		// 0x00RRGGBB leaves that band unpainted.
		if ((bgcolor1 & 0xff000000) != 0) {
			context.setColor(bgcolor1);
			context.fillRect(0, 0, getWidth(), labelY);
		}
		if ((bgcolor2 & 0xff000000) != 0) {
			context.setColor(bgcolor2);
			context.fillRect(0, labelY, getWidth(), getHeight() - labelY);
		}

		if (icon != null) {
			context.drawImage(icon, this.labelX, this.labelY, 3);
		}

		if (label != null) {
			context.setTextStyle(labelFont);
			context.setColor(textColor);
			context.drawString(label, labelX, labelY, 3);
		}

		// The border is drawn only for a positive status, so zero or a negative status shows none.
		if (status > 0) {
			context.setColor(fgcolor2);
			drawBorder(context, 1, 0, 0, getWidth(), getHeight());
		}
	}

	public boolean handleSelect(final int x, final int y) {
		super.handleSelect(x, y);
		notifyListener(3, null);
		return true;
	}

	public boolean handlesKeyPress(final int keyCode) {

		// The first key press while focused and not refreshing only starts a refresh period. It
		// schedules the timer, repaints and returns false without looking at the key code, so that
		// key is not handled.
		if (isFocused() && !refreshing) {
			timerId = TimerService.schedule(5000L, this, null);
			refreshing = true;
			dismiss();
			return false;
		}

		boolean eventHandled = false;

		switch (keyCode) {

		case -5:
			notifyListener(8, null);
			eventHandled = true;
			break;

		case -2:
			ContainerComponent parent = getParent();
			if (parent != null) {
				parent.requestFocus(this, 2);
			}
			eventHandled = true;
			break;

		case -1:
			parent = getParent();
			if (parent != null) {
				parent.requestFocus(this, 1);
			}
			eventHandled = true;
			break;
		}

		return eventHandled;
	}


	public void requestFocus(final int direction) {
		super.requestFocus(direction);
		// A new timer is scheduled only when TimerService.isWithin returns false for the current
		// id and 5000 ms.
		if (!TimerService.isWithin(timerId, 5000L)) {
			timerId = TimerService.schedule(5000L, this, null);
			refreshing = true;
			dismiss();
		}
	}

	public void onTimer(final int timerId) {
		// Ids from earlier schedules are ignored, so only the latest timer clears the flag.
		if (this.timerId == timerId) {
			this.timerId = 0;

			refreshing = false;
			DisplayManager.refreshFor(null);
		}
	}

	/**
	 * Repaints only when the value actually changes.
	 */
	public void setStatus(final int status) {
		if (this.status != status) {
			this.status = status;
			dismiss();
		}
	}

	/**
	 * Availability is fixed at construction, and unavailable items are painted with the plain
	 * colors.
	 */
	public boolean isFocusable() {
		return available;
	}

	public void handleEvent(PrioritizedList events) {
		super.handleEvent(events);
	}

	public void deliver(Command command) {
		if (command == selectCommand) {
			// If the item is focused and not refreshing, this starts a refresh period instead of
			// notifying event 8.
			handlesKeyPress(-5);
		}
	}

}
