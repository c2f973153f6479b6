/*
 * Runs a chain of screens that collects a recipient phone number, an address and a description and
 * hands them to GlobalState.getConfig().writeEntry, plus a form for the tracking settings. restart
 * builds every screen once through buildUi, and showScreen then switches between them. The
 * listener methods handle, handleEvent, onEvent and deliver receive all screen callbacks; each
 * compares the source with the stored screen fields and picks the next screen from the event code.
 * currentPage and previousPage record where the chain stands, so a dismissed alert can return to
 * the page shown before it. While suspended is true, showScreen only records the target and does
 * not display it. onRelease stops a running InteractionManager page and drops every screen
 * reference, so the next restart builds them again.
 */
package unnamed;

import java.util.Vector;

/**
 * Implements several listener interfaces so that one object can receive the callbacks of the
 * menus, forms, picker screens, alert dialog and shared TabBar it creates.
 */
public class NavigationScreen2 extends CommunityManager
    implements
        ResultListener,
        EventListener,
        EventHandler2,
        EventHandler,
        ResultHandler
{

    /**
     * The page that was current before the last change of currentPage. After a plain alert is
     * dismissed, handleEvent goes back to it.
     */
    private Object previousPage = null;

    /**
     * The page last passed to showScreen, whether or not it was actually shown. It is null before
     * the first restart and after onRelease; onActiveChanged(false) shows it again.
     */
    private volatile Object currentPage = null;

    /**
     * True while onActiveChanged(true) is in effect. In that state showScreen only records pages,
     * and deliver and onEvent(Widget, ...) ignore input.
     */
    private boolean suspended = false;

    /**
     * Holds the last InteractionManager page passed to showScreen, so the Runnable given to
     * invokeLater can resume it.
     */
    private InteractionManager interactionManager = null;

    /**
     * The shared TabBar set as overlay on mainMenu. onEvent turns its selected index into a
     * two-letter tag.
     */
    private TabBar modeSelector = null;

    /**
     * Decides whether navigationItem is in mainMenu. buildUi reads it when the menu is first
     * built, and setFocused applies later changes.
     */
    private boolean navigationEnabled = false;

    /**
     * deliver recognises commands by identity, comparing against this field and gpsInfoItem. The
     * three shared command instances below are added to the menu, but deliver does not act on
     * them.
     */
    private Command navigationItem = new ScreenCommand(this, "Navigation", 0);

    private Command gpsInfoItem = new ScreenCommand(this, "GPS Info", 1);

    private Command routeListItem = AboutScreen.getInstance();

    private Command compassItem = HelpAction.getInstance();

    private Command statusItem = ExitAction.getInstance();

    private TrackingMenu mainMenu = null;

    private ContactMenuScreen phoneNumberMenu = null;

    private RecipientForm phoneNumberForm = null;

    private DestinationTabs pickerMenu = null;

    private PositionListScreen addressList = null;

    private ViewController2 contactPicker = null;

    private ContactDetailScreen descriptionForm = null;

    private DialogManager alertDialog = null;

    private RecipientSettingsPanel trackingForm = null;

    /**
     * The user's own number, read from the AppSettings label when the first main-menu tab is
     * chosen. It is passed to writeEntry as the first phone value.
     */
    private String phoneNumber = null;

    /**
     * The recipient number, either typed into phoneNumberForm or taken from the Phone chosen in
     * contactPicker.
     */
    private String enteredPhone = null;

    private MapLocation selectedAddress = null;

    private String description = null;

    /**
     * Set to true when contactPicker is shown and to false when phoneNumberForm is shown. The back
     * event on pickerMenu uses it to decide which of the two screens to return to.
     */
    private boolean fromContactPicker = false;
    
    /**
     * Creates every screen and registers this object as its listener or callback target. restart
     * calls it only while mainMenu is null, so the screens are built once and again only after
     * onRelease has cleared them.
     */
    private void buildUi()
    {
        mainMenu = new TrackingMenu();
        modeSelector = TabBar.getInstance();
        modeSelector.setListener(this);
        mainMenu.setOverlay(modeSelector);

        mainMenu.addCommand(gpsInfoItem);
        mainMenu.addCommand(routeListItem);
        mainMenu.addCommand(compassItem);
        mainMenu.addCommand(statusItem);
        // navigationItem is added here only if setFocused(true) arrived before the menu existed;
        // setFocused adds or removes it after that.
        if (navigationEnabled)
        {
            mainMenu.addCommand(navigationItem);
        }
        mainMenu.setListener(this);

        pickerMenu = new DestinationTabs();
        HeadingItem heading = new HeadingItem("Bitte wählen:", Fonts.base);
        heading.setTitle("s");
        pickerMenu.setHeaderItem(heading);
        pickerMenu.setListener(this);
        pickerMenu.setSelectedIndex(0);
        
        phoneNumberMenu = new ContactMenuScreen();
        heading = new HeadingItem("Telefonummer", Fonts.base);
        heading.setTitle("s");
        phoneNumberMenu.setHeaderItem(heading);
        phoneNumberMenu.setListener(this);
        phoneNumberMenu.setSelectedIndex(0);
        
        phoneNumberForm = new RecipientForm();
        heading = new HeadingItem("Telefonummer", Fonts.base);
        heading.setTitle("s");
        phoneNumberForm.setHeaderItem(heading);
        phoneNumberForm.setListener(this);
        phoneNumberForm.setSelectedIndex(0);
        
        contactPicker = new ViewController2();
        contactPicker.setCallbackTarget(this);
        contactPicker.setSingleMode(true);
        
        descriptionForm = new ContactDetailScreen();
        heading = new HeadingItem("Beschreibung", Fonts.base);
        heading.setTitle("s");
        descriptionForm.setHeaderItem(heading);
        descriptionForm.setListener(this);
        
        addressList = new PositionListScreen();
        addressList.setCallbackTarget(this);
        
        alertDialog = new DialogManager();
        // The tracking question in handle gives the dialog two buttons. Every other alert that
        // calls showDialog resets it to the single button first.
        alertDialog.showDialog(null, "Ok");
        alertDialog.setCallbackTarget(this);

        heading = new HeadingItem("Tracking", Fonts.base);
        heading.setTitle("s");
        trackingForm = new RecipientSettingsPanel();
        heading = new HeadingItem("Tracking", Fonts.base);
        heading.setTitle("s");
        trackingForm.setHeaderItem(heading);
        trackingForm.setTitle("Speichern");
        trackingForm.setOrientation(0);
        trackingForm.loadSettings();
        trackingForm.setListener(this);
        
    }
    
    /**
     * Dropping mainMenu is what makes the next restart call buildUi again. The page fields are
     * cleared too, so no old screen is shown again.
     */
    private void clearReferences()
    {
        mainMenu = null;
        modeSelector = null;
        pickerMenu = null;
        phoneNumberMenu = null;
        addressList = null;
        alertDialog = null;
        phoneNumberMenu = null;
        phoneNumberForm = null;
        contactPicker = null;
        descriptionForm = null;
        previousPage = null;
        currentPage = null;
        trackingForm = null;
    }
    
    /**
     * Synchronized, so the page fields and fromContactPicker change together. Example: with
     * mainMenu current, showScreen(alertDialog) sets previousPage to mainMenu, and dismissing the
     * alert calls showScreen(previousPage) to return there.
     */
    private synchronized void showScreen(Object target)
    {
        if (target == contactPicker)
        {
            fromContactPicker = true;
        }
        if (target == phoneNumberForm)
        {
            fromContactPicker = false;
        }
        // While suspended, the target is only recorded; onActiveChanged(false) shows it later.
        if (suspended)
        {
            if (currentPage != target)
            {
                previousPage = currentPage;
                currentPage = target;
            }
        }
        else
        {
            if (target instanceof FramePanel)
            {
                FramePanel frame = (FramePanel)target;
                FramePanel current = DisplayManager.getScreen();
                // A FramePanel without an overlay gets an ArrowNavBar built from the overlay of
                // the screen shown now, and is frozen. Because the overlay is then set, this
                // happens only the first time that panel is shown.
                if (frame.getOverlay() == null)
                {
                    frame.setOverlay(new ArrowNavBar(current.getOverlay()));
                    frame.setFrozen(true);
                }
    
                DisplayManager.setScreen(frame);
            }
            else if (target instanceof InteractionManager)
            {
                interactionManager = (InteractionManager)target;
                // The resume call is queued on the display side through invokeLater rather than
                // run in this synchronized method. It reads the interactionManager field when it
                // runs.
                DisplayManager.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            interactionManager.resume();
                        }
                        catch (AppException2 ex)
                        {
                            LoggerHolder.logger.log("unable to start interaction manager.");
                            ex.printStackTrace();
                            suspended = false;
                        }
                    }
                });
            }
            // previousPage changes only when the target differs. Showing the same page twice
            // therefore keeps the earlier page as the return point.
            if (currentPage != target)
            {
                previousPage = currentPage;
                currentPage = target;
            }
        }
    }
        
    /**
     * A true argument sets suspended. A false one resets the shared TabBar's listener to this
     * object, selects index 2 and shows the recorded page, or mainMenu if none is recorded.
     */
    public void onActiveChanged(boolean active)
    {
        suspended = active;   
        if (!suspended)
        {
            modeSelector.setListener(this);
            modeSelector.setSelectedIndex(2);
            showScreen((currentPage == null ? mainMenu : currentPage));
        }
    }

    /**
     * Must run before any listener callback, because it builds the screens they use. A missing
     * page defaults to mainMenu, and mainMenu reopens on tab 0. The final onActiveChanged(false)
     * shows the page.
     */
    public void restart() throws AppException2
    {
        DisplayManager.pause();
        if (mainMenu == null)
        {
            buildUi();
        }
        if (currentPage == null)
        {
            currentPage = mainMenu;
        }
        if (currentPage == mainMenu)
        {
            mainMenu.setSelectedTab(0);
        }
        onActiveChanged(false);
    }

    /**
     * Suspends first, so nothing is displayed while an InteractionManager page is being stopped. A
     * failed stop is only logged. Then it clears every reference, and the next restart rebuilds
     * the UI.
     */
    public void onRelease()
    {
        onActiveChanged(true);
        if (currentPage instanceof InteractionManager)
        {
            try
            {
                ((InteractionManager)currentPage).stop();
            }
            catch (InteractionException ex)
            {
                LoggerHolder.logger.log("unable to stop interaction manager");
                ex.printStackTrace();
            }
        }
        currentPage = null;
        clearReferences();
    }

    /**
     * The flag is stored even before the menu exists, so buildUi can apply it later.
     */
    public void setFocused(boolean focused)
    {
        navigationEnabled = focused;
        if (mainMenu == null)
        {
            return;
        }

        if (navigationEnabled)
        {
            mainMenu.addCommand(navigationItem);
        } 
        else
        {
            mainMenu.removeCommand(navigationItem);
        }
    }

    /**
     * Ignored while suspended. gpsInfoItem passes code 97 and navigationItem code 96 to
     * interactionComplete2; any other command is ignored.
     */
    public void deliver(Command command)
    {
        if (suspended)
        {
            return;
        }
        if (command == gpsInfoItem)
        {
            interactionComplete2(97, null);
        }
        else if (command == navigationItem)
        {
            interactionComplete2(96, null);
        }
    }

    /**
     * Acts only on events from modeSelector, and only when not suspended.
     */
    public void onEvent(Widget source, int event, Object data)
    {
        if (suspended)
        {
            return;
        }

        if (source == modeSelector)
        {
            String tag = null;
            switch (modeSelector.getSelectedIndex())
            {
                case 0:
                    tag = "ai";
                    break;
                case 1:
                    tag = "rp";
                    break;
                case 2:
                    tag = "cm";
                    break;
                case 3:
                    tag = "st";
                    break;
                // An index outside 0 to 3 leaves tag null, and interactionComplete2(98, null) is
                // still called.
                default:
                    break;
            }
            interactionComplete2(98, tag);
        }
    }

    /**
     * One handler serves every AbstractMapController screen; each block compares source with a
     * different field, so at most one block acts per call. On menus, events 2 and 3 both act on
     * the selected entry. On forms only event 3 is accepted. Event 4 moves back one step in the
     * chain.
     */
    public void handle(AbstractMapController source, int event, Object data)
    {
        if (source == mainMenu)
        {
            if ((event == 2) || (event == 3))
            {
                switch(mainMenu.getSelectedTab())
                {
                    case 0:
                        // The address chain requires the stored number to have at least four
                        // characters and AppSettings.isVisible() to be true. For example, a label
                        // of "123" shows the verification alert and returns without opening
                        // phoneNumberMenu.
                        phoneNumber = AppSettings.getInstance().getLabel();
                        if (phoneNumber == null || phoneNumber.length() < 4 || !AppSettings.getInstance().isVisible())
                        {
                            alertDialog.showMessage("Prüfung erforderlich");
                            alertDialog.displayText("Ihre Telefonnumer wurde noch nicht überprüft. Ändern Sie dieses in den Systemeinstellungen.", 3);
                            alertDialog.showDialog(null, "Ok");
                            showScreen(alertDialog);
                            return;
                        }
                        phoneNumberMenu.setSelectedIndex(0);
                        showScreen(phoneNumberMenu);
                        break;
                    
                    case 1:
                        // Reloads the stored settings on every visit, so edits dropped by a back
                        // event do not reappear.
                        trackingForm.loadSettings();
                        trackingForm.setOrientation(0);
                        showScreen(trackingForm);
                        break;
                        
                }
            }
        }
        
        if (source == phoneNumberMenu)
        {
            if ((event == 2) || (event == 3))
            {
                switch (phoneNumberMenu.getSelectedIndex())
                {
                    case 0:
                        // Replaces a null recipient with "", so the form always holds a string.
                        phoneNumberForm.setRecipient(phoneNumberForm.getRecipient() == null ? "" : phoneNumberForm.getRecipient());
                        showScreen(phoneNumberForm);
                        break;
                        
                    case 1:
                        // The number picked there comes back through handleEvent, not through this
                        // method.
                        showScreen(contactPicker);
                        break;
    
                }
            }
            else if (event == 4)
            {
                showScreen(mainMenu);
            }
        }
        
        if (source == phoneNumberForm)
        {
            if (event == 3)
            {
                enteredPhone = phoneNumberForm.getRecipient();
                // isValidInput accepts two or more characters, so an entry such as "5" opens the
                // error alert instead of pickerMenu.
                if (!isValidInput(enteredPhone))
                {
                    alertDialog.showMessage("Fehler");
                    alertDialog.displayText("Überprüfen Sie die angegebene Telefonnummer.", 3);
                    alertDialog.showDialog(null, "Ok");
                    showScreen(alertDialog);
                }
                else
                {
                    showScreen(pickerMenu);
                }
            }
            else if (event == 4)
            {
                phoneNumberMenu.setSelectedIndex(0);
                showScreen(phoneNumberMenu);
            }
        }
        
        if (source == pickerMenu)
        {
            if ((event == 2) || (event == 3))
            {
                MapLocation location = null;
                // The value of pickerMenu.getSelectedIndex() decides where the address comes from. An
                // empty source shows the "no addresses" alert instead of a screen.
                switch (pickerMenu.getSelectedIndex())
                {
                    case 0:
                        location = RouteStore.getInstance().getStartPoint();
                        if (location == null)
                        {
                            showAddressError();
                            showScreen(alertDialog);
                        }
                        else
                        {
                            selectedAddress = location;
                            // Reapplies the form's current description, so text entered on an
                            // earlier pass stays in place.
                            descriptionForm.setDescription(descriptionForm.getDescription());
                            descriptionForm.showContact(selectedAddress, enteredPhone);
                            showScreen(descriptionForm);                            
                        }
                        break;
                    
                    case 1:
                        location = RouteStore.getInstance().getEndPoint();
                        if (location == null)
                        {
                            showAddressError();
                            showScreen(alertDialog);
                        }
                        else
                        {
                            selectedAddress = location;
                            descriptionForm.setDescription(descriptionForm.getDescription());
                            descriptionForm.showContact(selectedAddress, enteredPhone);
                            showScreen(descriptionForm);
                        }
                        break;
                        
                    case 2:
                        Destination[] destinations = RouteStore.getInstance().getFavorites();
                        if (destinations == null || destinations.length == 0)
                        {
                            showAddressError();
                            showScreen(alertDialog);
                        }
                        else
                        {
                            // The list shows the entries, and the chosen one arrives in
                            // handleEvent as command 1.
                            addressList.setTitle("Favoriten");
                            addressList.setItems(destinations, false, false);
                            showScreen(addressList);
                        }
                        break;
                        
                    case 3:
                        destinations = RouteStore.getInstance().getStoredRoutes();
                        if (destinations == null || destinations.length == 0)
                        {
                            showAddressError();
                            showScreen(alertDialog);
                        }
                        else
                        {
                            addressList.setTitle("Positionen");
                            addressList.setItems(destinations, false, false);
                            showScreen(addressList);
                        }
                        break;
                        
                    case 4:
                        MapLocation[] locations = RouteStore.getInstance().getRoutes();
                        if (locations == null || locations.length == 0)
                        {
                            showAddressError();
                            showScreen(alertDialog);
                        }
                        else
                        {
                            addressList.setTitle("Letzte Ziele");
                            addressList.setItems(locations, false, false);
                            showScreen(addressList);
                        }
                        break;
                    
                    default:
                        break;
                }
            }
            else if (event == 4)
            {
                // Returns to whichever input screen was shown last, as recorded by showScreen.
                if (fromContactPicker)
                {
                    showScreen(contactPicker);
                }
                else
                {
                    showScreen(phoneNumberForm);
                }
            }
        }
        
        if (source == descriptionForm)
        {
            if (event == 3)
            {
                description = descriptionForm.getDescription();
                // Writing happens only for a non-empty description. The entry combines the user's
                // own number, the recipient number, the chosen address and the description, and
                // this object is passed along with them.
                if (isNotEmpty(description))
                {
                    GlobalState.getConfig().writeEntry(this, phoneNumber, enteredPhone, selectedAddress, description);
                    DisplayManager.pause();
                } 
                else
                {
                    alertDialog.showMessage("Fehler");
                    alertDialog.displayText("Überprüfen Sie die angegebene Beschreibung.", 3);
                    alertDialog.showDialog(null, "Ok");
                    showScreen(alertDialog);
                }
            }
            else if (event == 4)
            {
                showScreen(pickerMenu);
            }
        }
        
        if (source == trackingForm)
        {
            if (event == 3)
            {
                try
                {
                    // The settings are saved before the checks below, so a failed phone or e-mail
                    // check still leaves them saved. A failed save is only logged.
                    trackingForm.saveSettings();
                }
                catch (PersistenceException ex)
                {
                    LoggerHolder.logger.log("unable to save tracking settings");
                    ex.printStackTrace();
                }
                if (trackingForm.isEnabled())
                {
                    // When tracking is switched on, the phone and e-mail checks run in both
                    // branches. The alert texts differ depending on whether the preferences were
                    // already enabled.
                    if (!GlobalState.getPrefs().isEnabled())
                    {
                        String phone = AppSettings.getInstance().getLabel();
                        if (phone == null || phone.length() < 4 || !AppSettings.getInstance().isVisible())
                        {
                            alertDialog.showMessage("Prüfung erforderlich");
                            alertDialog.displayText("Ihre Telefonnumer wurde noch nicht überprüft. Ändern Sie dieses in den Systemeinstellungen.", 3);
                            alertDialog.showDialog(null, "Ok");
                            showScreen(alertDialog);
                            return;
                        }
                        if (!RouteFormatter.isValidEmail(AppSettings.getInstance().getTitle()))
                        {
                            alertDialog.showMessage("E-Mail ungültig");
                            alertDialog.displayText("Ihre E-Mail-Adresse ist ungültig. Bitte korrigieren Sie Ihre Eingabe.", 3);
                            alertDialog.showDialog(null, "Ok");
                            showScreen(alertDialog);
                            return;
                        }
                    }
                    else
                    {
                        String phone = AppSettings.getInstance().getLabel();
                        if (phone == null || phone.length() < 4 || !AppSettings.getInstance().isVisible())
                        {
                            alertDialog.showMessage("Prüfung erforderlich");
                            alertDialog.displayText("Ihre Telefonnummer ist ungültig oder konnte nicht überprüft werden. Die Positionen werden erst versendet, wennn Sie Ihre Telefonnummer unter Einstellungen > Systemeinstellungen eingegeben haben.", 3);
                            alertDialog.showDialog(null, "Ok");
                            showScreen(alertDialog);
                            return;
                        }
                        if (!RouteFormatter.isValidEmail(AppSettings.getInstance().getTitle()))
                        {
                            alertDialog.showMessage("E-Mail ungültig");
                            alertDialog.displayText("Die E-Mail-Adresse ist ungültig. Die Positionen werden erst versendet, wennn eine gültige Adresse eingegeben wurde.", 3);
                            alertDialog.showDialog(null, "Ok");
                            showScreen(alertDialog);
                            return;
                        }
                    }
                }
                // interactionComplete2(1) is sent only on the switch from off to on. Saving again
                // while already on just returns to the menu.
                if (trackingForm.isEnabled())
                {
                    if (!GlobalState.getPrefs().isEnabled()) {
                        interactionComplete2(1, null);
                    }
                    showScreen(mainMenu);
                }
                else
                {
                    // When tracking is switched off, the preferences are flushed and then checked
                    // for pending positions. With none pending, code 2 is sent at once. Otherwise
                    // a two-button question asks the user, and the "snd" mark tells handleEvent
                    // that the answer belongs to this question.
                    GlobalState.getPrefs().flush();
                    Vector pending = GlobalState.getPrefs().getPendingPositions();
                    if (pending == null || pending.size() <= 0)
                    {
                        interactionComplete2(2, null);
                        showScreen(mainMenu);
                    } 
                    else 
                    {
                        alertDialog.showMessage("Track versenden");
                        alertDialog.displayText("Es sind noch Positionsdaten vorhanden. Vor dem Löschen werden diese Daten jetzt versendet.", 2);
                        alertDialog.showDialog("Abbruch", "Ok");
                        alertDialog.setOption("snd", "+");
                        showScreen(alertDialog);
                    }
                }
            }
            else if (event == 4)
            {
                // Going back reloads the stored settings, which discards unsaved edits on the
                // form.
                trackingForm.loadSettings();
                trackingForm.setOrientation(0);
                showScreen(mainMenu);
            }
        }
    }
    
    /**
     * Only fills in the alert; each caller shows it with showScreen.
     */
    private void showAddressError()
    {
        alertDialog.showMessage("Fehler");
        alertDialog.displayText("Diese Liste enthält momentan keine Adressen.", 3);
        alertDialog.showDialog(null, "Ok");
    }
    
    /**
     * True only for a non-null string of at least two characters: "12" passes, "1" and "" fail.
     */
    private boolean isValidInput(String input)
    {
        if (input != null && input.length() > 1)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Only null and "" count as empty; a description of a single space passes.
     */
    private boolean isNotEmpty(String input)
    {
        if (input == null || input.equals(""))
        {
            return false;
        }
        return true;
    }

    /**
     * Receives results from the InteractionManager screens: contactPicker, addressList and
     * alertDialog.
     */
    public void handleEvent(InteractionManager target, int command, Object arg)
    {
        if (target == contactPicker)
        {
            if (command == 2)
            {
                // arg is cast to Phone when command is 2. Showing phoneNumberForm then clears
                // fromContactPicker, so a later back on pickerMenu returns to the form holding the
                // picked number.
                Phone selectedPhoneNumber = (Phone)arg;
                enteredPhone = selectedPhoneNumber.getNumber();
                phoneNumberForm.setRecipient(enteredPhone);
                showScreen(phoneNumberForm);
            }
            else if (command == 3)
            {
                phoneNumberMenu.setSelectedIndex(0);
                showScreen(phoneNumberMenu);
            }
        }
        if (target == addressList)
        {
            if (command == 1)
            {
                selectedAddress = (MapLocation)arg;
                String text = descriptionForm.getDescription();
                
                // An empty description is filled with the name of a Destination. For example, an
                // empty form and a favourite named "Büro" give "Büro", while text the user already
                // typed is kept.
                if ("".equals(text) && selectedAddress instanceof Destination)
                {
                    text = ((Destination)selectedAddress).getName();
                }
                descriptionForm.setDescription(text);
                descriptionForm.showContact(selectedAddress, enteredPhone);
                showScreen(descriptionForm);
                
            }
            else if (command == 2)
            {
                showScreen(pickerMenu);
            }
        }
        if (target == alertDialog)
        {
            // "snd" marks the question about pending track data, "rqd" a shown send result
            if (alertDialog.getProperty("snd") == "+")
            {
                // The mark is reset before acting, so later dismissals of the same dialog fall
                // through to the other branches.
                alertDialog.setOption("snd", "-");
                // Command 2 ("Ok") sends the pending positions. Any other answer goes ahead with
                // interactionComplete2(2) without sending.
                if (command == 2)
                {
                    GlobalState.getPrefs().sendPending();
                }
                else
                {
                    interactionComplete2(2, null);
                }
                showScreen(mainMenu);
            }
            else if (alertDialog.getProperty("rqd") == "+")
            {
                // After a send result the chain ends at mainMenu instead of returning to
                // previousPage.
                alertDialog.setOption("rqd", "-");
                showScreen(mainMenu);
            }
            else
            {
                // Any other alert returns to the page that was shown before it.
                showScreen(previousPage);
            }
        }
    }
    
    /**
     * Shows the outcome of a send. Type 0 reports success, and types 2 and 3 report an error; both
     * set the "rqd" mark so dismissing the alert leads to mainMenu. Other types are ignored.
     */
    public void onEvent(int type, Object object)
    {
        if (type == 0)
        {
            alertDialog.setOption("rqd", "+");
            alertDialog.showMessage("Addresse versendet");
            alertDialog.displayText("Ihre Adresse wurde erfolgreich versendet.", 1);
            showScreen(alertDialog);
        }
        if (type == 2 || type == 3)
        {
            alertDialog.setOption("rqd", "+");
            alertDialog.showMessage("Fehler beim Versenden");
            alertDialog.displayText("Es ist ein Fehler beim Versenden aufgetreten.", 3);
            showScreen(alertDialog);
        }
    }

}
