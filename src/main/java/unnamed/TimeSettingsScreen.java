/*
 * A settings form for a phone number, a sound option and a time correction in hours, with a clock
 * label that ticks once a second. load copies AppSettings into the fields, and save writes them
 * back before persisting. Changing the correction picker updates the offset at once, so the clock
 * shows the unsaved choice. refresh starts the timer chain and reset ends it; the three methods
 * share alarmId under the object's lock.
 */
package unnamed;

public final class TimeSettingsScreen extends NavigationForm implements EventListener, TimerListener {
    private TextInputField phoneField = null;
    private OptionPicker soundOption = null;
    private OptionPicker timeCorrection = null;
    private LabelItem timeLabel = null;
    private ItemListPanel menu = null;
    private int alarmId = 0;
    /**
     * Correction in milliseconds, added to server time on each tick; 2 hours gives 7,200,000.
     */
    private long timeOffsetMs = 0;

    public TimeSettingsScreen() {
        phoneField = new TextInputField("Telefonnummer (+491711234567)", null);
        phoneField.setTitle("si");
        phoneField.setMaxLength(40);
        phoneField.setActive2(true);

        soundOption = new OptionPicker("Sound-Optionen", OptionLabels.mapTypeNames);
        soundOption.setTitle("si");

        timeCorrection = new OptionPicker("Zeitkorrektur", OptionLabels.utcOffsetNames);
        timeCorrection.setTitle("si");
        timeCorrection.setListener(this);

        timeLabel = new LabelItem(Fonts.defaultFont, null, 4);
        timeLabel.setTitle("l");

        menu = new ItemListPanel();
        menu.addChild(phoneField);
        menu.addChild(soundOption);
        menu.addChild(timeCorrection);
        menu.addChild(timeLabel);

        this.setMainItem(new PagedOverlayView(menu));
    }

    public void selectItem(int index) {
        menu.selectItem(index);
    }

    public void load() {
        AppSettings settings = AppSettings.getInstance();
        String phone = settings.getLabel();

        // An unset number is shown as "+", and save turns a lone "+" back into null, so the round
        // trip keeps it unset.
        if (phone == null) {
            phone = "+";
        }

        phoneField.setText(phone);

        int soundIdx = Range.indexOf(OptionLabels.mapTypeValues, settings.getStep());
        soundOption.setSelectedIndex(soundIdx);

        byte timeOffsetHrs = settings.getFraction();
        int timeOffsetIdx = Range.indexOf(OptionLabels.utcOffsetHours, timeOffsetHrs);
        timeCorrection.setSelectedIndex(timeOffsetIdx);
        timeOffsetMs = (timeOffsetHrs * 1000L * 60L * 60L); // hours to milliseconds

        // The first label uses getAdjustedTime, while later ticks use getServerTime plus
        // timeOffsetMs.
        timeLabel.setText(RouteFormatter.formatHourMinute(GlobalState.getAdjustedTime()));
    }

    public void save() throws PersistenceException {
        AppSettings settings = AppSettings.getInstance();

        String phone = phoneField.getText();

        if (phone.trim().equals("+")) {
            phone = null;
        }

        settings.setLabel(phone);

        int soundIdx = soundOption.getSelectedIndex();
        // The selected indices map back through the same value tables that load searched, and the
        // sound value is narrowed to a byte.
        int soundVal = OptionLabels.mapTypeValues[soundIdx];
        settings.setStep((byte) soundVal);

        int timeOffsetIdx = timeCorrection.getSelectedIndex();
        byte timeOffsetHrs = OptionLabels.utcOffsetHours[timeOffsetIdx];
        settings.setFraction(timeOffsetHrs);

        // A PersistenceException from settings.save propagates to the caller.
        settings.save();
    }

    public void onEvent(Widget source, int code, Object data) {
        if (source == timeCorrection) {
            // Code 5 from the correction picker recomputes the offset; other codes and sources are
            // ignored.
            if (code == 5) {
                byte timeOffsetHrs = OptionLabels.utcOffsetHours[timeCorrection.getSelectedIndex()];
                timeOffsetMs = (timeOffsetHrs * 1000L * 60L * 60L); // hours to milliseconds
            }
        }
    }

    public synchronized void refresh() {
        alarmId = TimerService.schedule(1000L, this, null);
        super.refresh();
    }

    /**
     * Zeroing alarmId makes onTimer ignore the pending tick unless its id is 0, which ends the
     * chain.
     */
    public synchronized void reset() {
        alarmId = 0;
        super.reset();
    }

    /**
     * Each matching tick updates the label, asks for a repaint and schedules the next tick 1000 ms
     * later, storing its new id.
     */
    public synchronized void onTimer(int id) {
        if (id == alarmId) {
            timeLabel.setText(RouteFormatter.formatHourMinute(GlobalState.getServerTime() + timeOffsetMs));
            DisplayManager.refreshFor(this);
            alarmId = TimerService.schedule(1000L, this, null);
        }
    }
}
