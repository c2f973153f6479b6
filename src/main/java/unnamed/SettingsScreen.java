/*
 * Settings form with seven option pickers in a paged list, each one tied to one AppSettings value
 * through parallel option and value arrays in SettingOptions. loadSettings turns stored values
 * into picker indices and saveSettings turns the selected indices back into values and persists
 * them. Only the illumination picker is listened to: choosing a nonzero illumination while the
 * backlight is disabled starts a warning interaction once. The answer arrives in handleEvent,
 * which either enables the setting, saves, and starts a download through ExecutionFramework, or
 * resets illumination to the value 0.
 */
package unnamed;

public final class SettingsScreen
extends NavigationForm
implements EventListener, EventHandler
{
    private OptionPicker illumination;
    private OptionPicker volume;
    private OptionPicker leftField;
    private OptionPicker rightField;
    private OptionPicker colorScheme;
    private OptionPicker wrongTurn;
    private OptionPicker trafficInfo;
    private ItemListPanel settingsList;
    private BacklightDownloadTask daemonBridge;
    /**
     * Marked volatile, so a change made on one thread is seen by another; it prevents a second
     * warning from starting while one is open.
     */
    private volatile boolean bridgeStarted;
    
    public SettingsScreen() {
        this.illumination = null;
        this.volume = null;
        this.leftField = null;
        this.rightField = null;
        this.colorScheme = null;
        this.wrongTurn = null;
        this.trafficInfo = null;
        this.settingsList = null;
        this.daemonBridge = null;
        this.bridgeStarted = false;
        (this.illumination = new OptionPicker("Beleuchtung", SettingOptions.illuminationOptions)).setTitle("si");
        // Only this picker reports events to onEvent.
        this.illumination.setListener(this);
        (this.volume = new OptionPicker("Lautst\u00e4rke", SettingOptions.volumeOptions)).setTitle("si");
        (this.leftField = new OptionPicker("Linkes Feld", SettingOptions.fieldOptions)).setTitle("si");
        (this.rightField = new OptionPicker("Rechtes Feld", SettingOptions.fieldOptions)).setTitle("si");
        (this.colorScheme = new OptionPicker("Farbschema", SettingOptions.colorSchemeOptions)).setTitle("si");
        (this.wrongTurn = new OptionPicker("Fehlfahrt", SettingOptions.wrongTurnOptions)).setTitle("si");
        (this.trafficInfo = new OptionPicker("TMCpro Verkehrsinfo", SettingOptions.trafficInfoOptions)).setTitle("si");
        (this.settingsList = new ItemListPanel()).addChild(this.illumination);
        this.settingsList.addChild(this.volume);
        this.settingsList.addChild(this.leftField);
        this.settingsList.addChild(this.rightField);
        this.settingsList.addChild(this.colorScheme);
        this.settingsList.addChild(this.wrongTurn);
        this.settingsList.addChild(this.trafficInfo);
        this.setMainItem(new PagedOverlayView(this.settingsList));
        (this.daemonBridge = new ScreensaverWarning()).setCallbackTarget(this);
    }
    
    /**
     * The index is a position in the order the pickers were added, with 0 for illumination and 6
     * for the last picker.
     */
    public void setSelection(final int index) {
        this.settingsList.selectItem(index);
    }
    
    public void loadSettings() {
        final AppSettings p = AppSettings.getInstance();
        // Each stored value becomes a picker index by its position in the matching values array,
        // so each values array must line up with its picker's options.
        final int mode = Range.indexOf(SettingOptions.illuminationValues, p.getMode());
        this.illumination.setSelectedIndex(mode);
        // Volume is loaded from the effective period, while saveSettings writes the raw period
        // through setPeriod.
        final int period = p.getEffectivePeriod();
        final int idx = Range.indexOf(SettingOptions.volumeValues, period);
        this.volume.setSelectedIndex(idx);
        // The left and right fields share one values array, so both pickers offer the same
        // choices.
        final int speed = Range.indexOf(SettingOptions.fieldValues, p.getSpeed());
        this.leftField.setSelectedIndex(speed);
        final int tempo = Range.indexOf(SettingOptions.fieldValues, p.getTempo());
        this.rightField.setSelectedIndex(tempo);
        final int level = Range.indexOf(SettingOptions.colorSchemeValues, p.getLevel());
        this.colorScheme.setSelectedIndex(level);
        final int pitch = Range.indexOf(SettingOptions.wrongTurnValues, p.getPitch());
        this.wrongTurn.setSelectedIndex(pitch);
        final int volume = Range.indexOf(SettingOptions.trafficInfoValues, p.getVolume());
        this.trafficInfo.setSelectedIndex(volume);
    }
    
    public void saveSettings()
    throws PersistenceException {
        final AppSettings p = AppSettings.getInstance();
        // The selected indices are used directly as indices into the values arrays, in the same
        // order the values were loaded.
        p.setMode(SettingOptions.illuminationValues[this.illumination.getSelectedIndex()]);
        p.setPeriod(SettingOptions.volumeValues[this.volume.getSelectedIndex()]);
        p.setSpeed(SettingOptions.fieldValues[this.leftField.getSelectedIndex()]);
        p.setTempo(SettingOptions.fieldValues[this.rightField.getSelectedIndex()]);
        p.setLevel(SettingOptions.colorSchemeValues[this.colorScheme.getSelectedIndex()]);
        p.setPitch(SettingOptions.wrongTurnValues[this.wrongTurn.getSelectedIndex()]);
        p.setVolume(SettingOptions.trafficInfoValues[this.trafficInfo.getSelectedIndex()]);
        // A failure to persist propagates to the caller as PersistenceException.
        p.save();
    }
    
    @Override
    public void onEvent(final Widget source, final int type, final Object data) {
        // The labelled block is left by break, so only a type 5 event from the illumination picker
        // can do anything, and every other event returns at once.
        Label_0050: {
            if (source == this.illumination) {
                if (type == 5) {
                    // The warning starts only when the backlight is disabled, the newly selected
                    // value is nonzero and no warning is already running.
                    if (BacklightDownloadTask.isBacklightDisabled() && SettingOptions.illuminationValues[this.illumination.getSelectedIndex()] != 0 && !this.bridgeStarted) {
                        // The flag is set before the interaction starts, so repeated events cannot
                        // start a second warning.
                        this.bridgeStarted = true;
                        try {
                            InteractionManager.startInteraction(this.daemonBridge);
                            break Label_0050;
                        }
                        catch (AppException2 ex) {
                            break Label_0050;
                        }
                    }
                    break Label_0050;
                }
                return;
            }
            return;
        }
    }
    
    public void handleEvent(final InteractionManager dlg, final int evt, final Object data) {
        // Only events from the warning interaction are handled here.
        if (dlg == this.daemonBridge) {
            if (evt == 1) {
                // The setting is enabled before saveSettings so the enabled state is stored with
                // the current picker values; a failed save is ignored and the download still
                // proceeds.
                AppSettings.getInstance().setEnabled(true);
                try {
                    this.saveSettings();
                }
                catch (PersistenceException ex) {}
                // The download address is handed over before the thread is started.
                ExecutionFramework.getInstance().handleText("http://downloads.example/bridge/daemon.sis");
                ExecutionFramework.getInstance().startThread();
            }
            else if (evt == 2) {
                // Declining the warning moves the picker back to the entry whose value is 0.
                final int index = Range.indexOf(SettingOptions.illuminationValues, (byte)0);
                this.illumination.setSelectedIndex(index);
            }
            // Any answer from the warning clears the flag, so a later selection can show the
            // warning again.
            this.bridgeStarted = false;
        }
    }
}
