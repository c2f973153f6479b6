package unnamed;

/**
 * Shows a list of traffic reports passed to it, c.f. {@link TrafficEvent}s.
 * Provides a detailed view of a traffic message if the details button is pressed.
 */
public class TrafficInfoScreen extends ManagerProxy implements ResultHandler,
        ResultListener, EventListener {

	
	private FramePanel menu = null;
	private ScreenCommand backCommand = null;
	private ScreenCommand detailsCommand = null;
	private ListMenu messageList = null;
	private InfoPanel titleBar = null;

	/**
	 * Interface elements for details view.
	 */
	private FramePanel detailsScreen = null;
	private HeadingItem detailsTitle = null;
	private TextPopupItem detailsLabel = null;
	private AlignedTextBox detailsText = null;
	private ScreenCommand backCommandAlt = null;

	/**
	 * True if this stage is paused.
	 */
	private boolean paused = true;

	/**
	 * The traffic reports currently shown.
	 */
	private NamedItemSet reports = null;

	
	/**
	 * Creates a new TrafficInfoScreen.
	 */
	public TrafficInfoScreen(){
		super();
		
		initComponents();
	}

	/**
	 * Initializes the UI components of this TrafficInfoStage.
	 */
	private void initComponents(){

		// init main view:
		menu = new FramePanel();
		backCommand = new ScreenCommand(this, "Zurück", 0);
		detailsCommand = new ScreenCommand(this, "Details", 1);

		messageList = new ListMenu();
		messageList.setListener(this);

		titleBar = new InfoPanel();
		titleBar.setTitle("tmh");

		
		// init details view:
		detailsScreen = new FramePanel();

		detailsTitle = new HeadingItem("TMCpro Verkehrsmeldung",
				Fonts.normal);
		detailsTitle.setTitle("s");
		
		detailsScreen.setHeaderItem(detailsTitle);
		
		backCommandAlt = new ScreenCommand(this, "Zurück", 0);

		detailsLabel = new TextPopupItem();
		detailsLabel.setTitle("tmh");
		
		detailsText = new AlignedTextBox("", Fonts.normal, 1);
		detailsText.setInsets(new Insets(10, 5, 5, 10));
		detailsText.setAlignment(0);
		detailsText.setTitle("def");
				
		// add commands:
		menu.setBackCommand(backCommand);
		detailsScreen.setBackCommand(backCommandAlt);
		
		// add components:		
		menu.setHeaderItem(titleBar);
		menu.setMainItem(new PagedOverlayView(messageList));

		ContainerComponent listPanel = new ItemListPanel();
		listPanel.addChild(detailsLabel);
		listPanel.addChild(detailsText);
		detailsScreen.setMainItem(new PagedOverlayView(listPanel));
		
	}

	/**
	 * Displays the specified traffic information.
	 * @param r  the traffic information to display
	 */
	private void showReport(TrafficEvent r){

		detailsLabel.setItem(r);
		
		// The space after the street is added only when the street is non-empty. For street "A5"
		// and event "Stau" the text starts "A5 Stau", followed by the location and extra info,
		// each after a blank line and a leading space.
		String text = r.getStreet()  +
						
					((r.getStreet() == null) ? "" :
						(r.getStreet().length() > 0) ? " " : "") +
						
						 r.getEvent() + "\n" +
						"\n" + " " + r.getLocation() + 
						"\n\n" + " " + r.getAddInfo();
							
		detailsText.setText(text);
		
	}

	/**
	 * Loads the list of available traffic messages into the list display.
	 */
	private void loadReports(){
		
		// remove any existing traffic messages from display:
		titleBar.clearText();
		
		// The list is rebuilt from the owner on every call. A null set or null item array shows a
		// count of -1 and an empty list, and the details command is added as a plain command.
		reports = getOwner();
		if(reports == null){
			titleBar.setInfoCount(-1);
			messageList.removeAllChildren();
			menu.addCommand(detailsCommand);
		}
		else{
			
			TrafficEvent[] r = reports.getCurrentItems();
			if(r == null){
				titleBar.setInfoCount(-1);
				messageList.removeAllChildren();
				menu.addCommand(detailsCommand);				
			}
			else{
				
				titleBar.setInfoCount(r.length);
				titleBar.setTimestamp(reports.getName());

				messageList.removeAllChildren();
				// Only a non-empty list gets a default selection of 0 and the details command in
				// the extra slot. Otherwise no report is selected.
				if(r.length > 0){
					for(int i = 0; i < r.length; ++i){
						Widget item = new DetailItem(r[i]);
						item.setTitle("tmi");
						messageList.addChild(item);
					}
					messageList.selectItem(0);
					menu.addCommand(detailsCommand);
				}				
				else
					menu.addCommand(detailsCommand);				
			}
		}
		
		titleBar.clear();
		
		DisplayManager.refreshFor(menu);
	}

	/**
	 * Restarts this stage.
	 */
	public synchronized void restart(){
		
		// set up overlay view:
		FramePanel f = DisplayManager.getScreen();
		// Both screens get their own ArrowNavBar around the current screen's overlay. This is
		// skipped when there is no current screen or it has no overlay.
		if(f != null && f.getOverlay() != null){
			menu.setOverlay(new ArrowNavBar(f.getOverlay()));
			detailsScreen.setOverlay(new ArrowNavBar(f.getOverlay()));
		}
		
		// false means active, so restarting always starts routing, reloads the list and shows it.
		onActiveChanged(false);

	}

	/**
	 * Pauses this TrafficInfoScreen.
	 */
	public synchronized void onRelease(){
		// Only sets the paused flag. Nothing is hidden or torn down.
		onActiveChanged(true);
	}

	/**
	 * Sets the paused state; when resumed, starts routing, loads the reports
	 * and shows the list.
	 * @param deactivated  true to pause this screen
	 */
	public synchronized void onActiveChanged(boolean deactivated){
		this.paused = deactivated;
		
		if(!paused){
			// The list is loaded from the current owner right away. A successful routing result
			// later replaces the owner and reloads the list.
			startRouting();
			loadReports();
			DisplayManager.setScreen(menu);
		}
	}

	/**
	 * Handles any UI events from the traffic report menu.
	 * @param sender  the event source
	 * @param eventType    the event type
	 * @param eventData    the event data specific to the event type.
	 */
	public void onEvent(Widget sender, int eventType, Object eventData){
		// ignore any events while this stage is paused:
		if(paused) return;
		
		// show details for selected traffic report:
		if(sender == messageList && messageList.getItemCount() > 0){
			
			// Event types 3 and 8 from a non-empty list both open the details view.
			if(eventType == 3 ||					
					eventType == 8){
								
				showSelectedReport();
				return;
			} 
			
		}
		
	}

	/**
	 * Displays the currently selected traffic report.
	 */
	private void showSelectedReport(){
		// show details for selected traffic report:
		if(reports != null){
			TrafficEvent[] r = reports.getCurrentItems();
			// The selected index must lie within the current items. If it does not, the details
			// screen is still shown with whatever it last held.
			if(r != null && r.length > messageList.getSelectedIndex() &&
					messageList.getSelectedIndex() > -1){
				showReport(r[messageList.getSelectedIndex()]);
			}
		}
		
		// show details screen with complete report details:
		DisplayManager.setScreen(detailsScreen);
	}
	
	/**
	 * Handles any menu command events.
	 */
	public void deliver(Command c){
		// ignore any events while this stage is paused:
		if(paused) return;

		// handle command:
		if(c == backCommand){
			// Code 1 asks the listener to leave this screen. Code 2 is used both for missing route
			// ends and for failed results.
			interactionComplete2(1, null);
			return;
		}
		// pop screen if back command from details screen:
		if(c == backCommandAlt){
			DisplayManager.setScreen(menu);
			return;
		}
		if(c == detailsCommand){
			showSelectedReport();
			return;
		}
	}

	/**
	 * Requests a route for the current start and destination.
	 */
	private void startRouting(){
		TimeRange start = getFirstDevice();
		
		// getAltDevice is used only when getFirstDevice gives null. Routing needs both a start and
		// an end.
		if(start == null) start = getAltDevice();
		TimeRange end = getDefaultDevice();
		
		if(start != null && end != null)
			GlobalState.getConfig().writeChange(this, start, end);
		else
			interactionComplete2(2, null);
	}

	/**
	 * Handles a result: on status 0 stores the reports and reloads the list,
	 * otherwise reports a failure.
	 */
	public void onEvent(int status, Object resource){
		// Status 0 means success, and the resource must then be a NamedItemSet.
		if(status == 0){
			NamedItemSet ts = (NamedItemSet)resource;
			setOwner(ts);
			loadReports();
		}
		else
			interactionComplete2(2, null);
	}

	    
}
