/*
 * Runs the settings area: it builds a main menu and five settings forms, turns their events into
 * screen changes through switchTo, and tracks the shown state and the one before it. While
 * suspended, handle, deliver and onEvent ignore input, and switchTo only records the state, which
 * onActiveChanged(false) then shows. Saving system settings with an unchecked phone number, held
 * as the AppSettings label, starts a check. A notice dialog comes first, then a text message with
 * a random code goes to that number, and finally either sendString receives the code or onTimer
 * reports a timeout. restart must run before use, since it builds the menus that onRelease drops.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.Random;

public final class NavigationController extends SettingsManager implements ResultListener, EventHandler2, EventHandler, EventListener, ParamSink, TimerListener
{
    /**
     * Set to 51237 at each check and raised by one for every failed onResponse attempt; the value
     * reached is then used for sending. Being static, it is shared by all instances.
     */
    private static int port = 0;
    private Object previousState = null;
    /**
     * The state switchTo last showed or recorded, either a screen or an InteractionManager;
     * previousState holds the one before it, which id 4 events return to.
     */
    private volatile Object currentState = null;
    /**
     * Set by onActiveChanged(true); while true, input handlers return at once and switchTo only
     * records the new state.
     */
    private boolean suspended = false;
    private InteractionManager interactionManager = null;

    private TabBar menu = null;
    /**
     * Read by buildMenus and changed through setFocused; decides whether navigationItem is in
     * mainMenu.
     */
    private boolean navigationEnabled = false;

    /**
     * deliver tells these commands apart by identity.
     */
    private Command navigationItem = new ScreenCommand( this, "Navigation", 0 );
    private Command gpsInfoItem = new ScreenCommand( this, "GPS Info", 1 );

    private Command statusItem = AboutScreen.getInstance();
    private Command infoItem = HelpAction.getInstance();
    private Command helpItem = ExitAction.getInstance();

    private SettingsMenu mainMenu = null;
    private GpsSearchPanel gpsSettingsForm = null;
    private SettingsScreen generalSettingsForm = null;
    private RoutePreferences routeOptionsForm = null;
    private SpeedWarnerSettings speedWarnerForm = null;
    private TimeSettingsScreen systemSettingsForm = null;

    private ApnSettingsScreen contactForm = null;
    private NavServerSettings aboutForm = null;

    /**
     * Expected body of the returned message; set in handleEvent when a check begins.
     */
    private String smsCode = null;
    private DialogManager phoneAlert = null;
    /**
     * True only between showing the check notice and the next event from phoneAlert, so the dialog
     * reused for the result notices does not send again.
     */
    private boolean awaitingSmsResult = false;
    /**
     * Id of the pending check timeout, 0 when none; onTimer acts only while its id still matches,
     * and sendString clears it after cancelling.
     */
    private volatile int smsTimerId = 0;

    private void buildMenus()
    {
        this.mainMenu = new SettingsMenu();

        this.menu = TabBar.getInstance();

        this.menu.setListener( this );
        this.mainMenu.setOverlay( this.menu );

        // The menu order follows these calls, with navigationItem appended last and only when
        // navigationEnabled is already set.
        this.mainMenu.addCommand( this.gpsInfoItem );
        this.mainMenu.addCommand( this.statusItem );
        this.mainMenu.addCommand( this.infoItem );
        this.mainMenu.addCommand( this.helpItem );
        if( this.navigationEnabled )
        {
            this.mainMenu.addCommand( this.navigationItem );
        }
        this.mainMenu.setListener( this );

        // Each form gets a HeadingItem header titled "s", the title "Speichern" and this
        // controller as listener, so its events reach handle.
        this.gpsSettingsForm = new GpsSearchPanel();
        Widget gpsSettingsTitle = new HeadingItem( "GPS", Fonts.defaultFont );
        gpsSettingsTitle.setTitle( "s" );
        this.gpsSettingsForm.setHeaderItem( gpsSettingsTitle );
        this.gpsSettingsForm.setTitle( "Speichern" );
        this.gpsSettingsForm.setListener( this );

        this.generalSettingsForm = new SettingsScreen();
        Widget generalSettingsTitle = new HeadingItem( "Allgemein", Fonts.defaultFont );
        generalSettingsTitle.setTitle( "s" );
        this.generalSettingsForm.setHeaderItem( generalSettingsTitle );
        this.generalSettingsForm.setTitle( "Speichern" );
        this.generalSettingsForm.setListener( this );

        this.routeOptionsForm = new RoutePreferences();
        Widget routeOptionsTitle = new HeadingItem( "Routenoptionen", Fonts.defaultFont );
        routeOptionsTitle.setTitle( "s" );
        this.routeOptionsForm.setHeaderItem( routeOptionsTitle );
        this.routeOptionsForm.setTitle( "Speichern" );
        this.routeOptionsForm.setListener( this );

        this.speedWarnerForm = new SpeedWarnerSettings();
        Widget speedWarnerTitle = new HeadingItem( "Geschwindigkeitswarner", Fonts.defaultFont );
        speedWarnerTitle.setTitle( "s" );
        this.speedWarnerForm.setHeaderItem( speedWarnerTitle );
        this.speedWarnerForm.setTitle( "Speichern" );
        this.speedWarnerForm.setListener( this );

        this.systemSettingsForm = new TimeSettingsScreen();
        Widget systemSettingsTitle = new HeadingItem( "Systemeinstellungen", Fonts.defaultFont );
        systemSettingsTitle.setTitle( "s" );
        this.systemSettingsForm.setHeaderItem( systemSettingsTitle );
        this.systemSettingsForm.setTitle( "Speichern" );
        this.systemSettingsForm.setListener( this );
    }

    /**
     * Drops all menu and form references; restart rebuilds them because it checks mainMenu for
     * null.
     */
    private void releaseMenus()
    {
    	this.mainMenu = null;
    	this.menu = null;
    	this.gpsSettingsForm = null;
    	this.generalSettingsForm = null;
    	this.routeOptionsForm = null;
    	this.speedWarnerForm = null;
    	this.systemSettingsForm = null;
    	this.aboutForm = null;
    	this.contactForm = null;
    }

    private synchronized void switchTo( Object newState )
    {
        // While suspended, the state is recorded without being shown, so onActiveChanged(false)
        // can show it later.
        if( this.suspended )
        {
            if( this.currentState != newState )
            {
                this.previousState = this.currentState;
                this.currentState = newState;
            }

            return;
        }

        if( newState instanceof FramePanel )
        {
            FramePanel screen = (FramePanel)newState;
            FramePanel currentScreen = DisplayManager.getScreen();

            // A screen gets its overlay only once: the current screen's overlay wrapped in an
            // ArrowNavBar. Later visits keep it.
            if( screen.getOverlay() == null )
            {
                screen.setOverlay( new ArrowNavBar( currentScreen.getOverlay() ) );
                screen.setFrozen( true );
            }

            DisplayManager.setScreen( screen );
        }
        else if( newState instanceof InteractionManager )
        {
            this.interactionManager = (InteractionManager)newState;

            // The resume runs later through DisplayManager.invokeLater, outside this synchronized
            // method; the anonymous class reaches the controller's private fields through the two
            // static helpers at the end.
            DisplayManager.invokeLater( new Runnable()
                                        {
                                     		private final NavigationController controller;
                                        	{
                                        		controller = NavigationController.this;
                                        	}
                                        	
                                            public void run()
                                            {
                                                try
                                                {
                                                    NavigationController.getInteractionManager( this.controller ).resume();
                                                }
                                                catch( AppException2 ex)
                                                {
                                                    LoggerHolder.logger.log( "unable to start interaction manager." );
                                                    ex.printStackTrace();
                                                    // When resume throws, updateSuspended marks the
                                                    // controller as not suspended.
                                                    NavigationController.updateSuspended( this.controller, false );
                                                }
                                            }
                                        } );
        }

        // Recording only on a real change keeps previousState intact when the shown state is
        // chosen again, so id 4 still leads back.
        if( this.currentState != newState )
        {
            this.previousState = this.currentState;
            this.currentState = newState;
        }
    }

    public void onActiveChanged( boolean active )
    {
        // A true value suspends the controller. A false one resumes it: it registers again as tab
        // bar listener, selects tab 3 and shows currentState, or mainMenu when none is recorded.
        this.suspended = active;

        if(!this.suspended )
        {
            this.menu.setListener( this );
            this.menu.setSelectedIndex( 3);
            
            switchTo(this.currentState == null ? this.mainMenu : this.currentState );
        }
    }
    
    public void restart()
    {
    	DisplayManager.pause();
    	
        // buildMenus has to come before onActiveChanged, which uses menu and mainMenu; the state
        // defaults to mainMenu, which is reset to its first entry when it is current.
        if( this.mainMenu == null ) this.buildMenus();
        if( this.currentState == null ) this.currentState = this.mainMenu;
        if( this.currentState == this.mainMenu ) this.mainMenu.setMenuIndex( 0 );
        
        this.onActiveChanged( false );
    }

    public void onRelease()
    {
        // Suspending first makes handle, deliver and onEvent return at once during teardown. A
        // running InteractionManager is then stopped, with a failure only logged, and the menus
        // are dropped, so restart is needed before reuse.
        this.onActiveChanged( true );
        if( this.currentState instanceof InteractionManager )
        {
            try
            {
                ((InteractionManager)this.currentState).stop();
            }
            catch( InteractionException intEx )
            {
                LoggerHolder.logger.log( "unable to stop interaction manager" );
                intEx.printStackTrace();
            }
        }
        this.currentState = null;
        
        releaseMenus();
    }

    public void deliver( Command command )
    {
        if( this.suspended ) return;

        // GPS Info passes code 97 and Navigation code 96 to interactionComplete2; any other
        // command is ignored.
        if( command == this.gpsInfoItem )
        {
            interactionComplete2( 97, null );
        }
        else if( command == this.navigationItem )
        {
            interactionComplete2( 96, null );
        }
    }
    
    public void handle( AbstractMapController source, int id, Object param )
    {
        if( this.suspended ) return;

        if(source == this.mainMenu)
        {
            // The main menu reports a choice with id 2 and the index as a String. A null,
            // non-String or unparsable param ends the call, and indexes outside 0 to 4 do nothing.
            if( id == 2 )
            {
                int index;
                try
                {
                    index = Integer.parseInt((String)param);
                }
                catch(Exception ex) { return; }

                switch( index )
                {
                    case 0:
                    {
                    	// Each case refreshes its form and resets its view or selection before
                    	// switchTo shows it.
                    	this.gpsSettingsForm.refreshDeviceName();
                    	
                        this.gpsSettingsForm.setCurrentView(1);

                        this.switchTo( this.gpsSettingsForm );
                        break;
                    }

                    case 1:
                    {
                        this.generalSettingsForm.loadSettings();
                        this.generalSettingsForm.setSelection( 0 );

                        this.switchTo( this.generalSettingsForm );
                        break;
                    }

                    case 2:
                    {
                        this.routeOptionsForm.applySettings();
                        this.routeOptionsForm.selectIndex( 0 );

                        this.switchTo( this.routeOptionsForm );
                        break;
                    }

                    case 3:
                    {
                        this.speedWarnerForm.loadSettings();

                        this.speedWarnerForm.setSelectedIndex( 0 );

                        this.switchTo( this.speedWarnerForm );
                        break;
                    }

                    case 4:
                    {
                        this.systemSettingsForm.load();
                        this.systemSettingsForm.selectItem( 0 );

                        this.switchTo( this.systemSettingsForm );
                        break;
                    }
                }
            }
        }
        else if( source == this.gpsSettingsForm )
        {
            // For every form, id 4 reloads the form and returns to previousState, while id 3
            // stores it and returns to mainMenu; for this form, storing means stopGps. Where a
            // PersistenceException is caught it is ignored, so the return happens even when
            // storing fails.
            if( id == 4 )
            {
            	this.gpsSettingsForm.refreshDeviceName();
                this.switchTo( this.previousState );
            }
            else if( id == 3 )
            {
            	try
                {
                    this.gpsSettingsForm.stopGps();
                }
                catch( PersistenceException peEx ) {}

                this.switchTo( this.mainMenu );
            }
        }
        else if( source == this.generalSettingsForm )
        {
            if( id == 4 )
            {
                this.generalSettingsForm.loadSettings();
                this.switchTo( this.previousState );
            }
            else if( id == 3 )
            {
                try
                {
                    this.generalSettingsForm.saveSettings();
                }
                catch( PersistenceException peEx ) {}

                this.switchTo( this.mainMenu );
            }
        }
        else if( source == this.routeOptionsForm )
        {
            if( id == 4 )
            {
                this.routeOptionsForm.applySettings();
                this.switchTo( this.previousState );
            }
            else if( id == 3 )
            {
                try
                {
                    this.routeOptionsForm.saveSettings();
                }
                catch( PersistenceException peEx ) {}

                this.switchTo( this.mainMenu );                    
            }
        }
        else if( source == this.speedWarnerForm )
        {
            if( id == 4 )
            {
                this.speedWarnerForm.loadSettings();
                this.switchTo( this.previousState );
            }
            else if( id == 3 )
            {
                try
                {
                    this.speedWarnerForm.saveSettings();
                }
                catch( PersistenceException peEx ) {}

                this.switchTo( this.mainMenu );
            }
        }
        else if( source == this.systemSettingsForm )
        {
            if( id == 4 )
            {
                this.systemSettingsForm.load();
                this.switchTo( this.previousState );
            }
            else if( id == 3 )
            {
                try
                {
                    this.systemSettingsForm.save();

                    // A saved label while AppSettings is not visible starts the phone check.
                    // sendString sets visible once the code comes back, so after a successful
                    // check, saving does not start another.
                    if( !AppSettings.getInstance().isVisible() && (AppSettings.getInstance().getLabel() != null) )
                    {
                        // Created once, then reused by sendString and onTimer for the result
                        // notices, all with this controller as callback target.
                        if( this.phoneAlert == null )
                        {
                            this.phoneAlert = new DialogManager();
                            this.phoneAlert.showDialog( null, "Ok" );
                            this.phoneAlert.setCallbackTarget( (EventHandler)this );
                        }

                        this.phoneAlert.showMessage("Telefonnummer prüfen");
                        this.phoneAlert.displayText("Ihre Telefonnummer wird überprüft.\nZu diesem Zweck wird Wayfinder jetzt eine SMS an die eingegebene Nummer (also an sich selbst) versenden.", 1);
                        // Set so that the dialog's next event in handleEvent sends the message; a
                        // failure to start the dialog is ignored and leaves the flag set.
                        this.awaitingSmsResult = true;

                        try
                        {
                            InteractionManager.startInteraction( this.phoneAlert );
                        }
                        catch( AppException2 asEx ) {}
                    }
                }
                catch( PersistenceException peEx ) {}

                // Reached whether or not saving threw.
                this.switchTo( this.mainMenu );
            }
        }
        else if( source == this.contactForm )
        {
            if( id == 4 )
            {
                this.contactForm.loadSettings();
                this.switchTo( this.previousState );
            }
            else if( id == 3 )
            {
                this.contactForm.saveSettings();

                this.switchTo( this.mainMenu );
            }
        }
        else if( source == this.aboutForm )
        {
            if( id == 4 )
            {
                this.aboutForm.restoreSettings();
                this.switchTo( this.previousState );
            }
            else if( id == 3 )
            {
                this.aboutForm.saveSettings();

                this.switchTo( this.mainMenu );
            }
        }
    }

    public void handleEvent( InteractionManager source, int id, Object param )
    {
        /**
         * wurde nach der Eingabe der Telefonnummer der Hinweis zur Prüfung
         * angezeigt, muss jetzt eine Testnachricht erzeugt werden.
         */
        if( (source == this.phoneAlert) && this.awaitingSmsResult )
        {
            // Cleared first so that later events from the same dialog, including those of the
            // result notices, do not send again.
            this.awaitingSmsResult = false;

            if( (Defaults3.defaultFormat != null) && (Defaults3.defaultStyle != null) )
            {
                Random rand = new SecureRandom();
                StringBuffer message = new StringBuffer( "Acme Wayfinder" );

                message.append( '\n' );
                // The message is a fixed first line, a newline and this code, which is the text
                // from Defaults4.defaultLoader followed by a random long. sendString compares
                // everything after the first newline with it.
                this.smsCode = Defaults4.defaultLoader.get() + rand.nextLong();
                message.append( this.smsCode );

                NavigationController.port = 51237;

                // Makes up to 10 onResponse attempts, starting at port 51237 and going one higher
                // after each failure. After ten failures the port is 51247, and sending still goes
                // ahead.
                int tries = 10;
                while( tries-- > 0 )
                {
                    try
                    {
                        Defaults3.defaultStyle.onResponse( this, NavigationController.port );
                    }
                    catch( Throwable e )
                    {
                        NavigationController.port++;
                        continue;
                    }

                    break;
                }

                try
                {
                    Defaults3.defaultFormat.onProgress( message.toString(), AppSettings.getInstance().getLabel(), NavigationController.port );
                    // Timeout of 60000 (1 * 60 * 1000); if no matching message arrives first,
                    // onTimer shows the failure notice.
                    this.smsTimerId = TimerService.schedule( 1 * 60 * 1000L, this, null );
                }
                catch( Throwable thr )
                {
                    // Reported as a timeout, but only after the dialog calling this has closed.
                    final int timerId = this.smsTimerId;
                    // The Runnable calls onTimer with the id copied here, and onTimer acts only if
                    // it still equals smsTimerId.
                    DisplayManager.invokeLater( new Runnable()
                    {
                        public void run() { NavigationController.this.onTimer( timerId ); }
                    } );
                }
            }
        }
    }

	/**
	 * Menüpunkt 'Navigation' im Main Menü aktivieren
	 */
	public void setFocused(boolean value) 
	{
		// Stored even without menus, so a later buildMenus honours it; when mainMenu exists, the
		// command is added or removed at once.
		navigationEnabled = value;
		
		if (mainMenu == null) return;
		
		if (navigationEnabled) mainMenu.addCommand(navigationItem);
		else mainMenu.removeCommand(navigationItem);
	}

    public void onEvent( Widget source, int id, Object param )
    {
        if( this.suspended ) return;

        if( source == this.menu )
        {
            String state = null;

            // Tab indexes 0 to 3 map to fixed state codes, which are passed with code 98 to
            // interactionComplete2; any other index passes null.
            switch( this.menu.getSelectedIndex() )
            {
                case 0:
                {
                    state = "ai";
                    break;
                }

                case 1:
                {
                    state = "rp";
                    break;
                }

                case 2:
                {
                    state = "cm";
                    break;
                }

                case 3:
                {
                    state = "st";
                    break;
                }
            }

            this.interactionComplete2( 98, state );
        }
    }

    public void sendBytes( byte[] content, String identifier )
    {
    }

    public void sendString( String text, String identifier )
    {
        // The body is everything after the first newline (char 10); text without one gives a null
        // body, which equals no code.
        int idx = text.indexOf( 10 );
        String body = null;
        if( idx > -1 )
        {
            body = text.substring( idx + 1 );
        }

        if( this.smsCode.equals( body ) )
        {
            // Goes on only when TimerService.cancel succeeds for the pending timeout; otherwise
            // the message is ignored.
            if( !TimerService.cancel(this.smsTimerId ) ) return;
            this.smsTimerId = 0;
            Defaults3.defaultStyle.onComplete();

            // The visible flag marks the number as checked and is saved at once; handle tests it
            // before starting another check.
            AppSettings.getInstance().setVisible( true );

            try
            {
                AppSettings.getInstance().save();
            }
            catch( PersistenceException peEx ) {}

            if( this.phoneAlert == null )
            {
                this.phoneAlert = new DialogManager();
                this.phoneAlert.showDialog( null, "Ok" );
                this.phoneAlert.setCallbackTarget( (EventHandler)this );
            }

            this.phoneAlert.showMessage("Telefonnummer geprüft");
            this.phoneAlert.displayText("Ihre Telefonnummer wurde erfolgreich überprüft und kann jetzt verwendet werden.", 1);

            try
            {
                InteractionManager.startInteraction( this.phoneAlert );
            }
            catch( AppException2 aEx2 ) {}
        }
    }

    public void onTimer( int id )
    {
        // Only the current check's timeout counts; the id is cleared, so a second call with the
        // same id does nothing.
        if( this.smsTimerId == id )
        {
            Defaults3.defaultStyle.onComplete();
            this.smsTimerId = 0;

            if( this.phoneAlert == null )
            {
                this.phoneAlert = new DialogManager();
                this.phoneAlert.showDialog( null, "Ok" );
                this.phoneAlert.setCallbackTarget( (EventHandler)this );
            }

            this.phoneAlert.showMessage("Prüfung fehlgeschlagen");
            this.phoneAlert.displayText("Die SMS, die Wayfinder zur Prüfung der Telefonnummer an sich selbst versendet hat, konnte nicht empfangen werden.\n\nBitte prüfen Sie die Telefonnummer unter Einstellungen > Systemeinstellungen.", 3);

            try { InteractionManager.startInteraction( this.phoneAlert ); }
            catch( AppException2 aEx ) {}
        }
    }

	/**
	 * Accessor used by the anonymous Runnable in switchTo.
	 */
	public static InteractionManager getInteractionManager(NavigationController navigationController)
	{
		return navigationController.interactionManager;
	}

	/**
	 * Sets suspended and returns the value given; used by the same Runnable when resume fails.
	 */
	public static boolean updateSuspended(NavigationController controller, boolean suspended)
	{
		controller.suspended = suspended;
		return suspended;
	}
}
