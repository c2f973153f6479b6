/*
 * Base for list rows that show traffic-sign or weather icons next to text labels. A static
 * initializer loads every icon once and records the largest icon width and height.
 * updateLabelMetrics scans a route briefing and stores label widths in static fields that all rows
 * share. Each row then derives its positions from those shared values in layout2, paints two
 * colour bands and a border in paintContent2, and reports selection to its listener with its id as
 * an Integer.
 */
package unnamed;

import java.io.IOException;

/**
 * Basisklasse für Listeneinträge mit Symbolen für Verkehrszeichen und Wetter.
 */
public abstract class TrafficInfoItem extends InsetPanel {

	public static final LocationSource smallFont = Fonts.small;
	public static final LocationSource largeFont = Fonts.large;
	
	/**
	 * These are set by updateLabelMetrics and read by every row's layout2, so rows laid out before
	 * an update keep the older widths.
	 */
	private static int maxLabelWidth = 0;
	private static int iconOffset = 0;
	
	public static int labelWidth = 0;

	/**
	 * These blank finals are filled once in the finally block of the static initializer; each one
	 * is null if its image did not load.
	 */
	public static final LayoutInfo destinationIcon;
	public static final LayoutInfo warningIcon;
	public static final LayoutInfo jamIcon;
	public static final LayoutInfo secondJamIcon;
	public static final LayoutInfo roadworkIcon;
	public static final LayoutInfo winterIcon;
	public static final LayoutInfo slipperyIcon;
	public static final LayoutInfo hazardIcon;
	public static final LayoutInfo narrowingIcon;
	public static final LayoutInfo closureIcon;
	public static final LayoutInfo altHazardIcon;
	public static final LayoutInfo cloudyIcon;
	public static final LayoutInfo stormIcon;
	public static final LayoutInfo rainIcon;
	public static final LayoutInfo snowIcon;
	public static final LayoutInfo sunIcon;
	
	public static final int maxIconWidth;
	public static final int maxIconHeight;

	// Symbole laden und maximale Symbolgröße ermitteln
	static {
		LayoutInfo destination = null;
		LayoutInfo warning = null;
		LayoutInfo jam = null;
		LayoutInfo secondJam = null;
		LayoutInfo roadwork = null;
		LayoutInfo winter = null;
		LayoutInfo slippery = null;
		LayoutInfo hazard = null;
		LayoutInfo narrowing = null;
		LayoutInfo closure = null;
		LayoutInfo altHazard = null;
		LayoutInfo cloudy = null;
		LayoutInfo storm = null;
		LayoutInfo rain = null;
		LayoutInfo snow = null;
		LayoutInfo sun = null;
		int width = 0;
		int height = 0;
		try {
			// The destination icon is left out of the size maximum, so it never widens
			// maxIconWidth.
			destination = ServiceRegistry.factory.loadImage("/MA1-i_zieladresse-ro.png");
			warning = ServiceRegistry.factory.loadImage("/sign-gefahr.png");
			width = Math.max(width, warning.getWidth());
			height = Math.max(height, warning.getHeight());
			jam = ServiceRegistry.factory.loadImage("/sign-stau.png");
			width = Math.max(width, jam.getWidth());
			height = Math.max(height, jam.getHeight());
			// Several icons come from the same file through separate loadImage calls, such as the
			// two jam icons and the three hazard-style icons.
			secondJam = ServiceRegistry.factory.loadImage("/sign-stau.png");
			width = Math.max(width, secondJam.getWidth());
			height = Math.max(height, secondJam.getHeight());
			roadwork = ServiceRegistry.factory.loadImage("/sign-baustelle.png");
			width = Math.max(width, roadwork.getWidth());
			height = Math.max(height, roadwork.getHeight());
			winter = ServiceRegistry.factory.loadImage("/sign-winter.png");
			width = Math.max(width, winter.getWidth());
			height = Math.max(height, winter.getHeight());
			slippery = ServiceRegistry.factory.loadImage("/sign-glaette.png");
			width = Math.max(width, slippery.getWidth());
			height = Math.max(height, slippery.getHeight());
			hazard = ServiceRegistry.factory.loadImage("/sign-gefahr.png");
			width = Math.max(width, hazard.getWidth());
			height = Math.max(height, hazard.getHeight());
			narrowing = ServiceRegistry.factory.loadImage("/sign-verengung.png");
			width = Math.max(width, narrowing.getWidth());
			height = Math.max(height, narrowing.getHeight());
			closure = ServiceRegistry.factory.loadImage("/sign-sperrung.png");
			width = Math.max(width, closure.getWidth());
			height = Math.max(height, closure.getHeight());
			altHazard = ServiceRegistry.factory.loadImage("/sign-gefahr.png");
			width = Math.max(width, altHazard.getWidth());
			height = Math.max(height, altHazard.getHeight());
			cloudy = ServiceRegistry.factory.loadImage("/AD02-wetter_bewoelkt.png");
			width = Math.max(width, cloudy.getWidth());
			height = Math.max(height, cloudy.getHeight());
			storm = ServiceRegistry.factory.loadImage("/AD02-wetter_gewitter.png");
			width = Math.max(width, storm.getWidth());
			height = Math.max(height, storm.getHeight());
			rain = ServiceRegistry.factory.loadImage("/AD02-wetter_regen.png");
			width = Math.max(width, rain.getWidth());
			height = Math.max(height, rain.getHeight());
			snow = ServiceRegistry.factory.loadImage("/AD02-wetter_schnee.png");
			width = Math.max(width, snow.getWidth());
			height = Math.max(height, snow.getHeight());
			sun = ServiceRegistry.factory.loadImage("/AD02-wetter_sonne.png");
			width = Math.max(width, sun.getWidth());
			height = Math.max(height, sun.getHeight());
		} catch (IOException e) {
			// On an IOException every sign and weather icon is dropped and both maxima fall to 0,
			// so rows size themselves as if there were no icons. The destination icon keeps
			// whatever was loaded before the failure.
			sun = null;
			snow = null;
			rain = null;
			storm = null;
			cloudy = null;
			altHazard = null;
			closure = null;
			narrowing = null;
			hazard = null;
			slippery = null;
			winter = null;
			roadwork = null;
			secondJam = null;
			jam = null;
			warning = null;
			height = 0;
			width = 0;
		} finally {
			// Assigning the finals in finally gives each one exactly one assignment on both the
			// normal path and the IOException path, as Java requires for blank finals.
			destinationIcon = destination;
			warningIcon = warning;
			jamIcon = jam;
			secondJamIcon = secondJam;
			roadworkIcon = roadwork;
			winterIcon = winter;
			slipperyIcon = slippery;
			hazardIcon = hazard;
			narrowingIcon = narrowing;
			closureIcon = closure;
			altHazardIcon = altHazard;
			cloudyIcon = cloudy;
			stormIcon = storm;
			rainIcon = rain;
			snowIcon = snow;
			sunIcon = sun;
			maxIconHeight = height;
			maxIconWidth = width;
		}
	}

	public static final synchronized void updateLabelMetrics (RouteBriefing l) {
		iconOffset = 0;
		maxLabelWidth = 0;
		// Both widths start from a floor: 35 px for distances, and the small-font width of A555
		// for lane names. A briefing with no measurable entries still gets this room.
		int maxWidth = 35;
		int baseWidth = smallFont.stringWidth("A555");
		boolean tfItems = false;
		RouteBriefingLine ll;
		final int count = l.getCapacity();
		for (int i = 0; i < count; ++i) {
			boolean firstCarriageway = false;
			long msng = 0;
			String laneName = null;
			ll = l.getRoute(i);
			if (ll.isTinfoType()) {
				tfItems = true;
			} else if (ll.isStreetType()) {
				// Only the three record types below supply a number; for any other street entry it
				// stays 0 and nothing is measured.
				if (ll instanceof ParsedRecord) {
					msng = ((ParsedRecord)ll).timestamp;
					firstCarriageway = ((ParsedRecord)ll).firstValue == 1;
					laneName = ((ParsedRecord)ll).text;
				} else if (ll instanceof TimedLabel){
					msng = ((TimedLabel)ll).time;
				} else if (ll instanceof BriefingRecord) {
					msng = ((BriefingRecord)ll).distance;
				}
				// Zero and negative values are skipped. Example: if the widest formatted value
				// measures 48 px, maxLabelWidth ends at 48; if every value is under 35 px, it
				// stays 35.
				if (msng > 0) {
					final String distanceValue = RouteFormatter.formatDistance((int)msng);
					maxWidth = Math.max(maxWidth, smallFont.stringWidth(
							distanceValue));
					// Lane names count only for ParsedRecord entries whose firstValue is 1 and
					// whose number is positive.
					if (firstCarriageway == true && laneName != null) {
						baseWidth = Math.max(baseWidth, smallFont.stringWidth(
								laneName));
					}
				}
			}
		}
		maxLabelWidth = maxWidth;
		if (tfItems == true) {
			// The icon offset is reserved only when at least one traffic-info entry exists.
			iconOffset = maxIconWidth;
		}
		labelWidth = baseWidth;
	}

	public static final LayoutInfo getSignIcon (int signNumber) {
		LayoutInfo n = null;
		// Codes 1 and 2 both map to the jam icon. Codes outside 0–9 give null, and so does any
		// code when loading failed.
		switch (signNumber) {
			case 0:
				n = warningIcon;
				break;
			case 1:
				n = jamIcon;
				break;
			case 2:
				n = jamIcon;
				break;
			case 3:
				n = roadworkIcon;
				break;
			case 4:
				n = winterIcon;
				break;
			case 5:
				n = slipperyIcon;
				break;
			case 6:
				n = hazardIcon;
				break;
			case 7:
				n = narrowingIcon;
				break; 
			case 8:
				n = closureIcon;
				break;
			case 9:
				n = altHazardIcon;
				break;			
		}
		return n;
	}

	public static final LayoutInfo getWeatherIcon (int weatherCode) {
		LayoutInfo n = null;
		// Codes 0 to 4 map to the five weather icons; any other code gives null.
		switch (weatherCode) {
		case 0:
			n = cloudyIcon;
			break;
		case 1:
		n = stormIcon;
		break;
		case 2:
		n = rainIcon;
		break;
		case 3:
		n = snowIcon;
		break;
		case 4:
		n = sunIcon;
		break;
	}
	return n;
	}
	
	public int middleY = 0;
	public int textY = 0;
	public int detailY = 0;
	public int iconX = 0;
	public int textX = 0;
	
	private boolean selected = false;
	private int itemId = -1;
	
	private volatile boolean ready = false;
	
	public TrafficInfoItem (int id) {
		this.itemId = id;
	}
	
	public final void layout2 (int width, int height) {
		
		this.middleY = height/2;
		// Example: left inset 4, maxLabelWidth 40, width 240, right inset 4 and maxIconWidth 20
		// give textY 44, detailY 52, textX 226 and iconX 184; middleY is half the height.
		this.textY = this.getLeft() + maxLabelWidth;
		this.detailY = this.textY + this.getLeft() * 2;
		this.textX = width - this.getRight() - maxIconWidth/2;
		this.iconX = width - this.getRight() - this.detailY;
	}

	public final void paintContent2 (GraphicsStateStack currentState) {
		
		final ColorScheme color = this.getTitleView();
		int textColor;
		// Text and border colours switch to accent when the row is focused or selected, but the
		// background bands switch only when it is focused. A selected row without focus therefore
		// keeps the plain bands.
		if (this.isFocused() == true || this.isSelected() == true) {
			textColor = color.getAccentFg2();
		} else {
			textColor = color.getAltFg2();
		}
		
		int topColor;
		int bottomColor;
		if (this.isFocused() == true) {
			topColor = color.getAccentBg1();
			bottomColor = color.getAccentBg2();
		} else {
			topColor = color.getAltBg1();
			bottomColor = color.getAltBg2();
		}
		currentState.setColor(topColor);
		currentState.fillRect(0, 0, this.getWidth(), this.middleY);
		currentState.setColor(bottomColor);
		currentState.fillRect(0, this.middleY, this.getWidth(), this.getHeight() - this.middleY);
		// The border below is drawn in the text colour set here.
		currentState.setColor(textColor);

		this.drawBorder(currentState, 3,
				0, 0, this.getWidth(), this.getHeight());
	}

	public int getPreferredHeight () {
		final int smallFh = smallFont.getHeight() + 10;
		// Example: a large font of 16, an icon height of 28 and a small font of 12 give max(32,
		// 28, 22) = 32, plus the top and bottom insets.
		final int hh = Math.max(Math.max(
				largeFont.getHeight() * 2, maxIconHeight), smallFh);
		return this.getTop() + this.getBottom() + hh;
	}

	public int getPreferredWidth () {
		return 1000000;
	}

	public final boolean isSelected () {
		return this.selected;
	}

	public final void setSelected (boolean selected) {
		// A repaint is requested only when the value actually changes.
		if (selected != this.selected) {
			this.selected = selected;
			this.requestRepaint();
		}
	}
	
	public final synchronized int getItemId () {
		return this.itemId;
	}

	public boolean handlesKeyPress (int action) {
		// Keys are handled here only while the row is focused; otherwise the base class decides.
		// The centre key sends code 8 with the id, and a tap sends code 3.
		if (this.isFocused() == true) {
			final ContainerComponent parent = this.getParent();
			if (action == -2 && parent != null) {
				parent.requestFocus(this, 2);
				return true;
			} else if (action == -1 && parent != null) {
				parent.requestFocus(this, 1);
				return true;
			} else if (action == -5) {
				notifyListener(8, new Integer(this.itemId));
				return true;
			} else {
				return false;
			}
		} else {
			return super.handlesKeyPress(action);
		}
	}

	public boolean handleSelect (int x, int y) {
		super.handleSelect(x, y);
		notifyListener(3, new Integer(this.itemId));
		return true;
	}

	/**
	 * ready is volatile, so a value written by one thread is seen by others without locking.
	 */
	public final void setReady (boolean ready) {
		this.ready = ready;
	}

	public boolean isReady () {
		return this.ready;
	}
}
