package unnamed;

/**
 * Settings form of the position tracking: tracking on or off ("Ein/Aus"), the e-mail address the
 * track is sent to, how often a position is recorded and how often the recorded positions are
 * sent. The on/off choice is not stored here; the listener reads it from isEnabled and switches
 * the tracking itself.
 */
public final class RecipientSettingsPanel extends NavigationForm implements EventListener {
	private OptionPicker enabledOption = null;
	private TextInputField emailField = null;
	private OptionPicker recordOption = null;
	private OptionPicker sendOption = null;
	private ItemListPanel optionList = null;

	public RecipientSettingsPanel() {
		super();
		enabledOption = new OptionPicker("Ein/Aus", OptionLabels.reverseNames);
		enabledOption.setTitle("si");
		emailField = new TextInputField("E-Mail-Adresse", null);
		emailField.setMaxLength(80);
		emailField.setTitle("si");
		emailField.setListener(this);
		recordOption = new OptionPicker("Speicherintervall", OptionLabels.intervalNames);
		recordOption.setTitle("si");
		sendOption = new OptionPicker("Sendeintervall", OptionLabels.durationNames);
		sendOption.setTitle("si");
		optionList = new ItemListPanel();
		optionList.addChild(enabledOption);
		optionList.addChild(emailField);
		optionList.addChild(recordOption);
		optionList.addChild(sendOption);
		setMainItem(new PagedOverlayView(optionList));
	}

	/**
	 * Selects the row with the given index.
	 */
	public void setOrientation(int index) {
		optionList.selectItem(index);
	}

	/**
	 * Shows the stored values; the on/off row shows whether tracking runs now.
	 */
	public void loadSettings() {
		AppSettings s = AppSettings.getInstance();
		byte on = (byte) (GlobalState.getPrefs().isEnabled() ? 1 : 0);
		enabledOption.setSelectedIndex(Range.indexOf(OptionLabels.reverseValues, on));
		emailField.setText(s.getTitle());
		recordOption.setSelectedIndex(Range.indexOf(OptionLabels.intervalSeconds, s.getCount()));
		sendOption.setSelectedIndex(Range.indexOf(OptionLabels.durationSeconds, s.getDuration()));
	}

	/**
	 * Stores the address (trimmed) and both intervals.
	 */
	public void saveSettings() throws PersistenceException {
		AppSettings s = AppSettings.getInstance();
		s.setTitle(emailField.getText().trim());
		s.setCount(OptionLabels.intervalSeconds[recordOption.getSelectedIndex()]);
		s.setDuration(OptionLabels.durationSeconds[sendOption.getSelectedIndex()]);
		s.save();
	}

	/**
	 * Whether "ein" is chosen.
	 */
	public boolean isEnabled() {
		return OptionLabels.reverseValues[enabledOption.getSelectedIndex()] == 1;
	}

	/**
	 * Event 6 from the address field moves on to the next row.
	 */
	public void onEvent(Widget source, int event, Object data) {
		if (event == 6 && source == emailField) {
			recordOption.focusNext();
		}
	}
}
