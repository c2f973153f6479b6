/*
 * Lets the user type a phone number of up to 40 characters in one field. The number is written
 * trimmed into a Destination as a request tagged "D", and the field is refilled from a MapLocation
 * result.
 */
package unnamed;

public class PhoneNumberScreen extends NavigationForm
{
	private TextInputField phoneField = null;
	private ListMenu phoneMenu = null;
	
	public PhoneNumberScreen()
	{
		Widget hm = new HeadingItem("Telefonnummer", Fonts.b);
		hm.setTitle("s");
		setHeaderItem(hm);
		
		this.phoneMenu = new ListMenu();
		
		phoneField = new TextInputField("Telefonnummer", null);
		phoneField.setActive2(true);
		phoneField.setMaxLength(40);
		phoneField.setTitle("si");
		phoneMenu.addChild(phoneField);
		phoneMenu.selectItem(0);
		
		setMainItem(new PagedOverlayView(phoneMenu));
	}

	public boolean hasPhoneNumber()
	{
		// Text that is only whitespace counts as no number.
		if (phoneField.getText().trim().equals(""))
			return false;
		return true;
	}

	public void writeRequest(Destination dest)
	{
		// The char 'y' widens to 121, which is passed as the second short.
		int searchEntityCode = 'y';
		String phoneNumber = phoneField.getText().trim();
		
		dest.setName("klickTel - Telefonnummer");
		dest.setDistanceInfo((short) 1, (short) searchEntityCode, "");
		dest.setExtra(phoneNumber);
		dest.setReferenceId(getRequestCode());
	}

	private String getRequestCode()
	{
		return "D";
	}

	public void applyResponse(MapLocation maploc)
	{
		if(maploc != null)
		{
			String phoneNumber = maploc.getExtra();
			phoneField.setText(phoneNumber);
		} else
		{
			// A null result clears the field.
			phoneField.setText(null);
		}
		
		this.phoneMenu.selectItem(0);
	}
}
