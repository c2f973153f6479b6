package unnamed;

/**
 * Address form with five labelled text fields in a list inside a paged view. loadRecord fills the
 * fields from a location and fillRecord writes them into a destination record with the same
 * mapping, except that the name travels through the distance field. Event 6 in a field moves focus
 * to the next one.
 */
public class PhonebookForm extends NavigationForm implements EventListener {

	private TextInputField nameField = null;
	private TextInputField zipField = null;
	private TextInputField cityField = null;
	private TextInputField streetField = null;
	private TextInputField houseNumberField = null;
	private ListMenu fieldList = null;

	public PhonebookForm() {
		Widget title = new HeadingItem("Telefonbuch", Fonts.headingFont);
		title.setTitle("s");
		setHeaderItem(title);
		
		this.fieldList = new ListMenu();
		
		this.nameField = new TextInputField("Name", null);
		this.nameField.setMaxLength(80);
		this.nameField.setTitle("si");
		this.nameField.setListener(this);
		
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
		
		// This field has no listener, so the focus chain in onEvent ends here.
		this.houseNumberField = new TextInputField("Hausnummer", null);
		this.houseNumberField.setMaxLength(10);
		this.houseNumberField.setActive2(true);
		this.houseNumberField.setTitle("si");
		
		this.fieldList.addChild(this.nameField);
		this.fieldList.addChild(this.zipField);
		this.fieldList.addChild(this.cityField);
		this.fieldList.addChild(this.streetField);
		this.fieldList.addChild(this.houseNumberField);
		this.fieldList.selectItem(0);
		
		setMainItem(new PagedOverlayView(this.fieldList));
	}

	/**
	 * Street and house number are not considered: the form counts as empty when name, postcode and
	 * city are all blank after trimming.
	 */
	public boolean hasContent() {
		if (this.nameField.getText().trim().equals("") &&
			this.zipField.getText().trim().equals("") &&
			this.cityField.getText().trim().equals("")) return false;
		return true;
	}

	/**
	 * The record name and reference id are fixed; the trimmed name goes into distance info with
	 * the values 1 and 101, and each other field into its matching record property.
	 */
	public void fillRecord(Destination record) {
		int kind = 101;
		String name = this.nameField.getText().trim();
		record.setName("klickTel - Telefonbuch");
		record.setDistanceInfo((short)1, (short)kind, name);
		record.setReferenceId(getRecordType());
		record.setAreaName(this.zipField.getText().trim());
		record.setDescription(this.cityField.getText().trim());
		record.setRoadName(this.streetField.getText().trim());
		record.setSubName(this.houseNumberField.getText().trim());
	}

	private String getRecordType() {
		return "D";
	}

	public void loadRecord(MapLocation location) {
		// A null location clears every field; in both cases selection returns to the first field.
		if (location != null) {
			String areaName = location.getAreaName();
			String description = location.getDescription();
			String roadName = location.getRoadName();
			String subName = location.getSubName();
			String distance = location.getDistance();
			this.nameField.setText(distance);
			this.zipField.setText(areaName);
			this.cityField.setText(description);
			this.streetField.setText(roadName);
			this.houseNumberField.setText(subName);
		} else {
			this.nameField.setText(null);
			this.zipField.setText(null);
			this.cityField.setText(null);
			this.streetField.setText(null);
			this.houseNumberField.setText(null);
		}
		this.fieldList.selectItem(0);
	}

	/**
	 * Each field but the last hands focus to the next in list order; other events and widgets are
	 * ignored.
	 */
	public void onEvent(Widget widget, int event, Object arg) {
		if (event == 6)
			if (widget == this.nameField) {
				this.zipField.focusNext();
			} else if (widget == this.zipField) {
				this.cityField.focusNext();
			} else if (widget == this.cityField) {
				this.streetField.focusNext();
			} else if (widget == this.streetField) {
				this.houseNumberField.focusNext();
			}
	}
}
