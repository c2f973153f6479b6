/*
 * Runs a device search over two screens: a search screen with an animated indicator and a status
 * line, and a result screen listing the devices found. restart builds both, and startSearch shows
 * the search screen and passes this object to the gpsSearch listener. onItemsChanged takes the
 * device lists: code 2 only updates the status, and any other code switches to the result screen.
 * deliver, onEvent and handleEvent end the interaction with code 1 and the chosen device, 2 on
 * cancel, or 3 after the error dialog closes, clearing searching each time.
 */
package unnamed;

import java.io.IOException;

public class GpsListerScreen extends WidgetBase implements ItemsListener, ActionListener, ResultListener, EventListener, EventHandler {

    private FramePanel searchMenu = null;

    private ItemListPanel searchLayout = null;

    private HeadingItem searchTitle = null;

    private AnimatedDotIndicator deviceList = null;

    private AlignedTextBox statusLabel = null;

    private ScreenCommand cancelCommand;

    private FramePanel foundMenu = null;

    private HeadingItem foundTitle = null;

    private ScreenCommand foundCancelCommand = null;

    private ScreenCommand nextCommand = null;

    private ScreenCommand searchCommand = null;

    private LayoutInfo bluetoothIconDisabled = null;

    private LayoutInfo bluetoothIcon = null;

    private LayoutInfo interfaceIconDisabled = null;

    private LayoutInfo interfaceIcon = null;

    private ListMenu deviceGrid = null;

    private DialogManager errorDialog = null;

    private FramePanel currentMenu = null;

    /**
     * Search listener: its handle call starts a search, and the cancel path and onRelease call its
     * run method to stop it.
     */
    private Listener gpsSearch = Defaults.listener;

    /**
     * Set by restart and onActiveChanged, and cleared on release, on every completion and when the
     * screen is hidden; deliver ignores commands while it is false.
     */
    private volatile boolean searching = false;

    /**
     * Latest array from onItemsChanged; positions in it match the rows of deviceGrid because
     * refreshDeviceList adds one row per element, in order.
     */
    private GpsDevice[] devices = null;

    private GpsDevice lastDevice = null;

    private int deviceCount = 0;

    private void buildMenus() {
        FramePanel screen = DisplayManager.getScreen();

        this.searchMenu = new FramePanel();
        this.searchTitle = new HeadingItem("Geräte" + "suche", Fonts.b);
        this.searchTitle.setTitle("s");
        this.searchMenu.setHeaderItem(this.searchTitle);
        if (screen != null) {
            ArrowNavBar overlay = new ArrowNavBar(screen.getOverlay());
            this.searchMenu.setOverlay(overlay);
        }

        this.cancelCommand = new ScreenCommand(this, "Abbruch", 0);
        this.searchMenu.setBackCommand(this.cancelCommand);

        this.searchLayout = new ItemListPanel();
        this.searchLayout.setTitle("def");

        this.deviceList = new AnimatedDotIndicator();
        this.statusLabel = new AlignedTextBox("", Fonts.b, 0);

        this.deviceList.setTitle("wg");
        this.deviceList.setInsets(new Insets(5));
        this.statusLabel.setTitle("def");
        this.statusLabel.setAlignment(0);
        this.statusLabel.getInsets().setAll(5);
        this.statusLabel.clear();

        this.searchLayout.addChild(this.deviceList);
        this.searchLayout.addChild(this.statusLabel);
        this.searchMenu.setMainItem(this.searchLayout);

        this.foundMenu = new FramePanel();
        this.foundTitle = new HeadingItem("Gefundene Geräte", Fonts.b);

        this.foundTitle.setTitle("s");
        this.foundMenu.setHeaderItem(this.foundTitle);
        if (screen != null) {
            ArrowNavBar overlay2 = new ArrowNavBar(screen.getOverlay());
            this.foundMenu.setOverlay(overlay2);
        }

        this.foundCancelCommand = new ScreenCommand(this, "Abbruch", 0);
        this.nextCommand = new ScreenCommand(this, "Weiter", 1);
        this.searchCommand = new ScreenCommand(this, "Suche", 2);
        this.foundMenu.setBackCommand(this.foundCancelCommand);
        this.foundMenu.addCommand(this.searchCommand);

        this.deviceGrid = new ListMenu();
        this.deviceGrid.setListener(this);

        PagedOverlayView pager = new PagedOverlayView(this.deviceGrid);

        this.foundMenu.setMainItem(pager);

        // A failed load leaves that icon and every later icon in this block unchanged, which means
        // null on the first build.
        try {
            bluetoothIconDisabled = ServiceRegistry.factory.loadImage("/MX-bluetooth-ro.png");
            bluetoothIcon = ServiceRegistry.factory.loadImage("/MX-bluetooth.png");
            interfaceIconDisabled = ServiceRegistry.factory.loadImage("/MX-i_schnittstelle-ro.png");
            interfaceIcon = ServiceRegistry.factory.loadImage("/MX-i_schnittstelle.png");
        } catch (IOException ignored) {}
    }

    /**
     * Rebuilds deviceGrid from devices with one row per element, using the interface icons for
     * InternalInterface instances and the bluetooth icons otherwise, then selects the first row if
     * there is one.
     */
    private void refreshDeviceList() {
        if (this.deviceGrid.getItemCount() > 0) {
            this.deviceGrid.removeAllChildren();
        }
        if (this.devices != null) {
            for (int i = 0; i < this.devices.length; i++) {

                LayoutInfo disabledIcon = this.bluetoothIconDisabled;
                LayoutInfo activeIcon = this.bluetoothIcon;

                if (this.devices[i] instanceof InternalInterface) {
                    disabledIcon = this.interfaceIconDisabled;
                    activeIcon = this.interfaceIcon;
                }

                LabelWidget item = new LabelWidget(Fonts.b, this.devices[i], disabledIcon, activeIcon, 33, true);

                item.setTitle("l");
                item.setInsets(new Insets(5, 5));

                this.deviceGrid.addChild(item);
            }
            if (this.deviceGrid.getItemCount() > 0) {
                this.deviceGrid.selectItem(0);
            }
        }
    }

    private void showError(String message, int messageType) {
        // A new dialog is made for each error; handleEvent recognises its close by comparing the
        // event source with this field.
        this.errorDialog = new DialogManager();

        this.errorDialog.showMessage("Fehler!");

        this.errorDialog.showDialog("Ok", null);
        this.errorDialog.displayText(message, messageType);
        this.errorDialog.setCallbackTarget((EventHandler) this);
        try {
            this.errorDialog.resume();
        } catch (AppException2 e) {
            e.printStackTrace();
        }
    }

    public int getSelectedIndex() {
        return this.deviceGrid.getSelectedIndex();
    }

    public void onActiveChanged(boolean hidden) {

        this.searching = !hidden;

        if (this.searching) {
            // While the error dialog is active it stays on top, and the search screens are not put
            // back.
            if (InteractionManager.isActive(this.errorDialog)) {
                return;
            }

            if (this.currentMenu != null) {
                DisplayManager.setScreen(this.currentMenu);
            }
        }
    }

    public void restart() {
        this.searching = true;

        buildMenus();
        startSearch();
    }

    /**
     * Starts a search on the current screens; a failed start shows the error dialog.
     */
    private void startSearch() {
        showSearchMenu();
        try {
            this.gpsSearch.handle(this);
        } catch (Exception e) {
            // Any exception from handle, not only a checked one, shows the error dialog with
            // message type 3; its close is handled in handleEvent.
            showError("Es ist ein Fehler bei der Gerätesuche aufgetreten."
                    + "\n\nVergewissern Sie sich, dass die Bluetooth-Funktion Ihres Mobiltelefons aktiviert ist."
                    + "\nNähere Informationen finden Sie im Handbuch, Kap. 2.", 3);
        }
    }

    public void onRelease() {
        try {
            this.gpsSearch.run();
        } catch (AppException2 e) {
            // A failure to stop is only logged; the flag and the animation below are still reset.
            LoggerHolder.logger.log(new StringBuffer().append("MCFGPSDeviceSelector.stop() caused Exception: ").append(e).toString());
        }

        this.searching = false;

        if (this.deviceList != null) {
            this.deviceList.stopAnimation();
        }
    }

    public synchronized void onItemsChanged(GpsDevice[] items, int code) {
        this.devices = items;

        // Code 2 reports progress while the search screen stays up; every other code treats the
        // search as finished and switches to the result screen.
        switch(code) {
            default:
                setDevices(this.devices);

                showFoundMenu();
                break;

            case 2:

                if (this.devices == null) {
                    // A null progress update blanks the status line but leaves deviceCount and
                    // lastDevice as they were.
                    this.statusLabel.setText("");
                } else {
                    setDevices(this.devices);
                    DisplayManager.refreshFor(this.searchMenu);
                }
                break;
            }
    }

    public String toString() {
        return "GPS-Lister-UI";
    }

    private void setDevices(GpsDevice[] list) {
        // Null or empty input returns before deviceCount, lastDevice or the status line are
        // touched.
        if ((list == null) || (list.length == 0)) {
            return;
        }

        GpsDevice last = null;

        for (int i = 0; i < list.length; ++i) {
            last = list[i];
            if (last instanceof EventSource) {
                ((EventSource) last).addObserver(this);
            }
        }

        this.deviceCount = list.length;
        this.lastDevice = last;

        // The status shows the count and the last element's name: three devices ending with one
        // named X give "3. X".
        appendStatus(this.lastDevice.getDisplayName());
    }

    private void appendStatus(String wo) {

        if (wo == null) return;

        StringBuffer sb = new StringBuffer();

        sb.append(this.deviceCount).append(". ");
        sb.append(wo);

        this.statusLabel.setText(sb.toString());
    }

    public void onAction(EventSource source, Object data) {

        // On the search screen the data must be a String and becomes the status text; on the
        // result screen the list is rebuilt from devices instead.
        if (this.currentMenu != this.foundMenu) {
            appendStatus((String) data);
        } else {
            refreshDeviceList();
        }
        DisplayManager.refreshFor((FramePanel) null);
    }

    public void interactionComplete2(int code, Object data) {
        super.interactionComplete2(code, data);
    }

    public void handleEvent(InteractionManager source, int code, Object data) {

        if (source == this) {

            // Events from this screen are dropped for codes -99, 2 and 1; other codes fall through
            // to the dialog check below.
            if (code == -99) return;

            if (code == 2) return;

            if (code == 1) return;
        }

        if (source == this.errorDialog) {
            // Closing the error dialog with code 1 or -99 ends the interaction with code 3.
            if ((code == 1) || (code == -99)) {
                this.searching = false;

                interactionComplete2(3, null);
            }
        }
    }

    private void showSearchMenu() {

        this.deviceList.startAnimation();
        this.statusLabel.setText("");
        // currentMenu is set before the screen switch, so onActiveChanged can bring back the same
        // screen.
        this.currentMenu = this.searchMenu;

        DisplayManager.setScreen(this.searchMenu);
    }

    private void showFoundMenu() {

        this.deviceList.stopAnimation();
        refreshDeviceList();
        // The next command is offered only when there is at least one device to choose.
        if ((this.devices != null) && (this.devices.length > 0)) {
            this.foundMenu.addCommand(this.nextCommand);
        }
        this.currentMenu = this.foundMenu;

        DisplayManager.setScreen(this.foundMenu);
    }

    public void deliver(Command command) {

        // Commands are ignored once the interaction has ended or while the screen is hidden.
        if (!this.searching) return;

        FramePanel screen = DisplayManager.getScreen();

        if ((screen == this.searchMenu) && (command == this.cancelCommand)) {
            // A line is added under the current status before the search is stopped; a stop
            // failure is ignored, and the result screen is shown anyway.
            StringBuffer sb = new StringBuffer(this.statusLabel.getText());
            sb.append('\n').append("unterbreche Suche...");
            this.statusLabel.setText(sb.toString());

            try {
                this.gpsSearch.run();
            } catch (AppException2 e1) {}
            showFoundMenu();
            return;
        }

        if (screen == this.foundMenu) {
            if (command == this.foundCancelCommand) {
                this.searching = false;
                interactionComplete2(2, null);
                return;
            } else if (command == this.searchCommand) {
                    // Searches again on the same screens.
                    startSearch();
                    return;
            } else if (command == this.nextCommand) {
                GpsDevice gps;

                // Needs a non-empty list and a selected row; otherwise the command does nothing
                // and searching stays true.
                if ((this.devices != null) && (this.devices.length > 0) && (getSelectedIndex() >= 0)) {
                    gps = this.devices[getSelectedIndex()];
                    this.searching = false;

                    interactionComplete2(1, gps);
                }
            }
        }
    }

    public void onEvent(Widget source, int code, Object data) {
        // Codes 3 and 8 from the list pick the selected device in the same way as the next
        // command.
        if ((source == this.deviceGrid) && ((code == 3) || (code == 8))) {

            if ((this.devices != null) && (this.devices.length > 0) && (getSelectedIndex() >= 0)) {
                GpsDevice gps = this.devices[getSelectedIndex()];
                this.searching = false;

                interactionComplete2(1, gps);
            }
        }
    }
}
