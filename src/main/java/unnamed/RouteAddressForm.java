/*
 * Form panel for a route start or destination: a header with an icon and a title, then either the
 * current position as longitude and latitude lines or the wrapped lines of a chosen address. The
 * constructor picks the title and mode from the entry type. layoutContent must run before
 * painting, because it computes the positions, the truncated title and the wrap width that
 * paintContent and setAddress use. setAddress switches to address mode and rebuilds the line list,
 * and setStartMode switches back to position mode. Key -5, a tap and the select command notify the
 * listener, keys -1 and -2 move focus through the parent, and setInputEnabled decides
 * focusability.
 */
package unnamed;

import java.io.IOException;

// ==========================================================
// Classes.
// ==========================================================

public final class RouteAddressForm extends InsetPanel implements
		ResultListener {

	// ==========================================================
	// Variables.
	// ==========================================================

	private String title3 = null;

	private String addressText = null;

	private MapLocation selectedAddress = null;

	private StringListModel addressList = null;

	private boolean startMode = false;

	private LayoutInfo roIcon = null;

	private LayoutInfo icon = null;

	private int separatorY = 0;

	private LocationSource titleFont = Fonts.defaultFont;

	private LocationSource textFont = Fonts.smallFont;

	private int valueX, iconX, iconY, listY;

	private int valueWidth = 0;

	private int margin = 0;

	private int valueTextX = 0;

	private volatile boolean inputEnabled = true;

	private final Command selectCommand = new ScreenCommand(this, "Auswählen",
			0, true);

	// ==========================================================
	// Constructors.
	// ==========================================================

	public RouteAddressForm(final byte entryType) {
		super();

		try {
			// Type 0 is the start address and turns on start mode, and type 1 is the destination.
			// Both types load the same icon pair. Any other value throws an Error, which the
			// IOException catch does not stop.
			switch (entryType) {
			case 0:
				roIcon = ServiceRegistry.factory
						.loadImage("/MB1-i_startadresse-ro.png");
				icon = ServiceRegistry.factory
						.loadImage("/MB1-i_startadresse.png");
				title3 = "Startadresse";
				startMode = true;
				break;
			case 1:
				roIcon = ServiceRegistry.factory
						.loadImage("/MB1-i_startadresse-ro.png");
				icon = ServiceRegistry.factory
						.loadImage("/MB1-i_startadresse.png");
				title3 = "Zieladresse";
				startMode = false;
				break;
			default:
				throw new Error();
			}
		} catch (IOException e) {
		}

		// The header height is the tallest of the title font and both icons; for example, a font
		// of 16 and icons of 20 and 24 give 24.
		this.margin = Math.max(Math.max(titleFont.getHeight(), roIcon.getHeight()), icon
				.getHeight());
		// Until setAddress is called, the list is built from null.
		this.addressList = new RouteInfo(null);
		this.addressList.configure(textFont, 0);

	}

	// ==========================================================
	// Public methods.
	// ==========================================================

	/**
	 * Return the preferred size from the header and the number of address
	 * lines.
	 */
	public int getPreferredHeight() {
		// Start mode always reserves two lines, for longitude and latitude, and address mode uses
		// the wrapped line count. One extra text line is added; for example, top 2, bottom 2,
		// margin 24 and two lines at 12 px give 2 + 2 + 24 + 3 * 12 = 64.
		int w = 2;
		if (!startMode) {
			w = this.addressList.lineCount();
		}
		return this.getTop() + this.getBottom() + margin + (w + 1)
				* textFont.getHeight();
	}

	public int getPreferredWidth() {
		// Asks for a width larger than any display.
		return 1000000;
	}

	public void layoutContent(final int width, final int height) {
		int h = 0;
		// With no address and not in start mode, only the header height counts.
		if (this.selectedAddress == null && !startMode) {
			h = this.getTop() + this.getBottom() + margin;
		} else {
			if (this.selectedAddress != null || startMode) {
				int lineCount = 2;
			}
			int lineCount;
			if (!startMode) {
				lineCount = this.addressList.lineCount();
			} else {
				lineCount = 2;
			}
			h = this.getTop() + this.getBottom() + margin + (lineCount + 1)
					* textFont.getHeight();
		}
		// The two background bands split at half of the content height h, not of the given height;
		// for example h = 64 puts the split at 32.
		separatorY = h / 2;

		iconY = this.getTop() + margin / 2;
		iconX = this.getLeft();
		// Header and list text start 5 px past the wider of the two icons.
		valueX = this.getLeft()
				+ Math.max(roIcon.getWidth(), icon.getWidth()) + 5;
		listY = this.getTop() + margin + textFont.getHeight() / 2;

		// valueWidth limits the title and is the width that configure wraps the address lines to.
		valueWidth = width - valueX - this.getRight();
		addressText = TextUtil.truncateToWidth(titleFont, title3, valueWidth);

		if (startMode) {
			// In start mode the coordinate values start after the wider of the two labels, so both
			// values line up.
			int labelWidth = Math.max(textFont.stringWidth("Breite:   "),
					textFont.stringWidth("Länge:   "));
			valueTextX = valueX + labelWidth;
		}
		this.addressList.configure(textFont, valueWidth);

		setSize(width, height);
	}

	public void paintContent(final GraphicsStateStack context) {
		final ColorScheme colors = getTitleView();

		LayoutInfo icon_;

		int fgcolor1 = 0;
		int fgcolor2 = 0;
		int bgcolor1 = 0;
		int bgcolor2 = 0;
		int textColor = 0;

		// An active panel uses the body colors and the normal icon, and a focused one uses the
		// accent colors and the -ro icon. Otherwise the alt colors are used, with the -ro icon
		// shown only when the panel is not focusable.
		if (isActive()) {
			fgcolor1 = colors.getBodyFg1();
			fgcolor2 = colors.getBodyFg2();
			bgcolor1 = colors.getBodyBg1();
			bgcolor2 = colors.getBodyBg2();
			textColor = colors.getPlainFg2();
			icon_ = icon;
		} else if (isFocused()) {
			fgcolor1 = colors.getAccentFg1();
			fgcolor2 = colors.getAccentFg2();
			bgcolor1 = colors.getAccentBg1();
			bgcolor2 = colors.getAccentBg2();
			textColor = colors.getPlainFg1();
			icon_ = roIcon;
		} else {
			fgcolor1 = colors.getAltFg1();
			fgcolor2 = colors.getAltFg2();
			bgcolor1 = colors.getAltBg1();
			bgcolor2 = colors.getAltBg2();
			textColor = colors.getPlainFg2();
			icon_ = isFocusable() ? icon : roIcon;
		}

		context.setColor(bgcolor1);
		context.fillRect(0, 0, getWidth(), separatorY);
		context.setColor(bgcolor2);
		context.fillRect(0, separatorY, getWidth(), getHeight() - separatorY);
		if (icon_ != null) {
			context.drawImage(icon_, iconX, iconY, 6);
		}
		if (addressText != null) {
			context.setColor(fgcolor1);
			context.setTextStyle(titleFont);
			context.drawString(addressText, valueX, iconY, 6);
		}

		int y = listY;
		if (startMode) {
			// The tracker state is copied into a fresh reading on each paint. When isHighlighted
			// is false, the two lines show a placeholder text instead of coordinates.
			final MeterReading lastStart = new MeterReading();
			GpsTracker.getInstance().copyStateTo(lastStart);

			boolean hasCoordinate = lastStart.isHighlighted();

			int availWidth = getWidth() - getRight() - valueTextX;

			// The start-time value is formatted with the flag true for the longitude line, and the
			// end-time value with false for the latitude line.
			final String longitude = TextUtil
					.truncateToWidth(
							textFont,
							hasCoordinate ? RouteFormatter.formatCoordinate(
									lastStart.getStartTime(), true)
									: "        aktuelle", availWidth);
			final String latitude = TextUtil
					.truncateToWidth(
							textFont,
							hasCoordinate ? RouteFormatter.formatCoordinate(
									lastStart.getEndTime(), false)
									: "        Position", availWidth);
			context.setColor(textColor);
			context.setTextStyle(textFont);
			context.drawString("Länge:   ", valueX, y, 20);
			context.drawString(longitude, valueTextX, y, 20);
			y += textFont.getHeight();
			context.drawString("Breite:   ", valueX, y, 20);
			context.drawString(latitude, valueTextX, y, 20);
		} else {
			context.setTextStyle(textFont);
			context.setColor(textColor);
			// Each wrapped line is drawn one text height below the previous one.
			ForwardCursor cursor = addressList.getWrappedLines();
			while (cursor.hasNext()) {

				final String address = (String) cursor.next();
				context.drawString(address, valueX, y, 20);
				y += textFont.getHeight();

			}
		}

		context.setColor(fgcolor2);
		// Width and height are reduced by one so the border stays inside the panel.
		drawBorder(context, 2, 0, 0, getWidth() - 1,
				getHeight() - 1);
	}

	public boolean handlesKeyPress(final int keyCode) {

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

	/**
	 * A tap focuses this panel in its parent and notifies event 3, while handleSelectAlt only
	 * focuses it.
	 */
	public boolean handleSelect(final int x, final int y) {
		final ContainerComponent parent = getParent();
		if (parent != null) {
			parent.setFocusedChild(this);
		}

		notifyListener(3, null);
		return true;
	}

	public boolean handleSelectAlt(final int x, final int y) {
		final ContainerComponent parent = getParent();
		if (parent != null) {
			parent.setFocusedChild(this);
		}

		return true;
	}

	public void setAddress(final MapLocation selectedAddress_) {
		this.startMode = false;
		this.selectedAddress = selectedAddress_;
		// The list is wrapped to the valueWidth from the last layout, which is 0 if no layout has
		// run yet.
		this.addressList = new RouteInfo(selectedAddress);
		this.addressList.configure(textFont, valueWidth);
		this.clear();
		this.dismiss();
	}

	/**
	 * selectedAddress is left as it is, so getAddress still returns the last address.
	 */
	public void setStartMode() {
		this.startMode = true;
		this.clear();
		this.dismiss();
	}

	public MapLocation getAddress() {
		return selectedAddress;
	}

	public boolean isStartMode() {
		return startMode;
	}

	public void setInputEnabled(final boolean inputEnabled) {
		// The field is volatile, so isFocusable sees a change made on another thread.
		this.inputEnabled = inputEnabled;
	}

	public boolean isFocusable() {
		return inputEnabled;
	}

	public void handleEvent(PrioritizedList events) {
		super.handleEvent(events);
	}

	public void deliver(Command command) {
		// Takes the -5 key path, which notifies event 8.
		if (command == selectCommand) {
			handlesKeyPress(-5);
		}
	}

}
