/*
 * Form for entering one map point as two coordinate texts plus a name, in one of four input
 * formats. Three of them are degree-based notations with east/west and north/south pickers; the
 * fourth is a UTM pair with a zone picker. Picking another format first checks the texts against
 * per-format upper limits in isWithinRange; updateFields then rebuilds the list and converts both
 * texts through convertCoordinates, which hands the arithmetic to CoordinateFormat. loadPoint
 * fills the form from a Destination in format 0, and buildPoint turns the texts back into
 * coordinates wrapped in a new Destination. currentFormat, shared by all of these, names the
 * format the texts are read in.
 */
package unnamed;

public class CoordinateForm extends NavigationForm implements EventListener {
    private OptionPicker formatChoice = null;
    private OptionPicker eastWestChoice = null;
    private OptionPicker northSouthChoice = null;
    private OptionPicker zoneChoice = null;
    private TextInputField easting = null;
    private TextInputField northing = null;
    private ItemListPanel layout = null;
    private TextInputField label = null;

    /**
     * Indexed as [format][column]: column 0 holds the easting pattern and column 1 the northing
     * pattern; the other two columns of each row stay null.
     */
    private CharPattern[][] formats = null;

    private String[] formatNames = null;

    /**
     * Format of the texts on screen; updateFields changes it only at its very end, so during a
     * conversion it still names the source format.
     */
    private int currentFormat = -1;

    /**
     * Set by loadPoint; buildPoint creates a new Destination rather than changing this one.
     */
    private Destination geoPoint = null;

    public CoordinateForm() {
        setupFormat(0);
    }

    /**
     * Creates every widget anew, so any typed text, picker choice and listener from an earlier
     * call is dropped; formatChoice is the only widget reporting events to this form.
     */
    private void setupFormat(int selectedFormat) {
        this.formatNames = new String[] {"DDD° MM' SS,s''", "DDD,ddddd°", "DDD° MM,mmm'", "UTM"};
		this.formatChoice = new OptionPicker("Eingabeformat", formatNames);
        formatChoice.setListener(this);

        this.eastWestChoice = new OptionPicker("E (Ost) / W (West)", new String[] {"E", "W"});
        this.northSouthChoice = new OptionPicker("N (Nord) / S (Süd)", new String[] {"N", "S"});

        this.easting = new TextInputField("Länge", "");
        this.northing = new TextInputField("Breite", "");

        this.formats = new CharPattern[4][4];
        // [0-1][0-9][0-9] admits 000 to 199, so the easting column takes three degree digits and
        // the northing column takes two.
        this.formats[0][0] = new CharPattern("[0-1][0-9][0-9]° [0-5][0-9]' [0-5][0-9],[0-9]''", '_');
        this.formats[0][1] = new CharPattern("[0-9][0-9]° [0-5][0-9]' [0-5][0-9],[0-9]''", '_');

        this.formats[1][0] = new CharPattern("[0-1][0-9][0-9],[0-9][0-9][0-9][0-9][0-9]°", '_');
        this.formats[1][1] = new CharPattern("[0-9][0-9],[0-9][0-9][0-9][0-9][0-9]°", '_');

        this.formats[2][0] = new CharPattern("[0-1][0-9][0-9]° [0-5][0-9],[0-9][0-9][0-9]'", '_');
        this.formats[2][1] = new CharPattern("[0-9][0-9]° [0-5][0-9],[0-9][0-9][0-9]'", '_');

        this.formats[3][0] = new CharPattern("[1-9][0-9][0-9].[0-9][0-9][0-9]", '_');
        this.formats[3][1] = new CharPattern("[0-9].[0-9][0-9][0-9].[0-9][0-9][0-9]", '_');

        // Zones 26 to 42 give 17 picker entries, and the picker index is the zone minus 26
        // everywhere, e.g. index 6 is zone 32.
        final int minZone = 26;
        final int maxZone = 42;
        String[] zoneStrings = new String[maxZone - minZone + 1];

        for(int z = minZone; z <= maxZone; z++)
            zoneStrings[z - minZone] = String.valueOf(z);

        this.zoneChoice = new OptionPicker("Zone", zoneStrings);
        this.label = new TextInputField("Bezeichnung", "");

        formatChoice.setTitle("si");
        eastWestChoice.setTitle("si");
        northSouthChoice.setTitle("si");
        easting.setTitle("si");
        northing.setTitle("si");
        zoneChoice.setTitle("si");
        label.setTitle("si");

        this.layout = new ItemListPanel();
        setMainItem(new PagedOverlayView(layout));

        // Setting currentFormat before updateFields makes source and target equal, so no
        // conversion runs and the fields just receive the pattern's normalized text.
        this.currentFormat = selectedFormat;

        easting.setSuggestions(getLatFormat(currentFormat));
        northing.setSuggestions(getLonFormat(currentFormat));

        easting.setText(getLatFormat(currentFormat).getNormalized());
        northing.setText(getLonFormat(currentFormat).getNormalized());

        updateFields(this.currentFormat);
    }

    /**
     * Rebuilds the whole form in format 0, discarding every entered value and picker choice.
     */
    public void reset3() {
        setupFormat(0);
    }

    /**
     * Rebuilds the visible list for targetFormat and converts the entered texts when targetFormat
     * differs from currentFormat; formatChoice is added first and label last.
     */
    private void updateFields(int targetFormat) {
        layout.removeAllChildren();
        layout.addChild(formatChoice);

        // Raw and normalized texts are read before the fields are reset and relabelled; the raw
        // ones detect fields left untouched, the normalized ones feed the conversion.
        String latText = easting.getText();
        String lonText = northing.getText();

        String normLatText = CoordinateFormat.normalizeCoordText(easting.getText());
        String normLonText = CoordinateFormat.normalizeCoordText(northing.getText());

        easting.reset();
        northing.reset();

        easting.setLabel("Länge");
        northing.setLabel("Breite");

        // Formats 0 to 2 share one layout with both hemisphere pickers; format 3 swaps them for
        // the zone picker and relabels the two fields.
        switch(targetFormat) {
            case 0:
                easting.setSuggestions(getLatFormat(targetFormat));
                northing.setSuggestions(getLonFormat(targetFormat));

                layout.addChild(eastWestChoice);
                layout.addChild(easting);
                layout.addChild(northSouthChoice);
                layout.addChild(northing);
                break;
            case 1:
                easting.setSuggestions(getLatFormat(targetFormat));
                northing.setSuggestions(getLonFormat(targetFormat));

                layout.addChild(eastWestChoice);
                layout.addChild(easting);
                layout.addChild(northSouthChoice);
                layout.addChild(northing);
                break;
            case 2:
                easting.setSuggestions(getLatFormat(targetFormat));
                northing.setSuggestions(getLonFormat(targetFormat));

                layout.addChild(eastWestChoice);
                layout.addChild(easting);
                layout.addChild(northSouthChoice);
                layout.addChild(northing);
                break;
            case 3:
                easting.setLabel("Rechtswert");
                northing.setLabel("Hochwert");

				easting.setSuggestions(getLatFormat(targetFormat));
                northing.setSuggestions(getLonFormat(targetFormat));

                layout.addChild(zoneChoice);
				layout.addChild(easting);
                layout.addChild(northing);
                break;
        }

        if(currentFormat != targetFormat) {
            String[] newCoord = convertCoordinates(currentFormat, targetFormat, normLatText, getLatFormat(currentFormat),
                    getLatFormat(targetFormat), normLonText, getLonFormat(currentFormat), getLonFormat(targetFormat),
                    eastWestChoice.getSelectedIndex(), northSouthChoice.getSelectedIndex());

            // A three-element result carries a zone in its last slot. A zone outside 26 to 42 has
            // no picker entry, so the form reselects the old format, restores the texts, reports
            // the error and rebuilds itself. The recursive call does no conversion, because source
            // and target are then equal.
            if(newCoord.length == 3) {
                int theZone = Integer.parseInt(newCoord[2]);

                if(theZone < 26 || theZone > 42) {
                    easting.setSuggestions(getLatFormat(currentFormat));
                    northing.setSuggestions(getLonFormat(currentFormat));
                    easting.setText(normLatText);
                    northing.setText(normLonText);
                    formatChoice.setSelectedIndex(currentFormat);
                    notifyListener(-1, "Die eingegebenen Geokoordinaten liegen außerhalb des unterstützten UTM-Bereiches.");
                    updateFields(currentFormat);
                    return;
                }

                zoneChoice.setSelectedIndex(theZone - 26);
            }

            String newLatText = newCoord[0];
            String newLonText = newCoord[1];

            // One leading zero is added when the converted text misses the target pattern, e.g.
            // "12,50000°" becomes "012,50000°" for the three-digit easting of format 1; a text
            // short by two digits still stays unmatched.
            if(!getLatFormat(targetFormat).matches(newLatText))
                newLatText = "0" + newLatText;

            if(!getLonFormat(targetFormat).matches(newLonText))
                newLonText = "0" + newLonText;

            // A field still holding the old format's normalized text counts as unfilled and gets
            // the new format's normalized text instead of a converted value.
            if(latText.equals(getLatFormat(currentFormat).getNormalized()))
                easting.setText(getLatFormat(targetFormat).getNormalized());
            else
                easting.setText(newLatText);

            if(lonText.equals(getLonFormat(currentFormat).getNormalized()))
                northing.setText(getLonFormat(targetFormat).getNormalized());
            else
                northing.setText(newLonText);

            if(newCoord.length == 3) {
                int theZone = Integer.parseInt(newCoord[2]);

                if(theZone >= 26 && theZone <= 42)
                    zoneChoice.setSelectedIndex(theZone - 26);
            }

            // A four-element result carries the east/west and north/south picker indices in slots
            // 2 and 3.
            if(newCoord.length == 4) {
                int newEastWest = Integer.parseInt(newCoord[2]);
                eastWestChoice.setSelectedIndex(newEastWest);

                int newNorthSouth = Integer.parseInt(newCoord[3]);
                northSouthChoice.setSelectedIndex(newNorthSouth);
            }
        }

        layout.addChild(label);
        layout.selectItem(0);

        // Updated last, so every getLatFormat(currentFormat) and getLonFormat(currentFormat) call
        // above refers to the source format.
        this.currentFormat = targetFormat;
    }

	public void onEvent(Widget source, int type, Object data) {
        // A new choice is accepted only if the current texts pass isWithinRange for the old
        // format; otherwise the picker goes back and an error message is sent.
        if(source == formatChoice && type == 5) {
            if(isWithinRange()) {
                updateFields(formatChoice.getSelectedIndex());
                DisplayManager.refreshFor(CoordinateForm.this);
			}
            else {
                formatChoice.setSelectedIndex(currentFormat);
                showInvalidError();
            }
		}
	}

    private CharPattern getLatFormat(int index) {
        // 0 => Ost/West
        return this.formats[index][0];
    }

    private CharPattern getLonFormat(int index) {
        // 1 => Nord/Süd
        return this.formats[index][1];
    }

    /**
     * When format 3 is the source or target, this returns the array built by CoordinateFormat,
     * whose extra slots updateFields reads; otherwise it returns just the two converted texts.
     */
    private String[] convertCoordinates(int oldFormat, int newFormat, String latText, CharPattern latPatternOld, CharPattern latPatternNew,
        String lonText, CharPattern lonPatternOld, CharPattern lonPatternNew, int eastWest, int northSouth) {
        // Converting from format 3 takes the zone from the picker as index plus 26.
        if(oldFormat == 3) {
            String[] newCoord = CoordinateFormat.formatCoordinateArray(newFormat, latText, latPatternOld, latPatternNew, lonText,
                    lonPatternOld, lonPatternNew, zoneChoice.getSelectedIndex() + 26);

            if(!latPatternNew.matches(newCoord[0]))
                newCoord[0] = "0" + newCoord[0];

            return newCoord;
        }
        else if(newFormat == 3) {
            String[] newCoord = CoordinateFormat.parseCoordinatePair(latText, latPatternOld, latPatternNew, lonText, lonPatternOld, lonPatternNew, eastWest, northSouth);

            if(!latPatternNew.matches(newCoord[0]))
                newCoord[0] = "0" + newCoord[0];

            return newCoord;
        }
        else {
            // Degree-based conversion between formats 0 to 2; only the two texts come back, and
            // the hemisphere pickers keep their selections.
            String[] newCoord = new String[2];

            // the cases fall through on purpose
            switch(oldFormat) {
                case 0:
                    // Degree Minute Second
                    switch(newFormat) {
                        case 1:
                            // Degree
                            newCoord[0] = CoordinateFormat.formatDeg2(latText, latPatternOld, latPatternNew);

                            if(!latPatternNew.matches(newCoord[0]))
                                newCoord[0] = "0" + newCoord[0];

                            newCoord[1] = CoordinateFormat.formatDeg2(lonText, lonPatternOld, lonPatternNew);
                            break;
                        case 2:
                            // Degree Minute
                            newCoord[0] = CoordinateFormat.formatDm(latText, latPatternOld, latPatternNew);

                            if(!latPatternNew.matches(newCoord[0]))
                                newCoord[0] = "0" + newCoord[0];

                            newCoord[1] = CoordinateFormat.formatDm(lonText, lonPatternOld, lonPatternNew);

                            if(!lonPatternNew.matches(newCoord[1]))
                                newCoord[1] = "0" + newCoord[1];

                            break;
                    }

                case 1:
                    // Degree
                    switch(newFormat) {
                        case 0:
                            // Degree Minute Second
                            newCoord[0] = CoordinateFormat.formatDmsOrDefault(latText, latPatternOld, latPatternNew);

                            if(!latPatternNew.matches(newCoord[0]))
                                newCoord[0] = "0" + newCoord[0];

                            newCoord[1] = CoordinateFormat.formatDmsOrDefault(lonText, lonPatternOld, lonPatternNew);
                            break;
                        case 2:
                            // Degree Minute
                            newCoord[0] = CoordinateFormat.formatDm2(latText, latPatternOld, latPatternNew);

                            if(!latPatternNew.matches(newCoord[0]))
                                newCoord[0] = "0" + newCoord[0];

                            newCoord[1] = CoordinateFormat.formatDm2(lonText, lonPatternOld, lonPatternNew);
                            break;
                    }

                case 2:
                    // Degree Minute
                    switch(newFormat) {
                        case 0:
                            // Degree Minute Second
                            newCoord[0] = CoordinateFormat.formatDms2(latText, latPatternOld, latPatternNew);

                            if(!latPatternNew.matches(newCoord[0]))
                                newCoord[0] = "0" + newCoord[0];

                            newCoord[1] = CoordinateFormat.formatDms2(lonText, lonPatternOld, lonPatternNew);
                            break;
                        case 1:
                            // Degree
                            newCoord[0] = CoordinateFormat.formatDegOrDefault(latText, latPatternOld, latPatternNew);

                            if(!latPatternNew.matches(newCoord[0]))
                                newCoord[0] = "0" + newCoord[0];

                            newCoord[1] = CoordinateFormat.formatDegOrDefault(lonText, lonPatternOld, lonPatternNew);
                            break;
                    }

                case 3:
            }

            return newCoord;
        }
    }

    /**
     * Returns true when at least one text still equals its pattern's normalized form, the same
     * text that setupFormat first puts into the fields.
     */
    public boolean isChanged() {
        CharPattern latPattern = getLatFormat(currentFormat);
        CharPattern lonPattern = getLonFormat(currentFormat);

        return easting.getText().equals(latPattern.getNormalized()) ||
            northing.getText().equals(lonPattern.getNormalized());
    }

    /**
     * Checks only upper bounds, applied to the normalized texts and chosen by currentFormat; a
     * format outside 0 to 3 always passes.
     */
    public boolean isWithinRange() {
        String latText = CoordinateFormat.normalizeCoordText(easting.getText());
        String lonText = CoordinateFormat.normalizeCoordText(northing.getText());

        switch(currentFormat) {
            case 0:
                if(CoordinateFormat.parseEncodedCoord(latText) > CoordinateFormat.MAX_LONGITUDE_DMS_SEC)
                    return false;

                if(CoordinateFormat.parseEncodedCoord(lonText) > CoordinateFormat.MAX_LATITUDE_DMS_SEC)
                    return false;

                break;
            case 1:
                if(CoordinateFormat.parseEncodedCoord(latText) > CoordinateFormat.MAX_LONGITUDE_DEG)
                    return false;

                if(CoordinateFormat.parseEncodedCoord(lonText) > CoordinateFormat.MAX_LATITUDE_DEG)
                    return false;

                break;
            case 2:
                if(CoordinateFormat.parseEncodedCoord(latText) > CoordinateFormat.MAX_LONGITUDE_DMS_MIN)
                    return false;

                if(CoordinateFormat.parseEncodedCoord(lonText) > CoordinateFormat.MAX_LATITUDE_DMS_MIN)
                    return false;

                break;
            case 3:
                if(CoordinateFormat.parseEncodedCoord(latText) > CoordinateFormat.MAX_ENCODED_SEC)
                    return false;

                if(CoordinateFormat.parseEncodedCoord(lonText) > CoordinateFormat.MAX_SMALL_ENCODED)
                    return false;

                break;
        }

        return true;
    }

    private void showInvalidError() {
        final String msg = "Die eingegebene Position ist ungültig.\n\nBitte korrigieren Sie Ihre Eingabe.";

        notifyListener(-1, msg);
    }

    /**
     * The start coordinate goes to the easting field and the end coordinate to the northing field;
     * a negative value is shown as its magnitude with picker index 1 selected.
     */
    public void loadPoint(Destination pos) {
        this.geoPoint = pos;

        long latitude = geoPoint.getStartCoord();
        long longitude = geoPoint.getEndCoord();

        eastWestChoice.setSelectedIndex(0);
        northSouthChoice.setSelectedIndex(0);

        if(latitude < 0) {
            latitude = -latitude;
            eastWestChoice.setSelectedIndex(1);
        }

        if(longitude < 0) {
            longitude = -longitude;
            northSouthChoice.setSelectedIndex(1);
        }

        // Texts are built in format 0 notation and then padded by one zero, as in updateFields.
        String latText = CoordinateFormat.formatDms(latitude);
        String lonText = CoordinateFormat.formatDms(longitude);

        if(!getLatFormat(0).matches(latText))
            latText = "0" + latText;

        easting.setText(latText);

        if(!getLonFormat(0).matches(lonText))
            lonText = "0" + lonText;

        northing.setText(lonText);
        label.setText(geoPoint.getName());

        updateFields(0);
    }

    /**
     * Formats 0 to 2 parse the texts and negate a value whose picker is at index 1; format 3
     * derives both values from the two texts and the picked zone.
     */
    public Destination buildPoint() {
        String theLabel = label.getText();

        long latitude = 0, longitude = 0;

        if(currentFormat < 3) {
            latitude = CoordinateFormat.parseEncodedCoord(easting.getText());
            longitude = CoordinateFormat.parseEncodedCoord(northing.getText());

            if(eastWestChoice.getSelectedIndex() == 1)
                latitude = -latitude;

            if(northSouthChoice.getSelectedIndex() == 1)
                longitude = -longitude;
        }
        else {
            // 6 and 7 are the digit counts of the format 3 easting and northing patterns; dots are
            // stripped only after padding.
            String newEasting = CoordinateFormat.stripDots(CoordinateFormat.padText(easting.getText(), 6, true));
            String newNorthing = CoordinateFormat.stripDots(CoordinateFormat.padText(northing.getText(), 7, true));

            long[] coords = CoordinateFormat.toPixelCoords(newEasting, newNorthing, zoneChoice.getSelectedIndex() + 26);

            latitude = coords[0];
            longitude = coords[1];
        }

        // A null or empty label becomes "Neu: " plus the formatted adjusted time; trimming comes
        // afterwards, so a label of only spaces ends up as an empty name.
        if(theLabel == null || theLabel.length() == 0)
            theLabel = new StringBuffer().append("Neu: ").append(RouteFormatter.formatTimestamp(GlobalState.getAdjustedTime(), true)).toString();


        MapLocation point = new MapLocation();

        point.setAreaCoords((short)0, latitude, longitude);

        Destination destination = Destination.from(point);

        destination.setName(theLabel.trim());

        return destination;
    }
}
