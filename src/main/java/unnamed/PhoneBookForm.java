/*
 * Search form for a business directory query: a search term plus an address split into postcode,
 * city, street and house number. writeTo copies the trimmed texts into a Destination, and
 * applyEntry fills the fields back from a MapLocation or clears them. A type 6 event from a field
 * moves focus along the list.
 */
package unnamed;

public class PhoneBookForm extends NavigationForm implements EventListener {
    private TextInputField searchField = null;
	private TextInputField zipField = null;
	private TextInputField cityField = null;
	private TextInputField streetField = null;
	private TextInputField houseNumberField = null;

	private ListMenu fieldList = null;

	public PhoneBookForm() {
        Widget header = new HeadingItem("Branchenbuch", Fonts.HEADING);
        header.setTitle("s");

        setHeaderItem(header);

		fieldList = new ListMenu();
        this.searchField = new TextInputField("Suchwort", null);
        searchField.setMaxLength(80);
        searchField.setTitle("si");
        searchField.setListener(this);

        this.zipField = new TextInputField("PLZ", null);
        zipField.setActive2(true);
        zipField.setMaxLength(20);
        zipField.setTitle("si");
        zipField.setListener(this);

        this.cityField = new TextInputField("Stadt", null);
        cityField.setMaxLength(80);
        cityField.setTitle("si");
        cityField.setListener(this);

        this.streetField = new TextInputField("Straße", null);
        streetField.setMaxLength(80);
        streetField.setTitle("si");
        streetField.setListener(this);

        // The only field not given this form as listener, so onEvent never hears from it.
        this.houseNumberField = new TextInputField("Hausnummer", null);
        houseNumberField.setMaxLength(10);
        houseNumberField.setActive2(true);
        houseNumberField.setTitle("si");

        fieldList.addChild(searchField);
        fieldList.addChild(zipField);
        fieldList.addChild(cityField);
        fieldList.addChild(streetField);
        fieldList.addChild(houseNumberField);
        fieldList.selectItem(0);

        setMainItem(new PagedOverlayView(fieldList));
	}

    /**
     * True when the search term, postcode or city holds non-blank text; street and house number
     * alone do not count.
     */
    public boolean hasInput() {
        if(searchField.getText().trim().equals("") && zipField.getText().trim().equals("")
                && cityField.getText().trim().equals(""))
            return false;

        return true;
    }

	public void writeTo(Destination dest) {
        // The search term travels through setDistanceInfo with the fixed values 1 and 111, while
        // applyEntry fills the search field from getDistance.
        final int page = 111;
        final String searchTerm = searchField.getText().trim();
        dest.setName("klickTel - Branchenbuch");
        dest.setDistanceInfo((short)1, (short)page, searchTerm);

        dest.setReferenceId(getTypeCode());

        // Each field goes to a fixed slot: postcode to area name, city to description, street to
        // road name, house number to sub name; applyEntry reads the same slots.
        dest.setAreaName(zipField.getText().trim());
        dest.setDescription(cityField.getText().trim());
        dest.setRoadName(streetField.getText().trim());
        dest.setSubName(houseNumberField.getText().trim());
	}

    private String getTypeCode() {
        return "D";
    }

	public void applyEntry(MapLocation entry) {
		// A null entry clears every field; in both cases the first item is selected afterwards.
		if(entry != null) {
			String areaName = entry.getAreaName();
			String description = entry.getDescription();
			String roadName = entry.getRoadName();
			String subName = entry.getSubName();
			String distance = entry.getDistance();

			searchField.setText(distance);
			zipField.setText(areaName);
			cityField.setText(description);
			streetField.setText(roadName);
			houseNumberField.setText(subName);
		}
		else {
			searchField.setText(null);
			zipField.setText(null);
			cityField.setText(null);
			streetField.setText(null);
			houseNumberField.setText(null);
		}

		fieldList.selectItem(0);
	}
	
	public void onEvent(Widget source, int type, Object data) {
        // Each listed field's event calls focusNext on the field that follows it in the list.
        if(type == 6) {
            if(source == searchField) {
                zipField.focusNext();
			}
            else if(source == zipField) {
                cityField.focusNext();
			}
            else if(source == cityField) {
                streetField.focusNext();
			}
            else if(source == streetField) {
                houseNumberField.focusNext();
			}
		}
	}
}
