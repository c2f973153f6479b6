/*
 * Runs a chain of address-entry screens and reports the chosen location, or another outcome code,
 * to the surrounding flow. restart builds the views once through initComponents, loads every form
 * from the session address and resumes the controller, and onRelease suspends it and drops the
 * views. All navigation goes through showView: it writes the form being left into the session
 * address, then either only records the target view (while suspended) or reloads the target form
 * and puts it on screen. The callbacks route each event by which component raised it, and results
 * leave through interactionComplete2, which suspends the controller first. startMode decides
 * whether the session's pending or extra location is the one being edited.
 */
package unnamed;

public final class RouteController3 extends AddressInputBase implements EventListener, EventHandler, ResultListener, EventHandler2, ResultHandler {
   /**
    * View that is shown, or that will be shown on resume. It is null until restart sets it, and
    * showView compares it with the three address forms to decide which form to save.
    */
   private volatile Object currentView;
   /**
    * Set in initComponents. It is true only when the controller runs in "sub" mode and the "st"
    * property also holds. It chooses SessionState pending (start address) or extra (destination)
    * throughout the class.
    */
   private volatile boolean startMode;
   /**
    * Starts true and is kept across releases. It is passed to the main menu's setGpsVisible, but
    * only on the sub-mode path of initComponents and in setCompactMode.
    */
   private volatile boolean compactMode;
   /**
    * Written only by setRouteMode. It decides whether the main menu carries the navigation
    * command, and whether continueRoute can report 96 without reading a stored destination.
    */
   private volatile boolean routeActive;
   private MainMenu mainMenu;
   private Command gpsInfoItem;
   private Command optionsItem;
   private Command exitItem;
   private Command destinationItem;
   private Command navigationItem;
   private SearchScreen poiMenu;
   private AddressForm poiAddressForm;
   private AddressForm poiAddressFormSecond;
   private InteractionManager interactionManager;
   private PhoneBookMenu searchMenu;
   private PhonebookForm searchByNameForm;
   private PhoneBookForm searchByKeywordForm;
   private PhoneNumberScreen searchByPhoneForm;
   private AddressInputForm newAddressForm;
   private NavigationScreen addressListMenu;
   private PositionListScreen inboxList;
   private DialogManager messageDialog;
   private TextBuffer cancelDialog;
   private ViewController2 contactPicker;
   private Command continueItem;
   /**
    * True means deliver, handle and the widget onEvent ignore input, and showView only records the
    * target without displaying it. The constructor, onActiveChanged(true) and interactionComplete2
    * set it; onActiveChanged(false) and forceSuspended(false) clear it.
    */
   private volatile boolean suspended;
   private Command backItem;
   private TabBar modeSelector;
   /**
    * The view that was current before the last real switch. The contact picker's cancel and any
    * message dialog without a special tag return here.
    */
   private Object previousView;

   /**
    * Holds the result of the last loadLastDestination call made by continueRoute, which may be
    * null.
    */
   private MapLocation lastDestination;
   /**
    * Status stored by onEvent(int, Object) and read by handleEvent when the cancel dialog reports
    * -99. 0 shows the inbox, 2 or 3 shows an error dialog, and any other value shows nothing.
    */
   private int loadStatus;

   /**
    * Starts suspended with no views. The three command fields taken from getInstance survive
    * releaseViews, while the other commands and all views are created by initComponents during the
    * first restart.
    */
   public RouteController3() {
      this.currentView = null;
      this.mainMenu = null;
      this.newAddressForm = null;
      this.poiMenu = null;
      this.poiAddressForm = null;
      this.poiAddressFormSecond = null;
      this.addressListMenu = null;
      this.searchMenu = null;
      this.searchByNameForm = null;
      this.searchByKeywordForm = null;
      this.searchByPhoneForm = null;
      this.navigationItem = null;
      this.gpsInfoItem = null;
      this.destinationItem = AboutScreen.getInstance();
      this.continueItem = null;
      this.backItem = null;
      this.optionsItem = HelpAction.getInstance();
      this.exitItem = ExitAction.getInstance();
      this.inboxList = null;
      this.messageDialog = null;
      this.cancelDialog = null;
      this.contactPicker = null;
      this.suspended = true;
      this.routeActive = false;
      this.modeSelector = null;
      this.interactionManager = null;
      this.previousView = null;
      this.lastDestination = null;
      this.startMode = false;
      this.compactMode = true;
      this.loadStatus = 0;
   }

   /**
    * Builds every view and command and registers this controller as listener or callback target on
    * each one. restart calls it only while mainMenu is null, so it runs once per restart/onRelease
    * cycle.
    */
   private void initComponents() {
      this.navigationItem = new ScreenCommand(this, "Navigation", 0);
      this.gpsInfoItem = new ScreenCommand(this, "GPS Info", 1);
      this.continueItem = new ScreenCommand(this, "Weiter", 2);
      this.backItem = new ScreenCommand(this, "Zurück", 2);
      // In sub mode the main menu gets continue and back commands and a heading naming the address
      // being entered. Otherwise it gets the tab bar and the GPS info, destination, options and
      // exit commands.
      if (this.getProperty("sub") == "yes") {
         // startMode can only become true on this path, and it is forced false in the else branch.
         this.startMode = this.getProperty("st") == "yes";
         this.modeSelector = null;
         this.mainMenu = new MainMenu(false, true);
         this.mainMenu.setGpsVisible(this.compactMode);
         this.mainMenu.addCommand(this.continueItem);
         this.mainMenu.setBackCommand(this.backItem);
         String title = "Zieladresse";
         if (this.startMode) {
            title = "Startadresse";
         }

         // The title is "Startadresse" in start mode and "Zieladresse" otherwise, so the same menu
         // serves both purposes.
         HeadingItem header = new HeadingItem(title, Fonts.HEADING);
         header.setTitle("s");
         this.mainMenu.setHeaderItem(header);
      } else {
         this.startMode = false;
         this.modeSelector = TabBar.getInstance();
         this.modeSelector.setListener(this);
         this.mainMenu = new MainMenu(true, false);
         this.mainMenu.addCommand(this.gpsInfoItem);
         this.mainMenu.addCommand(this.destinationItem);
         this.mainMenu.addCommand(this.optionsItem);
         this.mainMenu.addCommand(this.exitItem);
         // Applies the route flag to a menu that was just built, because setRouteMode skips the
         // menu while it is null.
         if (this.routeActive) {
            this.mainMenu.addCommand(this.navigationItem);
         } else {
            this.mainMenu.removeCommand(this.navigationItem);
         }
      }

      // The tab bar is used directly as the menu overlay. In sub mode it is null, so a new
      // ArrowNavBar is built over the current screen's overlay instead.
      ArrowNavBar navBar = this.modeSelector;
      if (navBar == null) {
         FramePanel screen = DisplayManager.getScreen();
         navBar = new ArrowNavBar(screen.getOverlay());
      }

      this.mainMenu.setOverlay(navBar);
      this.mainMenu.setListener(this);
      this.newAddressForm = new AddressInputForm();
      HeadingItem newAddressHeader = new HeadingItem("Neue Adresse", Fonts.HEADING);
      newAddressHeader.setTitle("s");
      this.newAddressForm.setHeaderItem(newAddressHeader);
      this.newAddressForm.setListener(this);
      this.searchMenu = new PhoneBookMenu();
      this.searchMenu.setListener(this);
      this.searchByNameForm = new PhonebookForm();
      this.searchByNameForm.setListener(this);
      this.searchByKeywordForm = new PhoneBookForm();
      this.searchByKeywordForm.setListener(this);
      this.searchByPhoneForm = new PhoneNumberScreen();
      this.searchByPhoneForm.setListener(this);
      this.poiMenu = new SearchScreen();
      HeadingItem poiHeader = new HeadingItem("Points of Interest", Fonts.HEADING);
      poiHeader.setTitle("s");
      this.poiMenu.setHeaderItem(poiHeader);
      this.poiMenu.setListener(this);
      // Whether setUmkreisEnabled is on follows startMode. handle sets it again each time the POI
      // menu is opened from the main menu.
      if (this.startMode) {
         this.poiMenu.setUmkreisEnabled(false);
      } else {
         this.poiMenu.setUmkreisEnabled(true);
      }

      // Two POI address forms differ only in their constructor flag. POI menu entry "0" opens the
      // one built with true, and entry "1" opens the one built with false. Each form needs its own
      // heading item.
      this.poiAddressForm = new AddressForm(false);
      poiHeader = new HeadingItem("Points of Interest", Fonts.HEADING);
      poiHeader.setTitle("s");
      this.poiAddressForm.setHeaderItem(poiHeader);
      this.poiAddressForm.setListener(this);
      this.poiAddressFormSecond = new AddressForm(true);
      poiHeader = new HeadingItem("Points of Interest", Fonts.HEADING);
      poiHeader.setTitle("s");
      this.poiAddressFormSecond.setHeaderItem(poiHeader);
      this.poiAddressFormSecond.setListener(this);
      this.addressListMenu = new NavigationScreen();
      HeadingItem addressListHeader = new HeadingItem("Meine Adressen", Fonts.HEADING);
      addressListHeader.setTitle("s");
      this.addressListMenu.setHeaderItem(addressListHeader);
      this.addressListMenu.setListener(this);
      // One list screen serves the inbox, favourites, stored positions and recent destinations.
      // Every caller resets its options, title and "dlg" tag before showing it, and handleEvent
      // reads "dlg" to decide where list actions return.
      this.inboxList = new PositionListScreen();
      this.inboxList.setTitle("Letzte Ziele");
      this.inboxList.setCallbackTarget((EventHandler)this);
      this.contactPicker = new ViewController2();
      this.contactPicker.setCallbackTarget((EventHandler)this);
      this.contactPicker.setSingleMode(false);
      // Shared message dialog. Every caller sets its "dlg" option, and when the dialog closes,
      // handleEvent uses that option to choose the next view.
      this.messageDialog = new DialogManager();
      this.messageDialog.showDialog((String)null, "Ok");
      this.messageDialog.setCallbackTarget((EventHandler)this);
      // Progress dialog shown while the inbox request runs. Its events are handled in the first
      // branch of handleEvent.
      this.cancelDialog = new TextBuffer();
      this.cancelDialog.setCallbackTarget((EventHandler)this);
      this.cancelDialog.showDialog("Abbruch", (String)null);
   }

   /**
    * Drops every view and every command made by initComponents, so the next restart rebuilds them.
    * The destination, options and exit commands are kept because the constructor set them.
    * onRelease clears currentView before calling this.
    */
   private void releaseViews() {
      this.navigationItem = null;
      this.gpsInfoItem = null;
      this.continueItem = null;
      this.backItem = null;
      this.modeSelector = null;
      this.mainMenu = null;
      this.newAddressForm = null;
      this.poiMenu = null;
      this.searchMenu = null;
      this.searchByNameForm = null;
      this.searchByKeywordForm = null;
      this.searchByPhoneForm = null;
      this.poiAddressForm = null;
      this.poiAddressFormSecond = null;
      this.addressListMenu = null;
      this.inboxList = null;
      this.messageDialog = null;
      this.contactPicker = null;
      this.cancelDialog = null;
   }

   /**
    * Mode 1 activates the route, and any other value (setFocused passes 2) deactivates it. Before
    * the menu exists only the flag is stored, and initComponents applies it later.
    */
   public void setRouteMode(int mode) {
      if (mode == 1) {
         this.routeActive = true;
      } else {
         this.routeActive = false;
      }

      if (this.mainMenu == null) {
         return;
      }

      if (this.routeActive) {
         this.mainMenu.addCommand(this.navigationItem);
      } else {
         this.mainMenu.removeCommand(this.navigationItem);
      }

   }

   /**
    * The argument is stored directly as the suspended flag: true suspends and false resumes. On
    * resume the tab bar returns to its first tab and re-registers this listener, then the current
    * view is shown again, or the main menu if there is none. Showing the current view saves and
    * reloads its form from the session.
    */
   public synchronized void onActiveChanged(boolean active) {
      this.suspended = active;
      if (!this.suspended) {
         if (this.modeSelector != null) {
            this.modeSelector.setSelectedIndex(0);
            this.modeSelector.setListener(this);
         }

         this.showView(this.currentView == null ? this.mainMenu : this.currentView);
      }
   }

   /**
    * The display is paused first. The forms are filled from the session before
    * onActiveChanged(false) shows anything, so the first screen already holds the session data. A
    * view left over from before resuming is kept; otherwise the main menu starts at its first
    * entry.
    */
   public synchronized void restart() {
      DisplayManager.pause();
      if (this.mainMenu == null) {
         this.initComponents();
      }

      // The same session location, which may be null, is loaded into all six forms.
      MapLocation address = this.resolveCurrentAddress();
      this.newAddressForm.loadEntry(address);
      this.poiAddressForm.loadRoute(address);
      this.poiAddressFormSecond.loadRoute(address);
      this.searchByNameForm.loadRecord(address);
      this.searchByKeywordForm.applyEntry(address);
      this.searchByPhoneForm.applyResponse(address);
      if (this.currentView == null) {
         this.currentView = this.mainMenu;
      }

      if (this.currentView == this.mainMenu) {
         this.mainMenu.setSelection(0);
      }

      this.onActiveChanged(false);
   }

   /**
    * In start mode this returns the pending location, or null when isPrimaryNull reports true.
    * Otherwise it returns the extra location.
    */
   private MapLocation resolveCurrentAddress() {
      return this.startMode ? (SessionState.getInstance().isPrimaryNull() ? null : SessionState.getInstance().getPending()) : SessionState.getInstance().getExtra();
   }

   /**
    * Suspends first so that callbacks arriving during teardown are ignored. It then stops a
    * running interaction view; a failure to stop it is only logged. Clearing currentView makes the
    * next restart open the main menu.
    */
   public synchronized void onRelease() {
      this.onActiveChanged(true);
      if (this.currentView instanceof InteractionManager) {
         try {
            ((InteractionManager)this.currentView).stop();
         } catch (InteractionException e) {
            LoggerHolder.logger.log("unable to stop interaction manager");
            e.printStackTrace();
         }
      }

      this.currentView = null;
      this.releaseViews();
   }

   /**
    * Reads slot 3 of the store through an AddressSerializer. A stored array of exactly one
    * location is returned. Any other length, for example 2, clears the slot and yields null.
    */
   private MapLocation loadLastDestination() {
      ByteValueStore store = ThemeRegistry.getInstanceA();
      AddressSerializer serializer = new AddressSerializer();

      try {
         MapLocation[] locations = (MapLocation[])store.getObject(3, serializer);
         if (locations.length == 1) {
            return locations[0];
         }

         store.clearValue(3);
      } catch (NavigationException2 e) {
         store.clearValue(3);
      } catch (PersistenceException e) {
      } catch (LabelledException e) {
         store.clearValue(3);
      }

      return null;
   }

   /**
    * Synchronized with restart, onActiveChanged and onRelease, so view switches do not interleave
    * with setup or teardown.
    */
   private synchronized void showView(Object view) {
      MapLocation address = this.resolveCurrentAddress();
      // Writes the form being left into the session location, creating one if none exists. Both
      // POI forms mark the location with setDistanceInfo(1, 0, null), the same marking handle
      // applies when a POI form is submitted.
      if (this.currentView == this.newAddressForm) {
         address = this.ensureAddress(address);
         this.newAddressForm.saveEntry(address);
      } else if (this.currentView == this.poiAddressForm) {
         address = this.ensureAddress(address);
         address.setDistanceInfo((short)1, (short)0, (String)null);
         this.poiAddressForm.saveRoute(address);
      } else if (this.currentView == this.poiAddressFormSecond) {
         address = this.ensureAddress(address);
         address.setDistanceInfo((short)1, (short)0, (String)null);
         this.poiAddressFormSecond.saveRoute(address);
      }

      // While suspended, only the target is recorded. onActiveChanged(false) later displays it.
      if (this.suspended) {
         if (this.currentView != view) {
            this.previousView = this.currentView;
            this.currentView = view;
         }

      } else {
         // Before display, an address form is reloaded from the same location object that was just
         // saved. Data entered in one form therefore shows up in the next form opened.
         if (view instanceof FramePanel) {
            if (view == this.newAddressForm) {
               this.newAddressForm.loadEntry(address);
            } else if (view == this.poiAddressForm) {
               this.poiAddressForm.loadRoute(address);
            } else if (view == this.poiAddressFormSecond) {
               this.poiAddressFormSecond.loadRoute(address);
            }

            FramePanel panel = (FramePanel)view;
            FramePanel screen = DisplayManager.getScreen();
            // A panel without an overlay gets an arrow bar over the current screen's overlay and
            // is frozen. This happens only the first time that panel is shown.
            if (panel.getOverlay() == null) {
               panel.setOverlay(new ArrowNavBar(screen.getOverlay()));
               panel.setFrozen(true);
            }

            DisplayManager.setScreen(panel);
         } else if (view instanceof InteractionManager) {
            // The manager is resumed later through DisplayManager.invokeLater. The Runnable reads
            // this field when it runs, so it resumes whichever manager is stored at that moment.
            this.interactionManager = (InteractionManager)view;
            DisplayManager.invokeLater(new Runnable() {
               private final RouteController3 controller;

               {
                  this.controller = RouteController3.this;
               }

               public void run() {
                  try {
                     RouteController3.getInteractionManager(this.controller).resume();
                  } catch (AppException2 e) {
                     LoggerHolder.logger.log("unable to start interaction manager.");
                     e.printStackTrace();
                     // If resume fails, the error is logged and the controller is marked as not
                     // suspended.
                     RouteController3.forceSuspended(this.controller, false);
                  }

               }
            });
         }

         // The view fields change only on a real switch. Showing the same view again therefore
         // keeps previousView intact for back navigation.
         if (this.currentView != view) {
            this.previousView = this.currentView;
            this.currentView = view;
         }

      }
   }

   /**
    * A null input is replaced by a new MapLocation stored as the session pending or extra value,
    * according to startMode. This lets later resolveCurrentAddress calls return the same object. A
    * non-null input is returned unchanged.
    */
   private MapLocation ensureAddress(MapLocation address) {
      MapLocation result = address;
      if (address == null) {
         result = new MapLocation();
         if (this.startMode) {
            SessionState.getInstance().setPending(result);
         } else {
            SessionState.getInstance().setExtra(result);
         }
      }

      return result;
   }

   /**
    * Handles the list, picker and dialog screens. Unlike the other callbacks it does not check
    * suspended.
    */
   public void handleEvent(InteractionManager manager, int code, Object data) {
      // For the cancel dialog, code 1 opens the pinned routes directly, code -99 decides from
      // loadStatus, and any other code does nothing. The pinned routes are read for every event.
      if (manager == this.cancelDialog) {
         Destination[] inbox = RouteStore.getInstance().getPinnedRoutes();
         if (code == 1) {
            if (inbox != null && inbox.length > 0) {
               // This inbox option set appears three times in this method and must stay identical
               // in all three places. The "ibx" tag makes list actions return to the main menu
               // instead of the address list menu.
               this.inboxList.setOption("edt", "no");
               this.inboxList.setOption("del", "yes");
               this.inboxList.setOption("fav", "yes");
               this.inboxList.setOption("hme", "yes");
               this.inboxList.setOption("lbl", "yes");
               this.inboxList.setOption("det", "yes");
               this.inboxList.setOption("nps", "no");
               this.inboxList.setOption("ccm", "yes");
               this.inboxList.setOption("dlg", "ibx");
               this.inboxList.setItems(inbox, true, true);
               this.inboxList.setTitle("Inbox");
               this.showView(this.inboxList);
               return;
            }

            // The "iem" tag makes closing this message go back to the main menu.
            this.messageDialog.showMessage("Adressauswahl");
            this.messageDialog.displayText("Diese Liste enthält momentan keine Adressen.", 3);
            this.messageDialog.setOption("dlg", "iem");
            this.showView(this.messageDialog);
            return;
         }

         // -99: the inbox request ended, loadStatus holds its result
         if (code == -99) {
            // Status 0 is a successful load. It shows the inbox list, or the empty-list message
            // when no pinned route is stored.
            if (this.loadStatus == 0) {
               if (inbox != null && inbox.length > 0) {
                  this.inboxList.setOption("edt", "no");
                  this.inboxList.setOption("del", "yes");
                  this.inboxList.setOption("fav", "yes");
                  this.inboxList.setOption("hme", "yes");
                  this.inboxList.setOption("lbl", "yes");
                  this.inboxList.setOption("det", "yes");
                  this.inboxList.setOption("nps", "no");
                  this.inboxList.setOption("ccm", "yes");
                  this.inboxList.setOption("dlg", "ibx");
                  this.inboxList.setItems(inbox, true, true);
                  this.inboxList.setTitle("Inbox");
                  this.showView(this.inboxList);
                  return;
               }

               this.messageDialog.showMessage("Adressauswahl");
               this.messageDialog.displayText("Diese Liste enthält momentan keine Adressen.", 3);
               this.messageDialog.setOption("dlg", "iem");
               this.showView(this.messageDialog);
               return;
            }

            // On status 2 or 3 with stored routes, for example 4 pinned routes, the "iold" message
            // appears first; closing it opens the inbox list with those 4 routes. With no stored
            // routes, "ier" leads back to the main menu.
            if (this.loadStatus == 2 || this.loadStatus == 3) {
               if (inbox != null && inbox.length > 0) {
                  this.messageDialog.showMessage("Inbox - Fehler");
                  this.messageDialog.displayText("Es ist ein Fehler beim Laden der Adressen aufgetreten. Nachfolgend werden die gespeicherten Adressen angezeigt.", 2);
                  this.messageDialog.setOption("dlg", "iold");
                  this.showView(this.messageDialog);
                  return;
               }

               this.messageDialog.showMessage("Inbox - Fehler");
               this.messageDialog.displayText("Es ist ein Fehler beim Laden der Adressen aufgetreten.", 3);
               this.messageDialog.setOption("dlg", "ier");
               this.showView(this.messageDialog);
               return;
            }
         }

         return;
      }

      // A -99 from any other component is ignored.
      if (code == -99) {
         return;
      }

      // List action codes: 1 passes the selected location out as result 1, 2 goes back, 3 adds a
      // favourite, 4 deletes one entry, 5 clears the list, 6 sets home, 7 sets office and 8
      // replaces the favourites. Every action except 1 and 8 returns to the main menu for the
      // inbox ("ibx") and to the address list menu otherwise.
      if (manager == this.inboxList) {
         String dialog = this.inboxList.getProperty("dlg");
         if (code == 2) {
            if (dialog == "ibx") {
               this.showView(this.mainMenu);
               return;
            }

            this.showView(this.addressListMenu);
            return;
         }

         if (code == 3) {
            RouteStore.getInstance().addFavorite((MapLocation)data);
            if (dialog == "ibx") {
               this.showView(this.mainMenu);
               return;
            }

            this.showView(this.addressListMenu);
            return;
         }

         if (code == 1) {
            this.interactionComplete2(1, data);
         } else {
            if (code == 4) {
               if (dialog == "ibx") {
                  RouteStore.getInstance().removePinnedRoute((Destination)data);
                  this.showView(this.mainMenu);
                  return;
               }

               // The list to change is found from the address list menu's current entry. Entry 2
               // is favourites, 4 is stored positions and 5 is recent destinations, matching the
               // cases in handle that filled the list. Entries 0, 1 and 3 change nothing.
               switch (this.addressListMenu.getMenuCount()) {
                  case 2:
                     RouteStore.getInstance().removeFavorite((Destination)data);
                     break;
                  case 4:
                     RouteStore.getInstance().removeStoredRoute((Destination)data);
                     break;
                  case 5:
                     RouteStore.getInstance().removeRoute((MapLocation)data);
                     break;
                  default:
                     break;
               }

               this.showView(this.addressListMenu);
               return;
            }

            if (code == 5) {
               if (dialog == "ibx") {
                  // Code 5 clears a whole list by storing null.
                  RouteStore.getInstance().setPinnedRoutes(null);
                  this.showView(this.mainMenu);
                  return;
               }

               switch (this.addressListMenu.getMenuCount()) {
                  case 2:
                     RouteStore.getInstance().setFavorites((MapLocation[])null);
                     break;
                  case 4:
                     RouteStore.getInstance().setStoredRoutes((MapLocation[])null);
                     break;
                  case 5:
                     RouteStore.getInstance().setRoutes((MapLocation[])null);
                     break;
                  default:
                     break;
               }

               this.showView(this.addressListMenu);
               return;
            }

            // The start point set here is what handle's address list entry 0 (home) reads back.
            if (code == 6) {
               RouteStore.getInstance().setStartPoint((MapLocation)data);
               if (dialog == "ibx") {
                  this.showView(this.mainMenu);
                  return;
               }

               this.showView(this.addressListMenu);
               return;
            }

            // Only for favourites (entry 2), the data is a full MapLocation array that replaces
            // the stored favourites. The list is then refilled from the store and retagged "my".
            // The list is shown again for every entry.
            if (code == 8) {
               int selection = this.addressListMenu.getMenuCount();
               switch (selection) {
                  case 2:
                     RouteStore.getInstance().setFavorites((MapLocation[])data);
                     Destination[] favorites = RouteStore.getInstance().getFavorites();
                     this.inboxList.setItems(favorites, true, false);
                     this.inboxList.setOption("dlg", "my");
                     break;
                  default:
                     break;
               }

               this.showView(this.inboxList);
               return;
            }

            // The end point set here is what handle's address list entry 1 (office) reads back.
            if (code == 7) {
               RouteStore.getInstance().setEndPoint((MapLocation)data);
               if (dialog == "ibx") {
                  this.showView(this.mainMenu);
                  return;
               }

               this.showView(this.addressListMenu);
               return;
            }
         }
      } else if (manager == this.contactPicker) {
         // Code 3 returns to whatever view opened the picker.
         if (code == 3) {
            this.showView(this.previousView);
            return;
         }

         // The contact is stored in the session according to the "st" property itself, not
         // startMode, and then the new address form opens at its first field. showView reloads
         // that form from the session, so the session write decides what the form ends up showing.
         if (code == 1) {
            this.newAddressForm.loadEntry((MapLocation)data);
            if (this.getProperty("st") == "yes") {
               SessionState.getInstance().setPending((MapLocation)data);
            } else {
               SessionState.getInstance().setExtra((MapLocation)data);
            }

            this.newAddressForm.setSelectedIndex(0);
            this.showView(this.newAddressForm);
            return;
         }
      }

      // The close target depends on the dialog's tag. "iold" opens the stored inbox, or the main
      // menu if the inbox is empty; "iem" and "ier" go to the main menu; any other tag, such as
      // "plain", returns to previousView.
      if (manager == this.messageDialog) {
         String dialog = this.messageDialog.getProperty("dlg");
         if (dialog == "iold") {
            Destination[] inbox = RouteStore.getInstance().getPinnedRoutes();
            if (inbox != null && inbox.length > 0) {
               this.inboxList.setOption("edt", "no");
               this.inboxList.setOption("del", "yes");
               this.inboxList.setOption("fav", "yes");
               this.inboxList.setOption("hme", "yes");
               this.inboxList.setOption("lbl", "yes");
               this.inboxList.setOption("det", "yes");
               this.inboxList.setOption("nps", "no");
               this.inboxList.setOption("ccm", "yes");
               this.inboxList.setOption("dlg", "ibx");
               this.inboxList.setItems(inbox, true, true);
               this.inboxList.setTitle("Inbox");
               this.showView(this.inboxList);
               return;
            }

            this.showView(this.mainMenu);
            return;
         }

         if (dialog == "iem") {
            this.showView(this.mainMenu);
            return;
         }

         if (dialog == "ier") {
            this.showView(this.mainMenu);
            return;
         }

         this.showView(this.previousView);
         return;
      }
   }

   /**
    * Suspends before handing the result up, so no further input is handled until
    * onActiveChanged(false) or restart. Codes used here are 1 (location chosen), 2 (back), 9 (main
    * menu entry "7"), 96 (continue route), 97 (GPS info) and 98 (mode change).
    */
   public void interactionComplete2(int code, Object data) {
      this.suspended = true;
      super.interactionComplete2(code, data);
   }

   /**
    * Commands are acted on only while resumed and while the main menu is the screen on display.
    * Commands raised from any other screen are dropped.
    */
   public void deliver(Command command) {
      if (this.suspended) {
      } else {
         if (DisplayManager.getScreen() == this.mainMenu) {
            if (command == this.navigationItem) {
               this.continueRoute();
            } else if (command == this.gpsInfoItem) {
               this.interactionComplete2(97, (Object)null);
            } else if (command == this.navigationItem) {
               this.continueRoute();
            } else if (command == this.continueItem) {
               // The continue command only changes the menu's selection and reports no result.
               this.mainMenu.setSelected(-5);
            } else if (command == this.backItem) {
               this.interactionComplete2(2, (Object)null);
            }
         }

      }
   }

   /**
    * With an active route, 96 is reported without data. Otherwise the stored last destination is
    * required: if it is missing, a message appears whose tag leads back to previousView; if it is
    * present, it is reported with 96.
    */
   private void continueRoute() {
      if (this.routeActive) {
         this.interactionComplete2(96, (Object)null);
      } else {
         MapLocation destination = this.loadLastDestination();
         this.lastDestination = destination;
         if (this.lastDestination == null) {
            this.messageDialog.showMessage("Kein Ziel bekannt");
            this.messageDialog.displayText("Route fortsetzen nicht möglich.\nDerzeit liegt kein aktuelles Ziel vor.", 3);
            this.messageDialog.setOption("dlg", "dummyThatValIsNotNull");
            this.showView(this.messageDialog);
         } else {
            this.interactionComplete2(96, this.lastDestination);
         }
      }

   }

   /**
    * Tab indexes 0 to 3 map to the mode strings "ai", "rp", "cm" and "st". Any other index leaves
    * the mode null, and 98 is still reported.
    */
   public void onEvent(Widget widget, int code, Object data) {
      if (this.suspended) {
      } else {
         if (widget == this.modeSelector) {
            String mode = null;
            switch (this.modeSelector.getSelectedIndex()) {
               case 0:
                  mode = "ai";
                  break;
               case 1:
                  mode = "rp";
                  break;
               case 2:
                  mode = "cm";
                  break;
               case 3:
                  mode = "st";
            }

            this.interactionComplete2(98, mode);
         }

      }
   }

   /**
    * Handles the menus and forms. Input is ignored while suspended.
    */
   public void handle(AbstractMapController controller, int code, Object data) {
      if (this.suspended) {
      } else {
         if (controller == this.mainMenu) {
            // Code 2 carries the main menu entry as a string from "0" to "7". A different code
            // from the main menu does nothing.
            if (code == 2) {
               if (data == "0") {
                  this.newAddressForm.setSelectedIndex(0);
                  this.showView(this.newAddressForm);
               } else if (data == "1") {
                  this.addressListMenu.selectMenu(0);
                  this.showView(this.addressListMenu);
               } else if (data == "2") {
                  // Resets setUmkreisEnabled from startMode each time the POI menu opens, and
                  // starts the menu at its first entry.
                  if (this.startMode) {
                     this.poiMenu.setUmkreisEnabled(false);
                  } else {
                     this.poiMenu.setUmkreisEnabled(true);
                  }

                  this.poiMenu.setSelectedIndex(0);
                  this.showView(this.poiMenu);
               } else if (data == "3") {
                  this.showView(this.searchMenu);
               } else if (data == "4") {
                  // The inbox request needs a non-empty number from getLabel and a true isVisible.
                  // Otherwise a "plain" message asks the user to change the settings.
                  String phoneNumber = AppSettings.getInstance().getLabel();
                  if (phoneNumber != null && !phoneNumber.equals("")) {
                     if (!AppSettings.getInstance().isVisible()) {
                        this.messageDialog.showMessage("Prüfung erforderlich");
                        this.messageDialog.displayText("Ihre Telefonnumer wurde noch nicht überprüft. Ändern Sie dieses in den Systemeinstellungen.", 3);
                        this.messageDialog.setOption("dlg", "plain");
                        this.showView(this.messageDialog);
                     } else {
                        // The cancel dialog is set up and shown before the request is sent, with
                        // this controller passed as callback target. onEvent(int, Object) later
                        // stores the status and stops this dialog.
                        this.cancelDialog.showDialog("Abbruch", (String)null);
                        this.cancelDialog.showMessage("Inbox-Anfrage");
                        this.cancelDialog.displayText("Sende Inbox-Anfrage an Zentrale", 4);
                        this.showView(this.cancelDialog);
                        GlobalState.getConfig().writeText(this, phoneNumber);
                     }
                  } else {
                     this.messageDialog.showMessage("Telefonnummer fehlt");
                     this.messageDialog.displayText("Ihre Telefonnummer wurde nicht angegeben. Ändern Sie dieses in den Systemeinstellungen.", 3);
                     this.messageDialog.setOption("dlg", "plain");
                     this.showView(this.messageDialog);
                  }
               } else if (data == "5") {
                  OperatorCallHandler.getInstance().requestOperatorCall();
               } else if (data == "6") {
                  this.continueRoute();
               } else if (data == "7") {
                  // In start mode, entry "7" clears the pending start address and marks the
                  // session cancelled before reporting 9.
                  if (this.startMode) {
                     SessionState.getInstance().setPending((MapLocation)null);
                     SessionState.getInstance().setCancelled(true);
                  }

                  this.interactionComplete2(9, (Object)null);
               }
            }
         } else {
            MapLocation location;
            Destination[] entries;
            // Code 4 returns to the main menu. Codes 2 and 3 open the current entry: 0 home, 1
            // office, 2 favourites, 3 contacts, 4 stored positions and 5 recent destinations.
            if (controller == this.addressListMenu) {
               if (code == 4) {
                  this.showView(this.mainMenu);
               } else if (code == 3 || code == 2) {
                  switch (this.addressListMenu.getMenuCount()) {
                     case 0:
                        location = RouteStore.getInstance().getStartPoint();
                        // When no home address is stored, the message explains how to set one. The
                        // office case below works the same way with the end point.
                        if (location == null) {
                           this.messageDialog.displayText("Momentan ist keine „Home“-Adresse hinterlegt. Bitte wählen Sie im Menü unter Favoriten, Letzte Ziele, gespeicherte Positionen oder Kontakte den Menüpunkt: Als „Home“ setzen.", 3);
                           this.messageDialog.showMessage("Adressauswahl");
                           this.messageDialog.setOption("dlg", "plain");
                           this.showView(this.messageDialog);
                        } else {
                           this.interactionComplete2(1, location);
                        }
                        break;
                     case 1:
                        location = RouteStore.getInstance().getEndPoint();
                        if (location == null) {
                           this.messageDialog.displayText("Momentan ist keine „Office“-Adresse hinterlegt. Bitte wählen Sie im Menü unter Favoriten, Letzte Ziele, gespeicherte Positionen oder Kontakte den Menüpunkt: Als „Office“ setzen.", 3);
                           this.messageDialog.showMessage("Adressauswahl");
                           this.messageDialog.setOption("dlg", "plain");
                           this.showView(this.messageDialog);
                        } else {
                           this.interactionComplete2(1, location);
                        }
                        break;
                     case 2:
                        entries = RouteStore.getInstance().getFavorites();
                        if (entries != null && entries.length != 0) {
                           this.inboxList.setOption("edt", "yes");
                           this.inboxList.setOption("del", "yes");
                           this.inboxList.setOption("fav", "no");
                           this.inboxList.setOption("hme", "yes");
                           this.inboxList.setOption("lbl", "yes");
                           this.inboxList.setOption("det", "yes");
                           this.inboxList.setOption("nps", "no");
                           this.inboxList.setOption("dlg", "my");
                           this.inboxList.setOption("ccm", "yes");
                           this.inboxList.setItems(entries, true, true);
                           this.inboxList.setTitle("Favoriten");
                           this.showView(this.inboxList);
                        } else {
                           this.messageDialog.displayText("Diese Liste enthält momentan keine Adressen.", 3);
                           this.messageDialog.showMessage("Adressauswahl");
                           this.messageDialog.setOption("dlg", "plain");
                           this.showView(this.messageDialog);
                        }
                        break;
                     case 3:
                        // Contacts open only when PIM access is available. Otherwise an error
                        // message is shown.
                        if (PimContactLoader.isPimAvailable()) {
                           this.showView(this.contactPicker);
                        } else {
                           this.messageDialog.displayText("Auf die Kontakte kann nicht zugegriffen werden.\nMöglicherweise unterstützt Ihr Telefon diese Funktion nicht.", 3);
                           this.messageDialog.setOption("dlg", "plain");
                           this.messageDialog.showMessage("Fehler");
                           this.showView(this.messageDialog);
                        }
                        break;
                     // Stored positions open even when empty, with every list action turned off
                     // and "nps" on. updateCommandStates runs after the options are set so the
                     // commands match them.
                     case 4:
                        entries = RouteStore.getInstance().getStoredRoutes();
                        if (entries != null && entries.length != 0) {
                           this.inboxList.setOption("edt", "yes");
                           this.inboxList.setOption("del", "yes");
                           this.inboxList.setOption("fav", "yes");
                           this.inboxList.setOption("hme", "yes");
                           this.inboxList.setOption("lbl", "yes");
                           this.inboxList.setOption("det", "yes");
                           this.inboxList.setOption("ccm", "yes");
                        } else {
                           this.inboxList.setOption("edt", "no");
                           this.inboxList.setOption("del", "no");
                           this.inboxList.setOption("fav", "no");
                           this.inboxList.setOption("hme", "no");
                           this.inboxList.setOption("lbl", "no");
                           this.inboxList.setOption("det", "no");
                           this.inboxList.setOption("ccm", "no");
                        }

                        this.inboxList.setOption("dlg", "my");
                        this.inboxList.setItems(entries, true, true);
                        this.inboxList.setOption("nps", "yes");
                        this.inboxList.updateCommandStates();
                        this.inboxList.setTitle("Positionen");
                        this.showView(this.inboxList);
                        break;
                     case 5:
                        MapLocation[] routes = RouteStore.getInstance().getRoutes();
                        if (routes != null && routes.length != 0) {
                           this.inboxList.setOption("edt", "no");
                           this.inboxList.setOption("del", "yes");
                           this.inboxList.setOption("fav", "yes");
                           this.inboxList.setOption("hme", "yes");
                           this.inboxList.setOption("lbl", "no");
                           this.inboxList.setOption("det", "yes");
                           this.inboxList.setOption("nps", "no");
                           this.inboxList.setOption("ccm", "yes");
                           this.inboxList.setOption("dlg", "my");
                           this.inboxList.setItems(routes, true, true);
                           this.inboxList.setTitle("Letzte Ziele");
                           this.showView(this.inboxList);
                        } else {
                           this.messageDialog.displayText("Diese Liste enthält momentan keine Adressen.", 3);
                           this.messageDialog.showMessage("Adressauswahl");
                           this.messageDialog.setOption("dlg", "plain");
                           this.showView(this.messageDialog);
                        }
                  }
               }
            } else if (controller == this.newAddressForm) {
               if (code == 4) {
                  this.showView(this.mainMenu);
               } else if (code == 3) {
                  // Only a valid form is submitted. A new MapLocation is filled from it and
                  // replaces the session value, then it is reported as result 1.
                  if (this.newAddressForm.isValid()) {
                     location = new MapLocation();
                     this.newAddressForm.saveEntry(location);
                     if (this.startMode) {
                        SessionState.getInstance().setPending(location);
                     } else {
                        SessionState.getInstance().setExtra(location);
                     }

                     this.interactionComplete2(1, location);
                  } else {
                     this.messageDialog.displayText("Die Adresse ist unvollständig.\nBitte geben Sie mindestens die Postleitzahl und/oder die Stadt an.", 3);
                     this.messageDialog.showMessage("Adresseingabe");
                     this.messageDialog.setOption("dlg", "plain");
                     this.showView(this.messageDialog);
                  }
               }
            } else if (controller == this.poiMenu) {
               if (code == 4) {
                  this.showView(this.mainMenu);
               } else if (code == 3 || code == 2) {
                  // data must be a decimal string here, because Integer.parseInt throws
                  // NumberFormatException otherwise. "0" opens the second POI form, "1" opens the
                  // first, and other numbers do nothing.
                  switch (Integer.parseInt((String)data)) {
                     case 0:
                        this.poiAddressFormSecond.setFocusIndex(0);
                        this.showView(this.poiAddressFormSecond);
                        break;
                     case 1:
                        this.poiAddressForm.setFocusIndex(0);
                        this.showView(this.poiAddressForm);
                  }
               }
            } else if (controller == this.poiAddressForm) {
               if (code == 4) {
                  // Going back from a POI form returns to the POI menu, not the main menu.
                  this.showView(this.poiMenu);
               } else if (code == 3) {
                  if (this.poiAddressForm.isValid()) {
                     location = new MapLocation();
                     // The distance marking is set before saveRoute, matching what showView does
                     // when this form is left.
                     location.setDistanceInfo((short)1, (short)0, (String)null);
                     this.poiAddressForm.saveRoute(location);
                     if (this.startMode) {
                        SessionState.getInstance().setPending(location);
                     } else {
                        SessionState.getInstance().setExtra(location);
                     }

                     this.interactionComplete2(1, location);
                  } else {
                     this.messageDialog.displayText("Die Adresse ist unvollständig.\nBitte geben Sie mindestens die Postleitzahl und/oder die Stadt an.", 3);
                     this.messageDialog.showMessage("Adresseingabe");
                     this.messageDialog.setOption("dlg", "plain");
                     this.showView(this.messageDialog);
                  }
               }
            } else if (controller == this.poiAddressFormSecond) {
               if (code == 4) {
                  this.showView(this.poiMenu);
               } else if (code == 3) {
                  if (this.poiAddressFormSecond.isValid()) {
                     location = new MapLocation();
                     location.setDistanceInfo((short)1, (short)0, (String)null);
                     this.poiAddressFormSecond.saveRoute(location);
                     if (this.startMode) {
                        SessionState.getInstance().setPending(location);
                     } else {
                        SessionState.getInstance().setExtra(location);
                     }

                     this.interactionComplete2(1, location);
                  } else {
                     this.messageDialog.displayText("Die Adresse ist unvollständig.\nBitte geben Sie mindestens die Postleitzahl und/oder die Stadt an.", 3);
                     this.messageDialog.showMessage("Adresseingabe");
                     this.messageDialog.setOption("dlg", "plain");
                     this.showView(this.messageDialog);
                  }
               }
            } else if (controller == this.searchMenu) {
               if (code == 4) {
                  this.showView(this.mainMenu);
               } else if (code == 3 || code == 2) {
                  // Search menu index 0 opens the name search, 1 the keyword search and 2 the
                  // phone number search.
                  switch (this.searchMenu.getSelectedIndex()) {
                     case 0:
                        this.showView(this.searchByNameForm);
                        break;
                     case 1:
                        this.showView(this.searchByKeywordForm);
                        break;
                     case 2:
                        this.showView(this.searchByPhoneForm);
                  }
               }
            } else {
               Destination destination;
               // Each search form works the same way: back returns to the search menu, and a
               // submit with enough input fills a new Destination. That Destination becomes the
               // session value and is reported as result 1.
               if (controller == this.searchByNameForm) {
                  if (code == 4) {
                     this.showView(this.searchMenu);
                  } else if (code == 3) {
                     if (this.searchByNameForm.hasContent()) {
                        destination = new Destination();
                        this.searchByNameForm.fillRecord(destination);
                        if (this.startMode) {
                           SessionState.getInstance().setPending(destination);
                        } else {
                           SessionState.getInstance().setExtra(destination);
                        }

                        this.interactionComplete2(1, destination);
                     } else {
                        this.messageDialog.displayText("Die Suchbegriffe sind unvollständig.\nBitte geben Sie mindestens eines der Felder Name, Postleitzahl oder Stadt an.", 3);
                        this.messageDialog.showMessage("Addresseingabe");
                        this.messageDialog.setOption("dlg", "plain");
                        this.showView(this.messageDialog);
                     }
                  }
               } else if (controller == this.searchByKeywordForm) {
                  if (code == 4) {
                     this.showView(this.searchMenu);
                  } else if (code == 3) {
                     if (this.searchByKeywordForm.hasInput()) {
                        destination = new Destination();
                        this.searchByKeywordForm.writeTo(destination);
                        if (this.startMode) {
                           SessionState.getInstance().setPending(destination);
                        } else {
                           SessionState.getInstance().setExtra(destination);
                        }

                        this.interactionComplete2(1, destination);
                     } else {
                        this.messageDialog.displayText("Die Suchbegriffe sind unvollständig.\nBitte geben Sie mindestens eines der Felder Suchwort, Postleitzahl oder Stadt an.", 3);
                        this.messageDialog.showMessage("Addresseingabe");
                        this.messageDialog.setOption("dlg", "plain");
                        this.showView(this.messageDialog);
                     }
                  }
               } else if (controller == this.searchByPhoneForm) {
                  if (code == 4) {
                     this.showView(this.searchMenu);
                  } else if (code == 3) {
                     if (this.searchByPhoneForm.hasPhoneNumber()) {
                        destination = new Destination();
                        this.searchByPhoneForm.writeRequest(destination);
                        if (this.startMode) {
                           SessionState.getInstance().setPending(destination);
                        } else {
                           SessionState.getInstance().setExtra(destination);
                        }

                        this.interactionComplete2(1, destination);
                     } else {
                        this.messageDialog.displayText("Der Suchbegriff ist unvollständig. Bitte geben Sie die Telefonnummer an.", 3);
                        this.messageDialog.showMessage("Addresseingabe");
                        this.messageDialog.setOption("dlg", "plain");
                        this.showView(this.messageDialog);
                     }
                  }
               }
            }
         }

      }
   }

   /**
    * true maps to mode 1 and false to mode 2, which setRouteMode treats as inactive.
    */
   public void setFocused(boolean focused) {
      this.setRouteMode(focused ? 1 : 2);
   }

   public void setCompactMode(boolean compactMode) {
      // Takes effect on an existing menu at once. Otherwise initComponents applies it, but only on
      // the sub-mode path.
      this.compactMode = compactMode;
      if (this.mainMenu != null) {
         this.mainMenu.setGpsVisible(this.compactMode);
      }

   }

   public void onEvent(int status, Object data) {
      // The status is stored before the cancel dialog is stopped, so handleEvent can read it when
      // the dialog reports -99. A failure to stop the dialog is ignored.
      this.loadStatus = status;
      if (InteractionManager.isActive(this.cancelDialog)) {
         try {
            this.cancelDialog.stop();
         } catch (InteractionException e) {
         }
      }

   }

   // accessors used by the anonymous Runnable in showView
   public static InteractionManager getInteractionManager(RouteController3 controller) {
      // Static accessor that lets the anonymous Runnable in showView read this private field.
      return controller.interactionManager;
   }

   /**
    * Sets suspended on the given controller and returns the value that was assigned.
    */
   public static boolean forceSuspended(RouteController3 controller, boolean suspended) {
      return controller.suspended = suspended;
   }
}
