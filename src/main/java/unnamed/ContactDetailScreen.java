package unnamed;

/**
 * The last step of sending an address: shows the recipient's number and the address and takes a
 * description, which is sent along. "Senden" reports code 3, "Zurück" code 4.
 */
public final class ContactDetailScreen extends NavigationForm {

	private AlignedTextBox recipientText = null;
	private AlignedTextBox addressText = null;
	private TextInputField descriptionField = null;

	public ContactDetailScreen() {
		super();
		setTitle("Senden");

		recipientText = new AlignedTextBox(null, Fonts.DEFAULT, 1);
		recipientText.setAlignment(0);
		recipientText.setFont(getFont());

		addressText = new AlignedTextBox(null, Fonts.DEFAULT, 1);
		addressText.setAlignment(0);
		addressText.setFont(getFont());

		descriptionField = new TextInputField("Beschreibung", null);
		descriptionField.setMaxLength(80);
		descriptionField.setTitle("si");

		ItemListPanel list = new ItemListPanel();
		list.addChild(recipientText);
		list.addChild(addressText);
		list.addChild(descriptionField);
		list.selectItem(2);
		setMainItem(new PagedOverlayView(list));
	}

	/**
	 * Shows the address and the number it is sent to.
	 */
	public void showContact(MapLocation address, String phoneNumber) {
		recipientText.setText("Empf\u00e4nger: " + phoneNumber + "\n");
		addressText.setText(RouteFormatter.buildDetailText(address) + "\n");
	}

	/**
	 * The entered description; "" when the field is empty.
	 */
	public String getDescription() {
		return descriptionField.getText();
	}

	public void setDescription(String description) {
		descriptionField.setText(description);
	}
}
