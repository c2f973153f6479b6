package unnamed;

/**
 * Settings form of the speed warner: whether known speed limits are shown while driving, whether
 * the warning repeats while the limit is still exceeded, and by how many km/h the limit may be
 * exceeded before the warning sounds.
 */
public final class SpeedWarnerSettings extends NavigationForm {
	private OptionPicker displayOption = null;
	private OptionPicker repeatOption = null;
	private OptionPicker toleranceOption = null;
	private ItemListPanel optionList = null;

	public SpeedWarnerSettings() {
		super();
		displayOption = new OptionPicker("Anzeige", OptionLabels.visibilityNames);
		displayOption.setTitle("si");
		repeatOption = new OptionPicker("Wiederholung", OptionLabels.soundNames);
		repeatOption.setTitle("si");
		toleranceOption = new OptionPicker("Toleranz", OptionLabels.speedLimitNames);
		toleranceOption.setTitle("si");
		optionList = new ItemListPanel();
		optionList.addChild(displayOption);
		optionList.addChild(repeatOption);
		optionList.addChild(toleranceOption);
		setMainItem(new PagedOverlayView(optionList));
	}

	public void setSelectedIndex(int index) {
		optionList.selectItem(index);
	}

	/** Shows the stored values. */
	public void loadSettings() {
		AppSettings s = AppSettings.getInstance();
		displayOption.setSelectedIndex(Range.indexOf(OptionLabels.visibilityValues, s.getRange()));
		repeatOption.setSelectedIndex(Range.indexOf(OptionLabels.soundValues, s.getAlarm()));
		toleranceOption.setSelectedIndex(Range.indexOf(OptionLabels.speedLimitValues, s.getPhase()));
	}

	/** Stores the chosen values. */
	public void saveSettings() throws PersistenceException {
		AppSettings s = AppSettings.getInstance();
		s.setRange(OptionLabels.visibilityValues[displayOption.getSelectedIndex()]);
		s.setAlarm(OptionLabels.soundValues[repeatOption.getSelectedIndex()]);
		s.setPhase(OptionLabels.speedLimitValues[toleranceOption.getSelectedIndex()]);
		s.save();
	}
}
