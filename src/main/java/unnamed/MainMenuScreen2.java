package unnamed;

import java.io.IOException;

/**
 * Represents the main menu screen.
 */
final public class MainMenuScreen2 extends BriefingManager implements ActionListener, EventListener, 
	ResultListener {

	// blocks input handling while set
	private volatile boolean active = false;
	
	// currently shown panel
	private Object currentPanel = null;
	
	// day/night control
	private ValueBinding dayNightControl;
	
	// backlight control
	private ValueBinding backlightControl;
		
	private IconTextLabel dayNightValue = null;
	
	private IconTextLabel backlightValue = null;

	/**
	 * -1 means no level has been seen yet.
	 */
	private volatile byte lastNightMode = (byte)-1;
	
	// update command
	private Command updateButton = null;
	
	// store location command
	private Command storeLocationButton = null;
	
	// operator call command
	private Command operatorCallButton = null;
	
	// mute command
	private Command muteButton = null;
	
	// day/night command
	private Command dayNightButton = null;
	
	// TMCpro command
	private Command tmcProButton = null;
	
	// title
	private Command titleBar = HelpAction.getInstance();
	
	// main menu
	private Command mainMenuButton = null;
	
	// exit command
	private Command softKeyBar = ExitAction.getInstance();
	
	// selection model 
	private NavigationTabBar selectionModel = null;

	// menu container
	private FramePanel menuContainer = null;

	// item list
	private ItemListPanel listModel = null;
	
	// items
	private RouteBriefing menuItems = null;
	
	// back command
	private Command backButton = null;

	public MainMenuScreen2() {
	}

	/**
	 * A failed load is only printed. Icons after the failing one stay null, and every button is
	 * still created with whatever icons were loaded.
	 */
	private void createButtons() {
		LayoutInfo updateOff = null;
		LayoutInfo locationOff = null;
		LayoutInfo operatorOff = null;
		LayoutInfo muteOff = null;
		LayoutInfo dayNightOff = null;
		LayoutInfo tmcOff = null;
		LayoutInfo menuOff = null;
		LayoutInfo updateOn = null;
		LayoutInfo locationOn = null;
		LayoutInfo operatorOn = null;
		LayoutInfo muteOn = null;
		LayoutInfo dayNightOn = null;
		LayoutInfo tmcOn = null;
		LayoutInfo menuOn = null;
		
		// load icons
		try {
			updateOff = ServiceRegistry.factory.loadImage("/M3-i_aktualisieren-ro.png");
			updateOn = ServiceRegistry.factory.loadImage("/M3-i_aktualisieren.png");
			locationOff = ServiceRegistry.factory.loadImage("/M3-i_standort-ro.png");
			locationOn = ServiceRegistry.factory.loadImage("/M3-i_standort.png");
			operatorOff = ServiceRegistry.factory.loadImage("/M3-i_operator-ro.png");
			operatorOn = ServiceRegistry.factory.loadImage("/M3-i_operator.png");
			muteOff = ServiceRegistry.factory.loadImage("/M3-i_mute-ro.png");
			muteOn = ServiceRegistry.factory.loadImage("/M3-i_mute.png");
			dayNightOff = ServiceRegistry.factory.loadImage("/M3-i_tagnacht-ro.png");
			dayNightOn = ServiceRegistry.factory.loadImage("/M3-i_tagnacht.png");
			tmcOff = ServiceRegistry.factory.loadImage("/M3-i_tmcpro-ro.png");
			tmcOn = ServiceRegistry.factory.loadImage("/M3-i_tmcpro.png");
			menuOff = ServiceRegistry.factory.loadImage("/M3-i_hauptmenu-ro.png");
			menuOn = ServiceRegistry.factory.loadImage("/M3-i_hauptmenu.png");
		} catch(IOException e) {
			e.printStackTrace();
		}
	
		// create buttons
		updateButton = new ScreenCommand(this, "Aktualisieren", 5);
		updateButton.setIcons(updateOff, updateOn);
		storeLocationButton = new ScreenCommand(this, "Standort speichern", 2);
		storeLocationButton.setIcons(locationOff, locationOn);
		operatorCallButton = new ScreenCommand(this, "OperatorCall", 3);
		operatorCallButton.setIcons(operatorOff, operatorOn);
		muteButton = new ScreenCommand(this, "Mute", 4);
		muteButton.setIcons(muteOff, muteOn);
		dayNightButton = new ScreenCommand(this, "Tag/Nacht", 1);
		dayNightButton.setIcons(dayNightOff, dayNightOn);
		tmcProButton = new ScreenCommand(this, "TMCpro", 6);
		tmcProButton.setIcons(tmcOff, tmcOn);
		mainMenuButton = new ScreenCommand(this, "Hauptmenü", 985);
		mainMenuButton.setIcons(menuOff, menuOn);
		
		selectionModel = NavigationTabBar.getInstance();
		selectionModel.setListener(this);
		
		// create menu screen
		menuContainer = new FramePanel();
		menuContainer.setPadding(new Insets(5, 5, 5, 0));
		menuContainer.setStyle("ns");
		
		// add title
		menuContainer.setOverlay(selectionModel);
		
		// add commands
		menuContainer.addCommand(updateButton);
		menuContainer.addCommand(storeLocationButton);
		menuContainer.addCommand(operatorCallButton);
		menuContainer.addCommand(muteButton);
		menuContainer.addCommand(dayNightButton);
		menuContainer.addCommand(tmcProButton);
		menuContainer.addCommand(titleBar);
		menuContainer.addCommand(mainMenuButton);
		menuContainer.addCommand(softKeyBar);
		
		// force key events
		menuContainer.setActive(true);

		// create item list
		listModel = new ItemListPanel();

		// set content
		menuContainer.setMainItem(new PagedOverlayView(listModel));
		
		// set default back button
		backButton = new ScreenCommand(this, "Zurück", 0);
		
		// Needs menuContainer and its body to exist, so it runs after the container is built.
		setBacklight(AppSettings.getInstance().getSpeed(), AppSettings.getInstance().getTempo());
	}

	/**
	 * titleBar and softKeyBar come from getInstance and are kept. restart rebuilds everything
	 * cleared here.
	 */
	private void releaseButtons() {
		// buttons
		updateButton = null;
		storeLocationButton = null;
		operatorCallButton = null;
		muteButton = null;
		dayNightButton = null;
		tmcProButton = null;
		mainMenuButton = null;

		selectionModel = null;
		dayNightValue = null;
		backlightValue = null;
		
		// widgets
		menuContainer = null;
		listModel = null;
		
		backButton = null;
	}

	/**
	 * Passing true sets the blocking flag, so onEvent, deliver and apply return at once; it also
	 * detaches and stops a running interaction. Passing false clears the flag, re-attaches and
	 * shows the menu.
	 */
	synchronized public void onActiveChanged(boolean active) {
		if (active) {
			this.active = true;
			// stop listening
			detach();

			// stop eventually active interaction
			if (currentPanel instanceof InteractionManager) {
				try {
					((InteractionManager)currentPanel).stop();
				} catch(InteractionException e) {
				}
			}
		}
		else {
			this.active = false;
			
			// start listen
			attach();
			
			// main panel is shown
			currentPanel = menuContainer;
	
			// NavigationTabBar is obtained through getInstance, so the listener is claimed again
			// each time this screen is shown.
			selectionModel.setListener(this);
			// Index 3 maps to entry "br" in onEvent.
			selectionModel.setSelectedIndex(3);
			// show the menu
			DisplayManager.setScreen(menuContainer);
		}
	}
	
	/**
	 * Widgets are built only on the first call or after onRelease cleared them. This must happen
	 * before onActiveChanged(false), which dereferences selectionModel and menuContainer.
	 */
	public void restart() {
		DisplayManager.pause();

		// if nothing similar has already been created
		if (menuContainer == null) {
			// construct all interfaces a first time
			createButtons();
		}
		// mark the main screen as current
		currentPanel = menuContainer;
			
		// enable this screen
		onActiveChanged(false);
	}

	/**
	 * Deactivates before the fields are cleared, so no input or event reaches handlers that would
	 * dereference the nulled widgets.
	 */
	public void onRelease() {
		// disable this screen
		onActiveChanged(true);
		releaseButtons();
	}

	@Override
	public void onAction(EventSource caller, Object data) {
		super.onAction(caller, data);
		if (caller instanceof AppSettings) {
			byte level = ((AppSettings)caller).getLevel();
			byte speed = ((AppSettings)caller).getSpeed();
			byte tempo = ((AppSettings)caller).getTempo();

			// lastNightMode starts at -1, so the first settings event with any real level
			// refreshes the screen. After that, a refresh happens only when the level changes.
			if (level != lastNightMode) {
				lastNightMode = level;
				DisplayManager.refreshFor(menuContainer);
			}
			
			// rebuild value labels
			setBacklight(speed, tempo);
		}
	}
	
	/**
	 * Creates new labels and controls on every call. The first argument feeds the day/night label,
	 * the second the backlight label.
	 */
	private void setBacklight(byte level, byte tempo) {
		// create value control
		backlightValue = new IconTextLabel();
		backlightControl = new ValueBinding(backlightValue);
		backlightControl.setValue(tempo);
		menuContainer.getLayer().setLeftItem(backlightValue);
		
		// create value item
		dayNightValue = new IconTextLabel();
		dayNightControl = new ValueBinding(dayNightValue);
		dayNightControl.setValue(level);
		menuContainer.getLayer().setCenterItem(dayNightValue);
	}
	
	/**
	 * Used to select event action.
	 */
	public void onEvent(Widget caller, int eventId, Object data) {
		if (active) {
			return;
		}

		// user selected menu entry
		if (caller == selectionModel) {
			// get selected menu entry
			String entry = null;
			// An index outside 0..3 leaves entry null, and it is passed to interactionComplete2 as is.
			switch(selectionModel.getSelectedIndex()) {
				case 0:
					entry = "nv";
					break;
				case 1:
					entry = "mp";
					break;
				case 2:
					entry = "cp";
					break;
				case 3:
					entry = "br";
					break;
			}
			// open screen considering split view functionality
			interactionComplete2(98, entry);
		}
		else if (caller instanceof TrafficInfoItem) {
			// Only event ids 3 and 8 are handled, and their data must be an Integer.
			if (eventId == 3 || eventId == 8) {
				int idx = ((Integer)data).intValue();
				
				// check if user requested titel info
				if (idx == Integer.MIN_VALUE) {
					showRouteDetail();
				}
				else {
					// check how many extended items follow
					int cnt = 0;
					// Counts the entries right after idx whose isTinfoType is true, and stops
					// before the last slot so idx + cnt + 1 stays below capacity. Example: if idx
					// is 2, entries 3 and 4 are tinfo and entry 5 is not, then cnt is 2 and
					// showDetailView(3, 2) runs.
					while((idx + cnt < menuItems.getCapacity() - 1) && menuItems.getRoute(idx + cnt + 1) != null
							&& menuItems.getRoute(idx + cnt + 1).isTinfoType()) {
						++cnt;
					}
					// check if user requested extra info
					if (cnt > 0) {
						// Starts one past idx, because only the following extended entries are
						// shown, not the selected row.
						showDetailView(idx + 1, cnt);
					}
				}
			}
		}
	}

	/**
	 * Shows the given number of briefing entries starting at the given index.
	 */
	private void showDetailView(int idx, int count) {
		// create menu screen
		FramePanel container = new FramePanel();
		
		Widget heading = new HeadingItem("Detailansicht", Fonts.headingFont);
		heading.setTitle("s");
		container.setHeaderItem(heading);

		// Wraps the overlay of the screen still shown, so this must come before setScreen replaces
		// it.
		container.setOverlay(new ArrowNavBar(DisplayManager.getScreen().getOverlay()));
		
		container.setFrozen(true);
		
		// create softkey
		if (backButton == null) {
			backButton = new ScreenCommand(this, "Zurück", 0);
		}
		container.setBackCommand(backButton);
		
		// create a new body
		ContainerComponent body = new ItemListPanel();
		
		// deal with all extended items of the current item
		Insets p = new Insets(5);
		for(int i = 0; i < count; ++i) {
			// get the entry
			RecordInfo item = (RecordInfo)menuItems.getRoute(idx + i);
			
			// create a cell for the entry
			IconTextCell child = new IconTextCell();
			child.setTitle("bd");
			child.setInsets(p);
			child.setData(item);
			body.addChild(child);
		}
		
		// add a back softkey item
		container.setBackCommand(backButton);
		
		// set content
		container.setMainItem(new PagedOverlayView(body));
		
		// set screen
		DisplayManager.setScreen(container);
	}

	private void showRouteDetail() {
		// create menu screen
		FramePanel container = new FramePanel();
		
		Widget heading = new HeadingItem("Detailansicht", Fonts.headingFont);
		heading.setTitle("s");
		container.setHeaderItem(heading);

		container.setOverlay(new ArrowNavBar(DisplayManager.getScreen().getOverlay()));
		
		container.setFrozen(true);
		
		// create softkey
		if (backButton == null) {
			backButton = new ScreenCommand(this, "Zurück", 0);
		}
		container.setBackCommand(backButton);
		
		// create a new body
		ContainerComponent body = new ItemListPanel();
		
		// create margin
		Insets p = new Insets(5);
		
		// create address component for current location
		RouteAddressForm addressForm = new RouteAddressForm((byte)1);
		addressForm.setAddress(getLocation());
		addressForm.setInsets(p);
		addressForm.setTitle("ac");
		addressForm.setInputEnabled(false);
		body.addChild(addressForm);

		// create distance and duration component
		TripInfoPanel tripInfo = new TripInfoPanel();
		tripInfo.setValues(RouteFormatter.formatDistance(getMaxEntries()),
				RouteFormatter.formatDuration(getMinEntries()));
		tripInfo.setInsets(p);
		tripInfo.setTitle("ac");
		body.addChild(tripInfo);
		
		// show the last typed value of the briefing
		InfoRow startRow = new InfoRow();
		TypedValue lastValue = null;
		// Scans from the end, so the last TypedValue in the briefing is shown.
		for(int i = menuItems.getCapacity() - 1; i >= 0; --i) {
			if (menuItems.getRoute(i) instanceof TypedValue) {
				lastValue = (TypedValue)menuItems.getRoute(i);
				break;
			}
		}
		if (lastValue != null) {
			startRow.setValues(lastValue.textValue, lastValue.intValue);
		}
		startRow.setInsets(p);
		startRow.setTitle("ac");
		body.addChild(startRow);
		
		// set content
		container.setMainItem(new PagedOverlayView(body));
		
		// set screen
		DisplayManager.setScreen(container);
	}

	public void setFocused(boolean focused) {
	}
	
	public void deliver(Command cmd) {
		if (active) {
			return;
		}

		if (cmd == updateButton) {
			// get screen path
			interactionComplete2(94, null);
		}
		else if (cmd == storeLocationButton) {
			// get screen path
			interactionComplete2(93, null);
		}
		else if (cmd == operatorCallButton) {
			OperatorCallHandler.getInstance().requestOperatorCall();
		}
		else if (cmd == muteButton) {
			AppSettings.getInstance().toggleMute();
		}
		else if (cmd == dayNightButton) {
			// toggle mode
			switch(AppSettings.getInstance().getLevel()) {
				case 0:
					AppSettings.getInstance().setPending((byte)1);
					break;
				case 1:
					AppSettings.getInstance().setPending((byte)0);
					break;
				default:
					AppSettings.getInstance().setPending((byte)0);
					break;
			}
		}
		else if (cmd == tmcProButton) {
			// show TMCpro screen
			interactionComplete2(91, null);
		}
		else if (cmd == mainMenuButton) {
			// back to start screen
			interactionComplete2(95, null);
		}
		else if (cmd == backButton) {
			// always allow switch back to main menu
			DisplayManager.setScreen(menuContainer);
		}
	}
	
	/**
	 * Ignored while the blocking flag is set. A null rb keeps the current list and only changes
	 * the selection. Option -1 selects the first item. Items whose id differs from option are
	 * deselected, and the matching one is selected and refreshed.
	 */
	public void apply(int option, RouteBriefing rb, MapLocation addr) {
		if (active) {
			return;
		}

		// has a new item been set?
		if (rb != null) {
			loadItems(rb, addr);
		}
		
		// select first item
		ForwardCursor e = listModel.childEnumeration();
		if (option == -1 && listModel.getItemCount() > 0) {
			listModel.selectItem(0);
		}
		while(e.hasNext()) {
			TrafficInfoItem item = (TrafficInfoItem)e.next();
			// clear other selections
			if (item.isSelected() && item.getItemId() != option) {
				item.setSelected(false);
			}
			// set element selection
			if (option == item.getItemId()) {
				item.setSelected(true);
				// force update now
				item.requestRepaint();
			}
		}
		// force screen update
		DisplayManager.refreshFor(menuContainer);
	}
	
	/**
	 * Replaces menuItems and rebuilds the list with the address row first, then one marker per
	 * street-type entry. Each marker gets its slot index i in rb, not its list position, so
	 * TrafficInfoItem events carry indices that onEvent uses directly against menuItems even when
	 * null or other entries are skipped.
	 */
	private synchronized void loadItems(RouteBriefing rb, MapLocation addr) {
		menuItems = rb;

		// reset extended parameters
		TrafficInfoItem.updateLabelMetrics(rb);
		
		// load list
		listModel.removeAllChildren();
		
		Insets p = new Insets(5);
		
		// add the address item
		MenuItemLayout addressItem = new MenuItemLayout(addr);
		addressItem.setTitle("b");
		addressItem.setInsets(p);
		addressItem.setListener(this);
		listModel.addChild(addressItem);
		
		// process all incoming items
		int cnt = rb.getCapacity(); 
		for(int i = 0; i < cnt; ++i) {
			RouteBriefingLine item = rb.getRoute(i);
			if (item == null) {
				continue;
			}
			// transform incomming type of item into a local one
			else if (item.isStreetType()) {
				RoadMarkerWidget marker = null;
				if (item instanceof ParsedRecord) {
					marker = new RoadMarkerWidget((ParsedRecord)item, i);
					// attach the value of the following entry
					if (rb.getExtendedCount() > 0) {
						((RoadMarkerWidget)marker).setOverlayIcon(findNextEntry(rb, i));
					}
					marker.setInsets(p);
					marker.setTitle("b");
				}
				else if (item instanceof TimedLabel) {
					marker = new RoadMarkerWidget((TimedLabel)item, i);
					// attach the value of the following entry
					if (rb.getExtendedCount() > 0) {
						((RoadMarkerWidget)marker).setOverlayIcon(findNextEntry(rb, i));
					}
					marker.setInsets(p);
					marker.setTitle("b");
				}
				else if (item instanceof BriefingRecord) {
					marker = new RoadMarkerWidget((BriefingRecord)item, i);
					// attach the value of the following entry
					if (rb.getExtendedCount() > 0) {
						((RoadMarkerWidget)marker).setOverlayIcon(findNextEntry(rb, i));
					}
					marker.setInsets(p);
					marker.setTitle("b");
				}
				else if (item instanceof NonEmptyRecord) {
					marker = new RoadMarkerWidget((NonEmptyRecord)item, i);
					// attach the value of the following entry
					if (rb.getExtendedCount() > 0) {
						((RoadMarkerWidget)marker).setOverlayIcon(findNextEntry(rb, i));
					}
					marker.setInsets(p);
					marker.setTitle("b");
				}
				else if (item instanceof ParsedRecord2) {
					marker = new RoadMarkerWidget((ParsedRecord2)item, i);
					// attach the value of the following entry
					if (rb.getExtendedCount() > 0) {
						((RoadMarkerWidget)marker).setOverlayIcon(findNextEntry(rb, i));
					}					
					marker.setInsets(p);
					marker.setTitle("b");
				}
				// add item to menu if available
				if (marker != null && !marker.isReady()) {
					marker.setListener(this);
					listModel.addChild(marker);
				}
			}
		}
		// the rebuilt list takes the key focus on its first row
		listModel.selectItem(0);
	}

	/**
	 * Returns the track number of the next non-null entry after the given index,
	 * or -1 if that entry is no RecordInfo or there is none.
	 */
	private int findNextEntry(RouteBriefing items, int idx) {
		int direction = -1;
		int i = idx + 1;
		int cnt = items.getCapacity();
				
		// Null slots are skipped. The first non-null entry ends the search. Example: if idx is 4,
		// slot 5 is null and slot 6 is a RecordInfo with trackNumber 7, the result is 7.
		while(i < cnt) {
			RouteBriefingLine item = items.getRoute(i);
			if (item == null) {
				++i;
				continue;
			}
			
			if (item instanceof RecordInfo) {
				// transform to RecordInfo object
				RecordInfo tiItem = (RecordInfo)item;
				switch(direction) {
					default:
						direction = tiItem.trackNumber;
						break;
				}
			}
			break;
		}
		return direction;
	}	
}
