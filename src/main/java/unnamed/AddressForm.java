package unnamed;

/**
 * Search form for points of interest: a category, and for the area search ("Gebietssuche") also
 * the address the search is centred on. The search around the current position ("Umkreissuche")
 * has the category only. The category is stored in the location's distance scale, as an index
 * into {@link PoiCategories#CATEGORY_NAMES}.
 */
public final class AddressForm extends NavigationForm implements EventListener {

	private final boolean aroundPosition;
	private int[] categoryIds = null;
	private OptionPicker categoryOption = null;
	private TextInputField zipField = null;
	private TextInputField cityField = null;
	private TextInputField streetField = null;
	private TextInputField houseNumberField = null;
	private ListMenu fieldList = null;

	/**
	 * @param aroundPosition true for the search around the current position, false for the search
	 *            around an address
	 */
	public AddressForm(boolean aroundPosition) {
		this.aroundPosition = aroundPosition;

		// Ids without a name are not offered.
		String[] names = PoiCategories.CATEGORY_NAMES;
		int count = 0;
		for (int i = 0; i < names.length; i++) {
			if (names[i] != null && names[i].length() > 0) count++;
		}
		String[] categoryNames = new String[count];
		this.categoryIds = new int[count];
		count = 0;
		for (int i = 0; i < names.length; i++) {
			if (names[i] != null && names[i].length() > 0) {
				categoryNames[count] = names[i];
				this.categoryIds[count++] = i;
			}
		}

		this.fieldList = new ListMenu();
		this.categoryOption = new OptionPicker("Kategorie", categoryNames);
		this.categoryOption.setTitle("si");
		this.fieldList.addChild(this.categoryOption);

		if (!aroundPosition) {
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
		}
		this.fieldList.selectItem(0);

		setMainItem(new PagedOverlayView(this.fieldList));
	}

	/**
	 * The search around the position is always valid; the area search needs a non-blank postcode
	 * or city.
	 */
	public boolean isValid() {
		if (this.aroundPosition) return true;
		return !this.zipField.getText().trim().equals("") || !this.cityField.getText().trim().equals("");
	}

	/**
	 * Shows the location's category if it is a point of interest, and its address; null clears
	 * the form.
	 */
	public void loadRoute(MapLocation location) {
		if (location == null) {
			this.categoryOption.setSelectedIndex(0);
		} else if (location.getKind() != 0) {
			this.categoryOption.setSelectedIndex(Range.indexOf(this.categoryIds, location.getDistanceScale()));
		}
		if (this.aroundPosition) return;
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
	 * Writes the category, keeping the location's kind and name, and for the area search the
	 * trimmed address with the country code "D".
	 */
	public void saveRoute(MapLocation location) {
		short category = (short) this.categoryIds[this.categoryOption.getSelectedIndex()];
		location.setDistanceInfo(location.getKind(), category, location.getDistance());
		if (this.aroundPosition) return;
		location.setReferenceId("D");
		location.setAreaName(this.zipField.getText().trim());
		location.setDescription(this.cityField.getText().trim());
		location.setRoadName(this.streetField.getText().trim());
		location.setSubName(this.houseNumberField.getText().trim());
	}

	public void setFocusIndex(int index) {
		this.fieldList.selectItem(index);
	}

	/**
	 * Event 6 moves focus to the next address field.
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
