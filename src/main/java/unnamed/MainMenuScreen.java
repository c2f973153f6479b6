/*
 * Shows a GPS status screen fed by the CompassManager readings: a compass, a panel of values and a
 * status overlay, with either a full command set and a tab bar or, when backOnly is set, a single
 * back command. restart builds the screen once and shows it, onResult refreshes the values while
 * the screen is not paused, and onRelease hides the screen and drops its widgets, so the next
 * restart builds them again. Commands and tab selections end the interaction through
 * interactionComplete2 with a code, except the operator call, mute and day/night commands, which
 * act directly.
 */
package unnamed;

import java.io.IOException;

public final class MainMenuScreen extends CompassManager implements ActionListener, EventListener, ResultListener {

    /**
     * Read when the screen is built and when it is shown; onGpsLost sets it, so a change takes
     * effect at the next build after onRelease.
     */
    private boolean backOnly = false;

    /**
     * True while hidden; onEvent, onResult and refreshInfo return early while it is set.
     */
    private volatile boolean paused = false;

    /**
     * Set to menu whenever the screen is shown; on hide it is stopped only if it is an
     * InteractionManager.
     */
    private Object savedScreen = null;

    private ValueBinding speedBinding;

    private ValueBinding tempoBinding;

    private IconTextLabel speedLabel = null;

    private IconTextLabel tempoLabel = null;

    private Command refreshCommand = null;

    private Command locationCommand = null;

    private Command operatorCommand = null;

    private Command muteCommand = null;

    private Command dayNightCommand = null;

    private Command tmcCommand = null;

    private Command helpCommand = HelpAction.getInstance();

    private Command mainMenuCommand = null;

    private Command exitCommand = ExitAction.getInstance();

    private Command backCommand = null;

    private NavigationTabBar tabBar = null;

    private FramePanel menu = null;

    private ItemListPanel layout = null;

    private LayoutContainer gpsContainer = null;

    private RouteCompass infoForm = null;

    private GpsInfoPanel infoItem = null;

    private GpsOverlay statusItem = null;

    private void buildMenu() {
        this.menu = new FramePanel();
        this.menu.setPadding(new Insets(5, 5, 5, 0));
        this.menu.setStyle("ns");

        if (this.backOnly) {
            this.backCommand = new ScreenCommand(this, "Zurück", 0);
            this.menu.setBackCommand(this.backCommand);
        } else {
            LayoutInfo refreshIconDisabled = null;
            LayoutInfo refreshIcon = null;
            LayoutInfo locationIconDisabled = null;
            LayoutInfo locationIcon = null;
            LayoutInfo operatorIconDisabled = null;
            LayoutInfo operatorIcon = null;
            LayoutInfo muteIconDisabled = null;
            LayoutInfo muteIcon = null;
            LayoutInfo dayNightIconDisabled = null;
            LayoutInfo dayNightIcon = null;
            LayoutInfo tmcIconDisabled = null;
            LayoutInfo tmcIcon = null;
            LayoutInfo mainMenuIconDisabled = null;
            LayoutInfo mainMenuIcon = null;

            // An IOException leaves the failing icon and all later ones in this block null; the
            // commands are still created with whatever icons did load.
            try {
                refreshIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_aktualisieren-ro.png");
                refreshIcon = ServiceRegistry.factory.loadImage("/M3-i_aktualisieren.png");
                locationIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_standort-ro.png");
                locationIcon = ServiceRegistry.factory.loadImage("/M3-i_standort.png");
                operatorIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_operator-ro.png");
                operatorIcon = ServiceRegistry.factory.loadImage("/M3-i_operator.png");
                muteIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_mute-ro.png");
                muteIcon = ServiceRegistry.factory.loadImage("/M3-i_mute.png");
                dayNightIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_tagnacht-ro.png");
                dayNightIcon = ServiceRegistry.factory.loadImage("/M3-i_tagnacht.png");
                tmcIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_tmcpro-ro.png");
                tmcIcon = ServiceRegistry.factory.loadImage("/M3-i_tmcpro.png");
                mainMenuIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_hauptmenu-ro.png");
                mainMenuIcon = ServiceRegistry.factory.loadImage("/M3-i_hauptmenu.png");
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.refreshCommand = new ScreenCommand(this, "Aktualisieren", 5);
            this.refreshCommand.setIcons(refreshIconDisabled, refreshIcon);

            this.locationCommand = new ScreenCommand(this, "Standort speichern", 2);
            this.locationCommand.setIcons(locationIconDisabled, locationIcon);

            this.operatorCommand = new ScreenCommand(this, "OperatorCall", 3);
            this.operatorCommand.setIcons(operatorIconDisabled, operatorIcon);

            this.muteCommand = new ScreenCommand(this, "Mute", 4);
            this.muteCommand.setIcons(muteIconDisabled, muteIcon);

            this.dayNightCommand = new ScreenCommand(this, "Tag/Nacht", 1);
            this.dayNightCommand.setIcons(dayNightIconDisabled, dayNightIcon);

            this.tmcCommand = new ScreenCommand(this, "TMCpro", 6);
            this.tmcCommand.setIcons(tmcIconDisabled, tmcIcon);

            this.mainMenuCommand = new ScreenCommand(this, "Hauptmenü", 985);
            this.mainMenuCommand.setIcons(mainMenuIconDisabled, mainMenuIcon);

            // getInstance supplies the tab bar, and onActiveChanged sets its listener again each
            // time the screen is shown.
            this.tabBar = NavigationTabBar.getInstance();

            this.tabBar.setListener(this);

            this.menu.setOverlay(this.tabBar);

            this.menu.addCommand(this.refreshCommand);
            this.menu.addCommand(this.locationCommand);
            this.menu.addCommand(this.operatorCommand);
            this.menu.addCommand(this.muteCommand);
            this.menu.addCommand(this.dayNightCommand);
            this.menu.addCommand(this.tmcCommand);
            this.menu.addCommand(this.helpCommand);
            this.menu.addCommand(this.mainMenuCommand);
            this.menu.addCommand(this.exitCommand);
            this.menu.setCommandsVisible(true);

            // Runs after menu is created, since it places the speed and tempo labels on the menu's
            // layer; the back-only path builds no such labels.
            buildInfoItems(AppSettings.getInstance().getSpeed(), AppSettings.getInstance().getTempo());
        }

        this.layout = new ItemListPanel();

        this.infoForm = new RouteCompass();

        this.infoItem = new GpsInfoPanel();
        this.statusItem = new GpsOverlay();
        this.statusItem.setInsets(new Insets(2, 2, 2, 2));

        // Wide canvases group the compass and the info panel in one container, and narrow ones add
        // them straight to the list; if neither applies, only the status overlay is added, but all
        // three items still exist, so updateInfo can write to them.
        if (DisplayManager.getCanvas().isWideLayout()) {
            this.infoItem.setIcons(Fonts.d, Fonts.a);
            this.infoItem.setCompactLayout(false);

            this.gpsContainer = new LayoutContainer();
            this.gpsContainer.addChild(this.infoForm);

            this.infoItem.setInsets(new Insets(2, 2, 2, 2));
            this.gpsContainer.addChild(this.infoItem);
            this.infoForm.setInsets(new Insets(5, 10, 9, 28));

            this.layout.addChild(this.gpsContainer);
            ResizableArea space = new ResizableArea(5, 5);
            this.layout.addChild(space);

        } else if (DisplayManager.getCanvas().isNarrowLayout()) {
            this.infoForm.setInsets(new Insets(2, 2, 2, 2));

            this.infoItem.setInsets(new Insets(4, 4, 4, 4));

            this.layout.addChild(this.infoForm);
            this.layout.addChild(this.infoItem);
            ResizableArea space2 = new ResizableArea(1, 1);
            this.layout.addChild(space2);
        }

        this.layout.addChild(this.statusItem);

        this.layout.setAutoAdvance(false);

        PagedOverlayView pager = new PagedOverlayView(this.layout);

        this.menu.setMainItem(pager);

        // refresh and start come from CompassManager; updateInfo must come after infoForm,
        // infoItem and statusItem are created, because it writes to each of them.
        refresh();
        updateInfo();

        start();
    }

    private void releaseMenu() {
        // stop2 runs before the widgets are dropped; menu becomes null, so the next restart calls
        // buildMenu.
        stop2();

        this.refreshCommand = null;
        this.locationCommand = null;
        this.operatorCommand = null;
        this.muteCommand = null;
        this.dayNightCommand = null;
        this.tmcCommand = null;
        this.mainMenuCommand = null;
        this.tabBar = null;
        this.backCommand = null;
        this.speedLabel = null;
        this.tempoLabel = null;
        this.infoForm = null;
        this.infoItem = null;
        this.layout = null;
        this.gpsContainer = null;
        this.menu = null;
    }

    public synchronized void onActiveChanged(boolean hidden) {

        if (hidden) {
            // Hide
            this.paused = true;
            // Only a saved screen that is an InteractionManager is stopped, and a failure to stop
            // it is ignored.
            if (this.savedScreen instanceof InteractionManager) {
                try {
                    ((InteractionManager) this.savedScreen).stop();
                } catch (InteractionException e) {}
            }
        } else {
            this.paused = false;
            this.savedScreen = this.menu;

            // A back-only screen gets a new arrow bar that wraps the current screen's overlay, if
            // the current screen has one; otherwise the tab bar's listener is set back to this
            // screen.
            if (this.backOnly) {
                FramePanel screen = DisplayManager.getScreen();

                if ((screen != null) && (screen.getOverlay() != null)) {
                    this.menu.setOverlay(new ArrowNavBar(screen.getOverlay()));
                }
            } else {
                this.tabBar.setListener(this);
            }
            DisplayManager.setScreen(this.menu);
        }
    }

    public void restart() {
        DisplayManager.pause();

        // The screen is built only when menu is null, that is on first use or after onRelease.
        if (this.menu == null) {
            buildMenu();
        }
        this.savedScreen = this.menu;
        onActiveChanged(false);
    }

    public void onRelease() {
        // Hiding first sets paused and stops the saved screen; only then does releaseMenu drop the
        // widgets.
        onActiveChanged(true);

        releaseMenu();
    }

    /**
     * Tempo goes into the left slot and speed into the centre slot of the menu's layer, each
     * through a ValueBinding on its own label.
     */
    private void buildInfoItems(byte speed, byte tempo) {
        this.tempoLabel = new IconTextLabel();

        this.tempoBinding = new ValueBinding(this.tempoLabel);
        this.tempoBinding.setValue(tempo);
        this.menu.getLayer().setLeftItem(this.tempoLabel);

        this.speedLabel = new IconTextLabel();
        this.speedBinding = new ValueBinding(this.speedLabel);
        this.speedBinding.setValue(speed);
        this.menu.getLayer().setCenterItem(this.speedLabel);
    }

    public void onEvent(Widget source, int code, Object data) {

        // This screen is paused / background
        if (this.paused) {
            return;
        }

        if (source == this.tabBar) {
            String s = null;
            // The tab index selects one of four short keys; any other index leaves the key null,
            // and code 98 is sent either way.
            switch (this.tabBar.getSelectedIndex()) {
                case 0:
                    s = "nv";
                    break;
                case 1:
                    s = "mp";
                    break;
                case 2:
                    s = "cp";
                    break;
                case 3:
                    s = "br";
            }
            interactionComplete2(98, s);
        }
    }

    public void setFocused(boolean focused) {}

    public void deliver(Command command) {

        if (command == this.refreshCommand) {
            interactionComplete2(94, null);
        } else if (command == this.locationCommand) {
            interactionComplete2(93, null);
        } else if (command == this.operatorCommand) {
            // The operator, mute and day/night commands act here and do not end the interaction.
            OperatorCallHandler.getInstance().requestOperatorCall();
        } else if (command == this.muteCommand) {
            AppSettings.getInstance().toggleMute();
        } else if (command == this.dayNightCommand) {
            // Level 0 sets pending 1, while level 1 and every other level set pending 0, so level
            // 2 also gives 0.
            switch (AppSettings.getInstance().getLevel()) {
            case 0:
                AppSettings.getInstance().setPending((byte) 1);
                break;
            case 1:
                AppSettings.getInstance().setPending((byte) 0);
                break;
            default:
                AppSettings.getInstance().setPending((byte) 0);
                break;
            }
        } else if (command == this.tmcCommand) {
            interactionComplete2(91, null);
        } else if (command == this.mainMenuCommand) {
            interactionComplete2(95, null);
        } else if (command == this.backCommand) {
            interactionComplete2(0x1, null);
        }
    }

    public void onResult(Object o) {
        // This screen is background
        if (this.paused) {
            // A paused screen neither updates its values nor redraws.
            return;
        }

        // refreshInfo checks paused again while holding the lock that onActiveChanged also takes,
        // so a hide between the two checks still stops the update.
        refreshInfo();

        DisplayManager.refreshFor(this.menu);
    }

    private synchronized void refreshInfo() {
        // This screen is paused
        if (this.paused) {
            return;
        }

        // infoForm is null after releaseMenu, so a late result after onRelease does nothing.
        if (this.infoForm != null) {
            updateInfo();
        }
    }

    /**
     * Reads the CompassManager values once and writes them to the compass, the info panel and the
     * status overlay.
     */
    private void updateInfo() {
        int accuracy = getAccuracy();
        int angle = getDirectionAngle();
        int relativeAngle = getRelativeAngle();

        // isUsable drives the compass's mirrored flag, the overlay's enabled state and the
        // validity text below.
        this.infoForm.setMirrored(isUsable());
        this.infoForm.setBearingOffset(accuracy);
        this.infoForm.setHeading(angle);

        this.statusItem.setGpsEnabled(isUsable());

        this.infoItem.setGpsAvailable(isUsable());
        // The speed text is getPercent as a decimal string; longitude is formatted from getAzimuth
        // with true, and latitude from getTilt with false.
        this.infoItem.setSpeed(Integer.toString(getPercent()));
        this.infoItem.setLongitude(RouteFormatter.formatCoordinate(getAzimuth(), true));
        this.infoItem.setLatitude(RouteFormatter.formatCoordinate(getTilt(), false));
        // Distance needs a value above zero, so 0 shows the empty text, while target and azimuth
        // show 0 as a number because they reject only negatives.
        if (relativeAngle > 0) {
            this.infoItem.setDistance(RouteFormatter.formatDistance(relativeAngle));
        } else {
            this.infoItem.setDistance(this.statusItem.getEmptyText());
        }
        if (angle >= 0) {
            this.infoItem.setTarget(Integer.toString(angle));
        } else {
            this.infoItem.setTarget(this.statusItem.getEmptyText());
        }

        if (accuracy >= 0) {
            this.infoItem.setAzimuth(Integer.toString(accuracy));
        } else {
            this.infoItem.setAzimuth(this.statusItem.getEmptyText());
        }

        if (isUsable()) {
            this.statusItem.setGpsStatus("GPS gültig");
            this.infoItem.setValidText("GPS gültig");
        } else {
            this.statusItem.setGpsStatus("kein GPS");
            this.infoItem.setValidText("kein GPS");
        }
    }

    public void onGpsLost(boolean gpsFailed) {
        // Only stored here; buildMenu and onActiveChanged read it later.
        this.backOnly = gpsFailed;
    }
}
