package unnamed;

/**
 * The "Neue Adresse" form: postcode, city, street and house number of a destination. The
 * address search on the server tolerates gaps, but needs at least a postcode or a city.
 */
public final class AddressInputForm extends NavigationForm implements EventListener {

	private TextInputField zipField = null;
	private TextInputField cityField = null;
	private TextInputField streetField = null;
	private TextInputField houseNumberField = null;
	private ListMenu fieldList = null;

	public AddressInputForm() {
		this.fieldList = new ListMenu();

		this.zipField = new TextInputField("PLZ", null);
		this.zipField.setActive2(true);
		this.zipField.setMaxLength(20);
		this.zipField.setTitle("si");
		this.zipField.setListener(this);

		this.cityField = new TextInputField("Stadt", null);
		this.cityField.setMaxLength(80);
		this.cityField.setTitle("si");
		this.cityField.setListener(this);

		this.streetField = new TextInputField("Stra\u00DFe", null);
		this.streetField.setMaxLength(80);
		this.streetField.setTitle("si");
		this.streetField.setListener(this);

		this.houseNumberField = new TextInputField("Hausnummer", null);
		this.houseNumberField.setMaxLength(10);
		this.houseNumberField.setActive2(true);
		this.houseNumberField.setTitle("si");

		this.fieldList.addChild(this.zipField);
		this.fieldList.addChild(this.cityField);
		this.fieldList.addChild(this.streetField);
		this.fieldList.addChild(this.houseNumberField);
		this.fieldList.selectItem(0);

		setMainItem(new PagedOverlayView(this.fieldList));
	}

	/**
	 * The form is valid if postcode or city is non-blank after trimming.
	 */
	public boolean isValid() {
		return !this.zipField.getText().trim().equals("") || !this.cityField.getText().trim().equals("");
	}

	/**
	 * Fills the fields from the location; null clears them.
	 */
	public void loadEntry(MapLocation location) {
		if (location != null) {
			this.zipField.setText(location.getAreaName());
			this.cityField.setText(location.getDescription());
			this.streetField.setText(location.getRoadName());
			this.houseNumberField.setText(location.getSubName());
		} else {
			this.zipField.setText(null);
			this.cityField.setText(null);
			this.streetField.setText(null);
			this.houseNumberField.setText(null);
		}
	}

	/**
	 * Writes the trimmed fields into the location, with the country code "D".
	 */
	public void saveEntry(MapLocation location) {
		location.setReferenceId("D");
		location.setAreaName(this.zipField.getText().trim());
		location.setDescription(this.cityField.getText().trim());
		location.setRoadName(this.streetField.getText().trim());
		location.setSubName(this.houseNumberField.getText().trim());
	}

	public void setSelectedIndex(int index) {
		this.fieldList.selectItem(index);
	}

	/**
	 * Event 6 moves focus to the next field; the house number field is the last.
	 */
	public void onEvent(Widget widget, int event, Object arg) {
		if (event == 6) {
			if (widget == this.zipField) {
				this.cityField.focusNext();
			} else if (widget == this.cityField) {
				this.streetField.focusNext();
			} else if (widget == this.streetField) {
				this.houseNumberField.focusNext();
			}
		}
	}
}
