/*
 * Lets the user choose an access point mode and edit APN name, user name and password, all kept in
 * RouteStore as one string. loadSettings reads that string, where a leading "-" selects option 1,
 * and splits the rest on newlines into user, password and APN; it then replays the picker's change
 * event so that onEvent builds the matching menu. saveSettings writes the same layout back. In
 * onEvent, options 0 and 2 show the three text fields and option 1 shows only the picker; option 2
 * also refills the fields with the built-in default triple.
 */
package unnamed;

public final class ApnSettingsScreen extends NavigationForm implements EventListener
{
    private OptionPicker accessPoint = null;
    private TextInputField apnName = null;
    private TextInputField userName = null;
    private TextInputField password = null;
    private ItemListPanel menu = null;
    /**
     * One instance is kept so it can be added again after every removeAllChildren in onEvent; it
     * separates the picker from the text fields.
     */
    private final ResizableArea spacer = new ResizableArea(0, 15);

    public ApnSettingsScreen()
    {
        accessPoint = new OptionPicker("Zugangspunkt: ", OptionLabels.apnNames);
        accessPoint.setTitle("si");
        accessPoint.setListener(this);

        apnName = new TextInputField("APN-Name: ", "");
        apnName.setTitle("si");
        apnName.setMaxLength(40);

        userName = new TextInputField("Benutzername: ", "");
        userName.setTitle("si");
        userName.setMaxLength(40);

        password = new TextInputField("Kennwort: ", "");
        password.setTitle("si");
        password.setMaxLength(40);

        // initialize menu
        menu = new ItemListPanel();
        // Only the picker is added here; the text fields appear once onEvent runs, which
        // loadSettings triggers.
        menu.addChild(accessPoint);
        setMainItem(new PagedOverlayView(menu));
    }

    public void loadSettings()
    {
        String stored = RouteStore.getInstance().getAccessPoint();
        // With nothing stored, the built-in triple is used: user and password are both "t-d1", and
        // the last line is the APN.
        String value = stored == null ? "t-d1\nt-d1\ninternet.t-mobile" : stored;
        // A leading "-" marks option 1 and is stripped before parsing, so "-u\np\napn" selects
        // index 1 and fills the fields with u, p and apn.
        if (value.startsWith("-"))
        {
            value = value.substring(1);
            accessPoint.setSelectedIndex(1);
        }
        else
        {
            accessPoint.setSelectedIndex(0);
        }
        parseSettings(value);
        // This call is needed because OptionPicker.setSelectedIndex reports event 14, not 5, and
        // sends nothing at all when the index is unchanged, so onEvent would not otherwise rebuild
        // the menu.
        this.onEvent(accessPoint, 5, null);
    }

    private boolean parseSettings(String settings)
    {
        String[] parts = RouteFormatter.splitOn(settings, '\n');

        // Only exactly three parts are accepted; "a\nb" gives two parts and clears all three
        // fields.
        if (parts.length != 3)
        {
            apnName.setText(null);
            userName.setText(null);
            password.setText(null);
            return false;
        }
        else
        {
            // The stored order is user, password, APN, so the APN comes from the last part.
            apnName.setText(parts[2]);
            userName.setText(parts[0]);
            password.setText(parts[1]);
            return true;
        }
    }

    public void saveSettings()
    {
        StringBuffer buffer = new StringBuffer();

        if (accessPoint.getSelectedIndex() == 1)
            buffer.append("-");

        // This order must match the one parseSettings expects.
        buffer.append(userName.getText()).append('\n');
        buffer.append(password.getText()).append('\n');
        buffer.append(apnName.getText());

        RouteStore.getInstance().setAccessPoint(buffer.toString());
    }

    public void onEvent(Widget source, int event, Object data)
    {
        if (source == accessPoint && event == 5)
        {
            if (accessPoint.getSelectedIndex() == 0)
            {
                menu.removeAllChildren();
                menu.addChild(accessPoint);
                menu.addChild(spacer);
                menu.addChild(apnName);
                menu.addChild(userName);
                menu.addChild(password);
            }
            else
                if (accessPoint.getSelectedIndex() == 1)
                {
                    menu.removeAllChildren();
                    menu.addChild(accessPoint);
                }
                else
                    if (accessPoint.getSelectedIndex() == 2)
                    {
                        // The default triple overwrites whatever the user typed before the fields
                        // are shown again.
                        parseSettings("t-d1\nt-d1\ninternet.t-mobile");
                        menu.removeAllChildren();
                        menu.addChild(accessPoint);
                        menu.addChild(spacer);
                        menu.addChild(apnName);
                        menu.addChild(userName);
                        menu.addChild(password);
                    }
            DisplayManager.setScreen(this);
        }
    }
}
