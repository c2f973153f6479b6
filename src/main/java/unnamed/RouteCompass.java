/*
 * Draws a compass rose turned by bearingOffset. It has N/E/S/W labels, an arrow for the heading
 * when that is 0 to 359, and a four-part needle with a hub. layoutContent fixes the center, and
 * paintContent recomputes all geometry from it on each paint. Only the north and east points are
 * rotated, with Point.rotateAround; south and west come from reflectThrough, and the arrow is
 * turned with spinAround. The drawing is built up in layers of filled disks, triangles and lines,
 * so the paint order decides what stays visible.
 */
package unnamed;

public final class RouteCompass extends InsetPanel {

	/**
	 * The base size is a fixed 120 pixels. A heading of -1 means no arrow is drawn. bearingOffset
	 * is in degrees and turns the whole rose.
	 */
	private int baseHeight, baseWidth, bearingOffset, heading;
	private boolean mirrored;
	private LocationSource font;
	/**
	 * Set by layoutContent. Until then both are 0, and painting would centre the rose on the
	 * corner.
	 */
	private int centerY, centerX;

	private final double degToRad = 0.01745329251994329505;

	public RouteCompass () {
		this.baseHeight   = 2 * 60;
		this.baseWidth    = 2 * 60;
		this.bearingOffset = 0;
		this.heading      = -1;
		this.mirrored     = false;
		this.font         = Fonts.DEFAULT;
		this.centerY      = 0;
		this.centerX      = 0;
		this.resetDimensions ();
	}

	/**
	 * Both base values are always 120 here, so the preferred size is 120 plus the insets on each
	 * axis.
	 */
	public int getPreferredHeight () {
		return this.baseWidth + super.getTop () + super.getBottom ();
	}

	public int getPreferredWidth () {
		return this.baseHeight + super.getLeft () + super.getRight ();
	}

	public void layoutContent (int containerWidth, int containerHeight) {
		// Half the container plus half the leading inset. For example, width 130 with left inset
		// 10 gives centerX 65 + 5 = 70.
		this.centerX = ((containerWidth / 2) + (super.getLeft () / 2));
		this.centerY = ((containerHeight / 2) + (super.getTop () / 2));
		this.setSize (containerWidth, containerHeight);
	}

	public void paintContent (final GraphicsStateStack g) {
		final ColorScheme unselectedScheme = NamedObjectCache.get ("cb");
		final ColorScheme selectedScheme   = NamedObjectCache.get ("cc");
		final ColorScheme arrowScheme      = NamedObjectCache.get ("ca");
		// vars supposed to be local lifespan.

		final int        borderSize = 0;                                               // Flaeche um Kompass, in der nichts gezeichnet wird
		final int     stringWidthWE = this.font.stringWidth ("W");
		// Labels sit this far in from the rim. If "W" is 10 pixels wide, positionLabel is 3 + 5 =
		// 8.
		final int     positionLabel = 3 + stringWidthWE / 2;                                // Abstand der Richtungsbezeichnungen vom Rand
		// With borderSize 0 the radius is 60. edgeOffset and topOffset are the top-left corner of
		// the 120-pixel square that bounds the circle.
		final int        edgeLength = (60-borderSize); 
		final int        edgeOffset = (this.centerX - edgeLength);                  // Rechtsverschiebung des Kompasses 
		final int        topOffset = (this.centerY - edgeLength);

		// Schwarzer Kreis
		
		final int     circleDiameter = 2*edgeLength;
		// These equal centerX and centerY, because edgeOffset + 60 is centerX.
		final int           midpointX = edgeOffset + circleDiameter/2; // middle
		final int           midpointY = topOffset  + circleDiameter/2;

		final Point     nPos = new Point (this, this.centerX, topOffset + positionLabel);    // North
		final Point    posE_ = new Point (this, this.centerX + edgeLength - positionLabel, this.centerY);    // East
		final Point    posS_ = new Point (this, 0, 0);    // South
		final Point    posW_ = new Point (this, 0, 0);    // West
		final Point    center = new Point (this, midpointX, midpointY);

		// rotate around center

		nPos.rotateAround (center, this.bearingOffset);
		// rotateAround puts angle a at screen direction -a-90, so east needs offset-90: at offset
		// 0 that is 0 degrees, which is right of the centre. A positive offset turns the rose
		// counterclockwise, so 90 moves N to the left.
		posE_.rotateAround (center, this.bearingOffset - 90);

		// South and west are mirrors of north and east, so only two rotations are needed.
		posS_.reflectThrough (center, nPos);
		posW_.reflectThrough (center, posE_);

		g.setColor (selectedScheme.getPlainBg1 ());
		g.fillRect (0, 0, this.getWidth (), this.getHeight ());
		final int angle = 0, cirlceAngle = 360;
		g.setColor (unselectedScheme.getPlainFg2 ());
		// A full disk in Fg2 is drawn, then a disk 2 pixels smaller in the background colour,
		// which leaves a 2-pixel outer ring.
		g.fillArc (edgeOffset, topOffset, circleDiameter, circleDiameter, angle, cirlceAngle);

		g.setColor (selectedScheme.getPlainBg1 ());
		g.fillArc (edgeOffset + 2, topOffset + 2,circleDiameter - 4, circleDiameter - 4, angle, cirlceAngle); 
		
		/*----------------------------------------------------------------------------------------------
			Richtungspfeil (nur bei gueltigem Kurs)
		----------------------------------------------------------------------------------------------*/ 

		if ((this.heading >= 0) && (this.heading <= 359)) {
			// The heading is made relative to the rose by subtracting bearingOffset and adding 360
			// once if the result is negative. For example, heading 10 with offset 30 gives -20,
			// which becomes 340.
			final int headingDeg = ((this.heading - this.bearingOffset) < 0) ? (this.heading - this.bearingOffset) + 360 : (this.heading - this.bearingOffset);

			// The arrow tip starts 4 pixels below the top of the circle, and its base corners lie
			// offset pixels to each side and below it.
			final int offset = stringWidthWE - 2;
			final Point     headingPos = new Point (this, this.centerX, topOffset + 4);    // North
			final Point headingPosLeft = new Point (this, headingPos.pointX - offset, headingPos.pointY + offset);
			final Point headingPosRight = new Point (this, headingPos.pointX + offset, headingPos.pointY + offset);
			// spinAround turns clockwise, the opposite way from rotateAround, so a headingDeg of
			// 90 puts the tip right of the centre.
			if (headingDeg != 0) {
				headingPos.spinAround (center, headingDeg);
				headingPosLeft.spinAround (center, headingDeg);
				headingPosRight.spinAround (center, headingDeg);
			}

			// paint triangle
			g.setColor (arrowScheme.getPlainBg2 ());
			g.fillTriangle (headingPosLeft.pointX, headingPosLeft.pointY, headingPos.pointX, headingPos.pointY, headingPosRight.pointX, headingPosRight.pointY);

			g.setColor (selectedScheme.getPlainBg1 ());
			// This background disk covers everything more than stringWidthWE+1 pixels inside the
			// rim. Only the arrow's tip, near the outer ring, stays visible.
			g.fillArc (edgeOffset + stringWidthWE + 1, topOffset + stringWidthWE + 1, circleDiameter - 2 * (stringWidthWE + 1), circleDiameter - 2 * (stringWidthWE + 1), angle, cirlceAngle);
		}

		//-----------------------------------------------------------------------------------------------
		// Richtungsbezeichnungen (Text)
		//-----------------------------------------------------------------------------------------------
		g.setColor (unselectedScheme.getPlainBg1 ());
		g.setTextStyle (this.font);
		final int CENTER_HORIZONTAL = 3;
		// The labels are drawn after the covering disk so that it does not hide them.
		g.drawString ("N", nPos.pointX, nPos.pointY, CENTER_HORIZONTAL);
		g.drawString ("E", posE_.pointX, posE_.pointY, CENTER_HORIZONTAL);
		g.drawString ("S", posS_.pointX, posS_.pointY, CENTER_HORIZONTAL);
		g.drawString ("W", posW_.pointX, posW_.pointY, CENTER_HORIZONTAL);

		//-----------------------------------------------------------------------------------------------
		// Kompassring
		//-----------------------------------------------------------------------------------------------

		g.setColor (selectedScheme.getPlainFg2 ());
		// Two disks inset by W+3 and W+4 leave a 1-pixel Fg2 ring around an Fg1 face, where the
		// needle is drawn.
		g.fillArc (edgeOffset + stringWidthWE + 3, topOffset + stringWidthWE + 3, circleDiameter - 2*(stringWidthWE + 3), circleDiameter - 2*(stringWidthWE + 3), angle, cirlceAngle);
		g.setColor (selectedScheme.getPlainFg1 ());
		g.fillArc (edgeOffset + stringWidthWE + 4, topOffset + stringWidthWE + 4, circleDiameter - 2*(stringWidthWE + 4), circleDiameter - 2*(stringWidthWE + 4), angle, cirlceAngle);

		//-----------------------------------------------------------------------------------------------
		// inner direction points (needle tips)
		//-----------------------------------------------------------------------------------------------

		final int        enddistanceN = positionLabel;
		// The needle tips sit positionLabel further in than the labels, which is 2*positionLabel
		// from the rim.
		final Point innerNorth_orig = new Point (this, this.centerX, topOffset + positionLabel + enddistanceN);
		final Point   innerEast_orig = new Point (this, this.centerX + edgeLength - positionLabel - enddistanceN, this.centerY);

		// At offset 0 the constructed points already lie straight up and to the right, so the
		// rotation is skipped.
		if (this.bearingOffset != 0) {
			innerNorth_orig.rotateAround (center, this.bearingOffset);
			innerEast_orig.rotateAround (center, this.bearingOffset - 90);
		} 

		final Point innerSouth_orig = new Point (this, 0, 0);
		innerSouth_orig.reflectThrough (center, innerNorth_orig);

		final Point innerWest_orig = new Point (this, 0, 0);
		innerWest_orig.reflectThrough (center, innerEast_orig);
		
		//-------------------------------------------------------------------------------------------------
	    //     Kompassnadel
	    //-------------------------------------------------------------------------------------------------

		final int DEGREES = 7;
		// DEGREES is used as a pixel distance. The needle base points lie 7 pixels from the
		// centre, and the hub has radius 7.
		final Point theNorth     = new Point (this, this.centerX, this.centerY - DEGREES);
		final Point theEast      = new Point (this, this.centerX + DEGREES, this.centerY);
		
		if (this.bearingOffset != 0) {
			theNorth.rotateAround (center, this.bearingOffset);
			theEast.rotateAround (center, this.bearingOffset - 90);
		}

		final Point theSouth = new Point (this, 0, 0);
		theSouth.reflectThrough (center, theNorth);

		final Point theWest  = new Point (this, 0, 0);
		theWest.reflectThrough (center, theEast);

		//-----------------------------------------------------------------------------------------------
		//     Kompassnadel East
		//-----------------------------------------------------------------------------------------------

		g.setColor (selectedScheme.getPlainBg1 ());
		// Each needle is a filled triangle from its tip to two base points, outlined by two lines.
		// The east and west needles use the north and south base points; the south needle uses
		// east and west.
		g.fillTriangle (innerEast_orig.pointX, innerEast_orig.pointY, theNorth.pointX, theNorth.pointY, theSouth.pointX, theSouth.pointY);
		g.setColor (arrowScheme.getPlainFg1 ());
		g.drawLine (innerEast_orig.pointX, innerEast_orig.pointY, theNorth.pointX, theNorth.pointY);
		g.drawLine (innerEast_orig.pointX, innerEast_orig.pointY, theSouth.pointX, theSouth.pointY);

		//-----------------------------------------------------------------------------------------------
		//     Kompassnadel Richtung Sueden
		//-----------------------------------------------------------------------------------------------

		g.setColor (selectedScheme.getPlainBg1 ());
		g.fillTriangle (innerSouth_orig.pointX, innerSouth_orig.pointY, theWest.pointX, theWest.pointY, theEast.pointX, theEast.pointY);
		g.setColor (arrowScheme.getPlainFg1 ());
		g.drawLine (innerSouth_orig.pointX, innerSouth_orig.pointY, theEast.pointX, theEast.pointY);
		g.drawLine (innerSouth_orig.pointX, innerSouth_orig.pointY, theWest.pointX, theWest.pointY);

		//-----------------------------------------------------------------------------------------------
		//     Kompassnadel in Richtung Westen
		//-----------------------------------------------------------------------------------------------

		g.setColor (selectedScheme.getPlainBg1 ());
		g.fillTriangle (innerWest_orig.pointX, innerWest_orig.pointY, theNorth.pointX, theNorth.pointY, theSouth.pointX, theSouth.pointY);
		g.setColor (arrowScheme.getPlainFg1 ());
		g.drawLine (innerWest_orig.pointX, innerWest_orig.pointY, theNorth.pointX, theNorth.pointY);
		g.drawLine (innerWest_orig.pointX, innerWest_orig.pointY, theSouth.pointX, theSouth.pointY);

		g.setColor (arrowScheme.getPlainFg1());
		// Spokes from the centre to the four tips are drawn over the needle fills.
		g.drawLine (this.centerX, this.centerY, innerNorth_orig.pointX, innerNorth_orig.pointY);
		g.drawLine (this.centerX, this.centerY, innerEast_orig.pointX, innerEast_orig.pointY);

		g.drawLine (this.centerX, this.centerY, innerSouth_orig.pointX, innerSouth_orig.pointY);
		g.drawLine (this.centerX, this.centerY, innerWest_orig.pointX, innerWest_orig.pointY);

		// Mittlerer Kreis
		g.setColor (arrowScheme.getPlainFg1 ());
		// The hub turns with the rose through addDegrees. A 179-degree half in Fg1 is drawn first,
		// then an 89-degree quarter in Fg2 over it, then a 180-degree outline.
		g.fillArc (this.centerX - DEGREES, this.centerY - DEGREES, DEGREES*2, DEGREES*2, this.addDegrees (270, this.bearingOffset), 179);
		g.setColor (arrowScheme.getPlainFg2 ());
		g.fillArc (this.centerX - DEGREES, this.centerY - DEGREES, DEGREES*2, DEGREES*2, this.addDegrees (180, this.bearingOffset), 89);

		g.setColor (arrowScheme.getPlainFg1 ());
		g.drawArc (this.centerX - DEGREES, this.centerY - DEGREES, DEGREES*2, DEGREES*2, this.addDegrees (180, this.bearingOffset), 180);

		g.setColor (arrowScheme.getPlainFg2 ());
		// The north needle is drawn last, over the hub, in two halves: Fg2 on the west side and
		// Fg1 on the east side.
		g.fillTriangle (innerNorth_orig.pointX, innerNorth_orig.pointY, theWest.pointX, theWest.pointY, this.centerX, this.centerY);
		g.setColor (arrowScheme.getPlainFg1());
		g.fillTriangle (innerNorth_orig.pointX, innerNorth_orig.pointY, theEast.pointX, theEast.pointY, this.centerX, this.centerY);

		//-----------------------------------------------------------------------------------------------
		//     Linie durch Kompassmitte 
		//-----------------------------------------------------------------------------------------------
		
		g.setColor (arrowScheme.getPlainFg1 ());
		g.drawLine (innerNorth_orig.pointX, innerNorth_orig.pointY, theWest.pointX, theWest.pointY);
		g.drawLine (innerNorth_orig.pointX, innerNorth_orig.pointY, theEast.pointX, theEast.pointY);

	}

	/**
	 * Also called from the constructor. It restores the 120-pixel size used by the preferred-size
	 * methods.
	 */
	public void resetDimensions () {
		this.baseWidth = 2 * 60;
		this.baseHeight = 2 * 60;
	}

	/**
	 * These setters do not repaint, so a new value shows on the next paintContent.
	 */
	public synchronized void setBearingOffset (final int offset) {
		this.bearingOffset = offset;
	}
	
	public synchronized void setHeading (final int heading) {
		this.heading = heading;
	}

	public void setMirrored (final boolean toggle) {
		this.mirrored = toggle;
	}

	public int addDegrees (final int n1, final int n2) {
		// Java's % keeps the sign: 270 + 100 gives 10, but 180 + (-200) gives -20.
		final int i = (n1 + n2) % 360;
		return i;
	}

	public boolean isFocusable () {
		return false;
	}
}
