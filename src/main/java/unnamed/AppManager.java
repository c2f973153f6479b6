/*
 * Coordinates the navigation client: start() wires every screen and dialog from ServiceLocator to
 * this object and then launches a worker thread that runs run(). That thread loops every 100 ms
 * and advances the byte state machine in `state`, reacting to screen results, the flag bits that
 * onAction collects from the route source, and the errors and request handles reported by
 * routeController. Modal dialogs are opened by showAlert, showSearchError and showWaitDialog, and
 * the worker thread sleeps until handleEvent clears the matching "showing" flag. Callbacks share
 * state with the loop through volatile fields and three locks. stateLock covers state changes,
 * eventLock covers eventFlags and the pending segment and target, and modeLock covers the
 * backlight mode. start() must run before any callback, because it assigns the screens that
 * handleEvent compares against.
 */
package unnamed;

import java.util.Vector;

public class AppManager implements ScreenController, ActionListener, Runnable, Refreshable, IndexListener, TimerListener, EventHandler, ResultHandler {
  /**
   * Selects how a pick from the search result list is used. With 1 the list came from getRoutes
   * and the pick becomes the destination. With 0 it came from getOptions and the pick becomes the
   * start.
   */
  volatile private int listMode = 0;
  /**
   * Main state of the worker loop. The loop acts on 0, 2, 3, 5, 7, 9, 11, 12, 14, 16, 18 and 20.
   * The values 1, 4, 10, 13, 15 and 19 are idle states that only change when a screen callback or
   * an error path assigns a new state.
   */
  volatile private byte state;
  /**
   * Command queued by onScreenCommand: 1 reads status, 2 polls, 3 returns to the tab screens.
   * While the loop handles a command it holds the value 4, so handleEvent only refreshes the
   * navigation screen instead of queuing another command.
   */
  volatile private byte pendingCommand = 0;
  /**
   * Qualifies state 11. With 1 the newly confirmed route is attached, with 2 the current handle is
   * reselected and its mode cleared, and with 0 nothing extra happens. The loop resets it to 0
   * after each pass through state 11.
   */
  volatile private byte subState;
  private TextHandler messageDialog = null;
  /**
   * Set by showAlert and cleared by handleEvent when the dialog closes; loops poll it every 100 ms
   * to block until the user answers.
   */
  volatile private boolean messageShowing = false;
  private LeveledLogger menuDialog = null;
  volatile private boolean menuShowing = false;
  /**
   * Last answer from the GPS error menu. waitForGps maps 0 to a new connection attempt, 1 to
   * giving up, and any other value to a fresh status check.
   */
  volatile private int menuResult = 0;
  private TextHandler waitDialog = null;
  volatile private boolean waitDialogShowing = false;
  /**
   * Status of the last closed message dialog; every caller treats 1 as the abort choice and
   * anything else as retry.
   */
  volatile private int messageResult = 0;
  /**
   * Status with which the wait dialog closed; 1 means the user cancelled it, and the loop and
   * waitForGps reset it to 0 once handled.
   */
  volatile private int waitResult = 0;
  /**
   * Id of the 45-second timer started with a request's wait dialog; 0 when no such timer is
   * pending.
   */
  private int waitTimeoutId = 0;
  private Object modeLock = new Object();
  private Object stateLock = new Object();
  private Object eventLock = new Object();
  /**
   * Worker thread; run() returns at once on any other thread, so calling run() directly does
   * nothing.
   */
  private Thread thread = null;
  volatile private boolean stopped = false;
  /**
   * Bit set OR-ed together by onAction from the route source. The loop acts on 0x100, 1, 4 and 8
   * and simply clears 2, 0x10, 0x40 and 0x80. Changes happen only under eventLock.
   */
  volatile private int eventFlags = 0;
  private ChannelControl routeController = new UpdateScheduler();
  private AddressInputBase addressScreen = null;
  private ValueBindingBase searchResultScreen = null;
  private AddressConfirmationManager routePreviewScreen = null;
  private NaviDisplay navigationScreen = null;
  private RouteCanvas mapScreen = null;
  private RouteDisplay detailScreen = null;
  private CompassManager pointScreen = null;
  private BriefingManager browseScreen = null;
  private ManagerProxy connectionScreen = null;
  private CommunityManager commuteScreen = null;
  private SettingsManager settingsScreen = null;
  private RplManagerBase routePlanScreen = null;
  private Focusable tabScreen = null;
  private Focusable mainScreen = null;
  private SignalMonitor startupTimer = null;
  volatile private boolean routeActive;
  /**
   * Backlight choice from the settings; 0, 1 and 2 map to BacklightManager modes 4, 1 and 2, and
   * onAction only reapplies it when the setting changes.
   */
  volatile private byte volumeMode;
  /**
   * Values handed over from onAction under eventLock; -1 means none waiting, and the loop takes
   * each value once while handling event bit 1.
   */
  volatile private int pendingSegment = -1;
  volatile private int pendingTarget = -1;
  /**
   * Handle of the route requested in state 3; a pending segment or target equal to it resets the
   * route data or clears this field.
   */
  volatile private int currentSegment = -1;
  private WidgetBase gpsDevice = null;
  /**
   * Handshake with handleEvent: waitForGps sets the flag, opens the device and waits; the callback
   * writes gpsResult before clearing the flag.
   */
  volatile private boolean gpsOpening = false;
  volatile private int gpsResult = -1;
  private int routeHandle;
  private boolean uiVisible;
  /**
   * While true, setUiVisible does nothing, so error paths can keep the screens hidden until they
   * finish.
   */
  private boolean suppressDialogs;
  private TokenChecker gpsTracker = new TokenChecker();
  /**
   * Requests a fresh start of the next cycle: at the top of the loop it returns the state to 11
   * (route active) or 0, and code that sees it set after a GPS wait abandons the current step.
   */
  volatile private boolean skipCycle = false;
  volatile private boolean gpsFailed = false;
  /**
   * Makes the end-of-route handling for flags 5, 6 and 9 run only once until another flag value
   * resets it.
   */
  private boolean notifyPending;
  /**
   * Step handshake with onStepEnd and onStepBegin. pendingStep holds the step code that failed to
   * load, or -1. stepState 3 means a retry is running, 0 means the retried step began, and 1 and 2
   * are resting values.
   */
  volatile private int pendingStep;
  volatile private byte stepState;
  /**
   * Timer ids; 0 means not scheduled, so onTimer can tell the timers apart by id.
   */
  volatile private int autoStartTimer = 0;
  volatile private int refreshTimer = 0;
  volatile private int gcTimer = 0;
  /**
   * Chooses which screen slot is shown: tabScreen when true, mainScreen when false.
   */
  volatile private boolean tabMode = true;
  private RouteBriefing routePath = null;
  /**
   * Last tracking count and duration sent to the preferences, so that onAction forwards only
   * changed values.
   */
  volatile private int lastX = 0;
  volatile private int lastY = 0;
  /**
   * Points sent with the last tracking upload; onEvent writes them back if the upload reports
   * failure.
   */
  private Vector savedPoints = null;
  volatile private boolean trafficFailed = false;
  /**
   * True from the start of a GpsPositionEmitter until that emitter reports "stop", so state 12
   * starts only one at a time.
   */
  volatile private boolean routeRequested = false;

  public void start() {
    // Fresh session: the state machine starts at 0 with no active route before any screen is
    // wired.
    SessionState.getInstance().clearAll();
    synchronized(stateLock) { state = 0; }

    subState = 0;
    routeActive = false;

    ServiceLocator locator = ServiceLocator.getInstance();

    // Each screen and dialog reports back through handleEvent, so each one gets this object as its
    // callback target before the thread starts.
    addressScreen = locator.getAddressInput();
    addressScreen.setCallbackTarget(this);
    searchResultScreen = locator.getValueBinding();
    searchResultScreen.setCallbackTarget(this);
    routePreviewScreen = locator.getAddressConfirmationManager();
    routePreviewScreen.setCallbackTarget(this);

    messageDialog = locator.getTextHandler();
    messageDialog.setCallbackTarget(this);
    menuDialog = locator.getLogger();
    menuDialog.setCallbackTarget(this);
    // Builds the three entries of the GPS error menu that showSearchError later fills with text.
    menuDialog.logAndRecord("Abbruch", 1);
    menuDialog.logDefault("Wiederh.");
    menuDialog.logWithLevel("Suche", 0);
    waitDialog = locator.getAltService();
    waitDialog.setCallbackTarget(this);

    navigationScreen = locator.getNaviDisplay();
    navigationScreen.setCallbackTarget(this);
    {
      RouteSource routeData = GlobalState.getEngine();

      navigationScreen.setRouteInfo(routeData);
    }

    mapScreen = locator.getRouteCanvas();
    mapScreen.setCallbackTarget(this);
    browseScreen = locator.getBriefingManager();
    browseScreen.setCallbackTarget(this);
    pointScreen = locator.getCompassManager();
    pointScreen.setCallbackTarget(this);
    connectionScreen = locator.getManagerProxy();
    connectionScreen.setCallbackTarget(this);
    gpsDevice = locator.getWidgetBase();
    gpsDevice.setCallbackTarget(this);
    commuteScreen = locator.getCommunityManager();
    commuteScreen.setCallbackTarget(this);
    settingsScreen = locator.getSettingsManager();
    settingsScreen.setCallbackTarget(this);
    routePlanScreen = locator.getRplManager();
    routePlanScreen.setCallbackTarget(this);
    // No step is pending (-1) and the step state rests at 1, so the loop's step-failure branch
    // stays idle until onStepEnd reports a code.
    pendingStep = -1;
    stepState = 1;

    routeController.bindListener(this);

    synchronized(modeLock) {
      AppSettings settings = AppSettings.getInstance();

      volumeMode = settings.getMode();
    }
    // Same mapping as in onAction: setting 1 gives backlight mode 1, setting 0 gives 4, and any
    // other value gives 2.
    if(volumeMode == 1)
      BacklightManager.getInstance().setMode(1);
    else if(volumeMode == 0)
      BacklightManager.getInstance().setMode(4);
    else
      BacklightManager.getInstance().setMode(2);

    // Without the audio listener the application cannot run. The alert is shown and this method
    // waits until it closes, then hands over to ExecutionFramework.startThread and returns without
    // starting the worker loop.
    if(GlobalState.getListener() == null) {
      showAlert("Fehler!", "Keine Audiodateien gefunden!\nBitte überprüfen Sie Ihre Installation.\nAbbruch beendet das Programm.", 3, false);
      while(stopped == false && messageShowing != false) {
        try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
      }
      ExecutionFramework.getInstance().startThread();
      return;
    }

    GlobalState.getListener().setActive(false);
    GlobalState.getCache().onStateChanged(true);
    // Lets ExpiryWatcher check the GPS tracker with a 10-second period; the loop starts the
    // watcher whenever GPS is neither connected nor failed.
    ExpiryWatcher.configure(gpsTracker, 10 * 1000L);

    startupTimer = new SignalMonitor();

    // uiVisible is forced to true first, so the following setUiVisible(false) really takes the
    // hide branch and puts the application into tab mode.
    uiVisible = true;
    suppressDialogs = false;
    setUiVisible(false);

    // The stop flag is cleared before start so that the first loop test in run() sees false.
    thread = new Thread(this);
    stopped = false;
    thread.start();
  }

  /**
   * Runs only when BacklightDownloadTask reports the backlight disabled. The dialog result decides
   * the next step: 1 opens the download address and hands over to the framework thread. 2 stores
   * backlight mode 0 and disables the setting, so that run() skips this check from then on. An
   * exception leaves the result at 0, which does nothing.
   */
  private void checkDaemonUpdate() {
    boolean newDaemon = BacklightDownloadTask.isBacklightDisabled();

    if(newDaemon == true) {
      DialogResultWaiter waiter = new DialogResultWaiter();
      BacklightDownloadTask task = ServiceLocator.getInstance().getBacklightDownloadTask();
      int result = 0;

      try {
        result = waiter.runAndWait(task, false);
      }
      catch(AppException2 excpt) {
      }
      if(result == 1) {
        ExecutionFramework framework = ExecutionFramework.getInstance();

        framework.handleText("http://updates.example/download/navigate/daemon/NGOsBridge.sis");
        framework.startThread();
      }
      else if(result == 2) {
        AppSettings settings = AppSettings.getInstance();

        settings.setMode((byte)0);
        settings.setEnabled(false);
        settings.saveQuietly();
      }
    }
  }

  /**
   * Reverses cancel(): the listener becomes active and the cache is told the state ended; cancel()
   * restores the running setup used by start().
   */
  public void close() {
    GlobalState.getListener().setActive(true);
    GlobalState.getCache().onStateChanged(false);
  }

  public void cancel() {
    GlobalState.getListener().setActive(false);
    GlobalState.getCache().onStateChanged(true);
  }

  public void run() {
    if(Thread.currentThread() != thread)
      return;
    try {
      ExecutionFramework.getInstance().addTask(this);

      // The store and serializer persist the current saved location at key 3; the end-of-route and
      // abort paths clear that key again.
      ByteValueStore store = ThemeRegistry.getInstanceA();
      AddressSerializer serializer = new AddressSerializer();

      if(AppSettings.getInstance().isEnabled() == true)
        checkDaemonUpdate();

      RouteSource routeData = GlobalState.getEngine();
      // requestHandle is the request whose wait dialog is shown, requestCancelled marks that the
      // user cancelled it during this cycle, taskHandle is a running poll task, and ignoreTime
      // times the idle period.
      int requestHandle = -1;
      boolean requestCancelled = false;
      int taskHandle = -1;
      long ignoreTime = 0;

      while(stopped == false) {
        try {
          // After an abort the loop goes back to its base: the route view (state 11, no
          // sub-action) if a route is active, otherwise the main menu state 0.
          if(skipCycle == true) {
            synchronized(stateLock) {
              skipCycle = false;
              suppressDialogs = false;
              if(routeActive == true) {
                state = (byte)11;
                subState = (byte)0;
              }
              else
                state = (byte)0;
            }
          }

          // Garbage collection runs through a 90-second timer; onTimer zeroes the id after running
          // it, so this line schedules the next one.
          if(gcTimer == 0)
            gcTimer = TimerService.schedule(90 * 1000L, this, "Garbage Collection");
          // The watcher is marked running before it is posted, so the next cycle does not post it
          // a second time while it is still queued.
          if(gpsTracker.isConnected() == false && gpsTracker.isFailed() == false && ExpiryWatcher.getInstance().isRunning() == false && ExpiryWatcher.getInstance().isRecent() == false) {

            ExpiryWatcher.getInstance().setRunning(true);
            WorkerThread.post(ExpiryWatcher.getInstance());
          }

          // The refresh timer is only needed while route flags are 0 or 2; any other value cancels
          // it.
          if(refreshTimer != 0 && routeData.getFlags() != 2 && routeData.getFlags() != 0) {
            TimerService.cancel(refreshTimer);
            refreshTimer = 0;
          }

          // The user cancelled the wait dialog of the running request.
          if(waitResult == 1) {
            routeController.clearMode(requestHandle);
            requestCancelled = true;
            waitResult = 0;
          }
          // A retry ends as failed when the user cancelled the request that carries the retried
          // step.
          if(stepState == 3 && requestHandle == pendingStep && requestCancelled == true)
            stepState = 2;
          // A step reported by onStepEnd failed to load. The route data is reset and the screens
          // stay hidden, and the user chooses between abort (result 1) and retry. Abort drops the
          // route, clears the stored location, and returns to the menu. Retry asks the controller
          // to resend the step (setCount) and waits in stepState 3.
          if(stepState != 3) {
            if(pendingStep != -1) {
              routeData.reset();
              synchronized(stateLock) {
                state = (byte)13;
                setUiVisible(false);
                suppressDialogs = true;
              }
              showAlert("Fehler", "Ihre Route konnte nicht vollständig geladen werden.\n\n<Wdh.>: Erneuter Versuch\n<Abbruch>: Zurück zum Hauptmenü", 3, true);
              while(messageShowing != false) {
                try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
              }
              if(messageResult == 1) {
                routeActive = false;
                routeController.setLimit(pendingStep);
                routeController.disableChannel();
                store.clearValue(3);
                synchronized(stateLock) {
                  state = (byte)0;
                  suppressDialogs = false;
                }
                stepState = 1;
                pendingStep = -1;
                routeController.pauseChannel();
              }
              else {
                routeController.setCount(pendingStep);
                stepState = 3;
              }
            }
            else if(stepState == 0) {
              routeData.refresh();
              synchronized(stateLock) {
                subState = (byte)0;
                state = (byte)12;
                suppressDialogs = false;
              }
              stepState = 1;
              setUiVisible(true);
            }
          }

          // Only the route states 11 and 12 keep the navigation screens visible.
          if(state != (byte)12 && state != (byte)11)
            setUiVisible(false);

          switch(state) {
          // Shows the current tab screen and parks in state 1 until a screen callback sets a new
          // state.
          case 0:
            synchronized(stateLock) {
              switchScreen(null);
              state = 1;
            }

            break;

          // State 2 sends a full route request (mode 0) and makes it the priority request, so its
          // errors are shown. State 3 sends mode 2 and records the handle in currentSegment. Both
          // then wait in state 7.
          case 2:
          case 3:
            ExecutionFramework.getInstance().resetTimeout();

            // Blocks until GPS gives a position when no start address is set; a failed wait sets
            // skipCycle and the request is not sent.
            waitForGps(true);
            if(skipCycle == true)
              continue;
            synchronized(stateLock) {
              int mode = (state == 3 ? 2 : 0);

              routeHandle = routeController.transfer(mode, SessionState.getInstance().getPrimary(), SessionState.getInstance().getSecondary(), true);
              if(mode == 0)
                routeController.setPriority(routeHandle);
              if(state == 3)
                currentSegment = routeHandle;
              state = 7;
            }

            break;

          // Entered after a pick from the search result list; the request is resent in mode 4 with
          // the updated start or destination.
          case 5:
            waitForGps(true);
            if(skipCycle == true)
              continue;
            synchronized(stateLock) {
              routeHandle = routeController.transfer(4, SessionState.getInstance().getPrimary(), SessionState.getInstance().getSecondary(), true);
              routeController.setPriority(routeHandle);
              state = 7;
            }

            break;

          // Polled every cycle. A cancelled request returns to the menu, or to the active route
          // with subState 2. Otherwise the state moves to 9 once a label exists, or once the
          // request is no longer active and a route item exists.
          case 7:
            synchronized(stateLock) {
              if(requestCancelled == true) {
                state = 0;
                if(routeActive == true)
                  subState = (byte)2;
              }
              else {
                routePath = routeData.getItem(routeHandle);
                String label = routeData.getLabel(routeHandle);

                if(routeController.isActive(routeHandle) == false && routePath != null || label != null)
                  state = 9;
              }
            }

            break;

          // The route preview needs the destination from the route data. If it is still missing,
          // the state stays 9 and the next cycle tries again. The start comes from the route only
          // when the session has a start. Otherwise the session is seeded from the first router
          // header.
          case 9:
            {
              MapLocation location1 = null;

              if(SessionState.getInstance().isPrimaryNull() == true)
                location1 = null;
              else
                location1 = routeData.getRouteAt(routeHandle);

              MapLocation location2 = routeData.getRoute(routeHandle);

              if(location1 == null) {
                MessageHeader[] headers = GlobalState.getRouter().getSprites();

                if(headers != null && headers.length > 0)
                  SessionState.getInstance().loadFrom(headers[0]);
              }
              if(location2 != null) {
                if(waitDialogShowing != false) {
                  waitDialog.stop();
                  waitDialogShowing = false;
                  waitResult = 0;
                }
                synchronized(stateLock) {
                  if(location1 != null && location1.isSameLocation(SessionState.getInstance().getPrimary()) != true)
                    SessionState.getInstance().setPrimary(location1);
                  if(location2.isSameLocation(SessionState.getInstance().getSecondary()) != true)
                    SessionState.getInstance().setSecondary(location2);

                  // The preview gets the last TypedValue line of the route briefing. A 60-second
                  // timer confirms the preview by itself if the user does not answer (see
                  // onTimer).
                  routePreviewScreen.confirm(location1, SessionState.getInstance().getSecondary(), routeData.getPos(), routeData.getSpan(), findLastMatch(routePath));
                  state = 10;
                  routePreviewScreen.resume();
                  autoStartTimer = TimerService.schedule(60 * 1000L, this, "UI Auto Start");
                }
                TonePlayer.playPattern(0);
              }
              break;
            }

          // Runs once per entry. subState 1 attaches the confirmed route, and flag records whether
          // that worked. subState 2 reselects the current handle. The state then moves to the
          // visible route view 12, or waits for GPS first when neither a selection nor a start
          // address exists.
          case 11:
            {
              boolean flag = false;

              switch(subState) {
              case 1:
                SessionState.getInstance().cancel();
                navigationScreen.deactivate();
                navigationScreen.setMode(routeHandle);
                if(detailScreen != null) {
                  detailScreen.clearView();
                  detailScreen.setMode(routeHandle);
                }
                // The map screen is reset if one exists; otherwise the detail screen is reset in
                // its place.
                if(mapScreen != null)
                  mapScreen.reset();
                else
                  detailScreen.reset();

                routeData.setGain(routeHandle);
                try {
                  routeController.attach(routeHandle, SessionState.getInstance().getSaved());
                  flag = true;
                }
                catch(DataException excpt) {
                }

                break;

              case 2:
                routeData.selectItem(routeHandle);
                routeController.clearMode(routeHandle);

                break;
              }
              subState = (byte)0;
              if(routeData.isSelected(-1) != false || SessionState.getInstance().isPrimaryNull() != true) {
                synchronized(stateLock) {
                  setUiVisible(true);
                  state = (byte)12;
                  routeActive = true;
                  notifyPending = false;

                  routeController.enableChannel();
                }
              }
              else {
                waitForGps(false);
                if(skipCycle == true)
                  continue;
              }
              // After a successful attach the saved location is persisted under key 3 and, if it
              // has a name, moved to the front of the recent-destination list.
              if(flag == true) {
                try {
                  store.setObject(3, new MapLocation[] { SessionState.getInstance().getSaved() }, serializer);
                }
                catch(PersistenceException excpt) {
                }
                if(SessionState.getInstance().getSaved() != null && hasName(SessionState.getInstance().getSaved()) != false) {
                  MapLocation bookmarks[] = null;
                  RouteStore routeStore = RouteStore.getInstance();

                  bookmarks = routeStore.getRoutes();
                  // Builds a most-recent-first list of at most 10 entries, with the saved location
                  // first and duplicates (same name ignoring case, or same location) left out.
                  // Example: with 12 stored routes where entry 2 matches, the result is saved,
                  // then entries 0, 1 and 3 to 9.
                  if(bookmarks.length != 0) {
                    Vector list = new Vector(11, 10);

                    list.addElement(SessionState.getInstance().getSaved().copy());
                    for(int ii = 0; (ii < bookmarks.length); ii++) {
                      if(isSameLocation(bookmarks[ii], SessionState.getInstance().getSaved()) != true) {
                        list.addElement(bookmarks[ii]);
                        if(list.size() >= 10)
                          break;
                      }
                    }
                    bookmarks = new MapLocation[list.size()];
                    list.copyInto(bookmarks);
                  }
                  else
                    bookmarks = new MapLocation[] { SessionState.getInstance().getSaved().copy() };

                  routeStore.setRoutes(bookmarks);
                }
              }

              break;
            }

          case 12:
            {
              // In the route view with a start address still set, the loop checks
              // gpsTracker.isFailed(). When it reports true, the fixed start is dropped so routing
              // continues from the current position. Otherwise one GpsPositionEmitter is started
              // for the start address and gpsFailed is set, which skips the GPS-lost check below.
              if(SessionState.getInstance().isPrimaryNull() != true && tabMode == false) {
                if(gpsTracker.isFailed() != false) {
                  routeController.resumeChannel();
                  SessionState.getInstance().setPrimary(null);
                }
                else {
                  if(routeRequested == false) {
                    new GpsPositionEmitter(SessionState.getInstance().getPrimary()).setListener(this);
                    routeRequested = true;
                  }
                  gpsFailed = true;
                }
              }
              boolean gpsFlag = false;

              // The GPS-lost check runs only when neither gpsFailed nor an emitter is pending. If
              // the tracker then reports isFailed() false, the user is told the GPS link broke,
              // the route is aborted, and the cycle restarts from the menu.
              if(gpsFailed == false && routeRequested == false) {
                if(gpsTracker.isFailed() == false) {
                  gpsFlag = true;
                  setUiVisible(false);
                  suppressDialogs = true;
                  if(InteractionManager.isActive(messageDialog) != false)
                    messageDialog.stop();
                  messageDialog.showMessage("Fehler!");
                  messageDialog.displayText("Die GPS-Verbindung wurde unterbrochen und konnte nicht wieder hergestellt werden.\nFür erneuten Versuch bitte „Route fortsetzen“ auswählen.", 3);
                  messageDialog.showDialog(null, "Ok");
                  messageShowing = true;
                  InteractionManager.startInteraction(messageDialog);
                  TonePlayer.playPatternAndWait(1);
                  gpsTracker.reset();
                }
                while(gpsFlag != false && messageShowing != false) {
                  try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
                }
                if(gpsFlag != false) {
                  routeData.abort();
                  routeActive = false;
                  routeController.disableChannel();
                  skipCycle = true;
                  continue;
                }
                suppressDialogs = false;
              }
              setUiVisible(true);

              break;
            }

          // skipCycle is cleared here, so the compass screen opens (state 15) even when the GPS
          // wait gave up.
          case 14:
            waitForGps(true);
            skipCycle = false;
            synchronized(stateLock) {
              state = (byte)15;
              pointScreen.resume();
            }

            break;

          // Starts tracking after GPS is ready: this object listens to the preferences, the
          // current count and duration are pushed and remembered in lastX and lastY, and the state
          // returns to the menu.
          case 16:
            waitForGps(true);
            if(skipCycle == true)
              continue;
            ServiceRegistry.handler.showToast("Tracking aktiviert", 2 * 1000L);
            synchronized(stateLock) {
              GlobalState.getPrefs().addListener(this);
              lastX = AppSettings.getInstance().getCount();
              lastY = AppSettings.getInstance().getDuration();
              GlobalState.getPrefs().setCount(lastX);
              GlobalState.getPrefs().setDuration(lastY);
              GlobalState.getPrefs().begin();
              state = 0;
            }

            break;

          // Shows the connection screen and waits in state 19 for its callback.
          case 18:
            synchronized(stateLock) {
              state = 19;
              connectionScreen.resume();
            }

            break;

          case 20:
            GlobalState.getPrefs().stop();
            state = 0;

            break;
          }

          // The command is copied before pendingCommand is set to 4, so callbacks that arrive
          // while it is handled see a busy value; commands 1 and 2 only act during an active route
          // when gpsTracker.isFailed() is true.
          if(pendingCommand != (byte)0) {
            byte command = pendingCommand;

            pendingCommand = (byte)4;
            switch(command) {
            case 1:
              if(routeActive == false || gpsTracker.isFailed() == false)
                break;
              try {
                routeHandle = routeController.readStatus();
              }
              catch(DataException excpt) {
              }
              break;

            case 2:
              if(routeActive == false || gpsTracker.isFailed() == false)
                break;
              try {
                routeHandle = taskHandle = routeController.poll(true);
              }
              catch(DataException excpt) {
              }
              break;

            case 3:
              synchronized(stateLock) {
                state = 0;
                tabScreen = null;
                tabMode = true;
                GlobalState.getListener().setActive(true);
              }

              break;
            }
            pendingCommand = (byte)0;
          }

          // When the polled task has finished, the navigation and detail views are reactivated and
          // the route data is closed.
          if(taskHandle != -1 && routeController.isActive(taskHandle) == false) {
            taskHandle = -1;
            navigationScreen.activate();
            if(detailScreen != null)
              detailScreen.updateView();
            routeData.close();
          }

          // Error report from the route source; getAltitude picks the category. Dialogs for
          // categories 1 and 4, and for the default case of category 2, appear only when the
          // controller's priority request is the current routeHandle.
          if((eventFlags & 0x100) != 0) {
            clearEventFlags(0x100);
            switch(routeData.getAltitude()) {
            case 1:
              {
                int quality = routeData.getQuality();

                if(routeController.getPriority() == routeHandle) {
                  int defect = quality;

                  // Codes outside 1..length-1 of messageCodes use entry 0, while the caption
                  // still shows the raw value. Example: with 5 entries, quality 7 shows text 0
                  // under "Fehler! 7".
                  if(quality < 1 || quality > ServiceErrorMessages.messageCodes.length - 1)
                    defect = 0;
                  showAlert("Fehler! " + quality, ServiceErrorMessages.messages[ServiceErrorMessages.messageCodes[defect]] + "\n" + "Hotline-Nummer siehe „Info über“-Screen", 3, true);
                  while(messageShowing != false) {
                    try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
                  }
                  // Abort returns to the base state and clears the request; retry resends it
                  // through readValue, which returns the new handle, and a DataException shows the
                  // general route error instead.
                  if(messageResult == 1) {
                    synchronized(stateLock) {
                      state = (byte)(routeActive != false ? 11 : 0);
                      subState = (byte)(routeActive != false ? 2 : 0);
                      routeController.clearMode(routeHandle);
                    }
                  }
                  else {
                    try {
                      routeHandle = routeController.readValue(routeHandle);
                    }
                    catch(DataException excpt) {
                      showRouteError();
                      continue;
                    }
                  }
                }
                break;
              }

            // getIndex distinguishes the kind of failure: missing vehicle position, an ambiguous
            // destination or start (a selection list is shown), an unknown destination or start, a
            // route that cannot be calculated, a code that only clears mode -99, or, in the
            // default case, an unavailable service.
            case 2:
              switch(routeData.getIndex()) {
              case Integer.MIN_VALUE:
                {
                  showAlert("Fehler!", "Positionsbestimmung Ihres Fahrzeugs nicht möglich.\n(Evtl. befinden Sie sich abseits des digitalisierten Straßennetzes - ggf. Standort verändern oder Startadresse explizit angeben und Anfrage anschließend wiederholen.)", 3, true);
                  while(messageShowing != false) {
                    try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
                  }
                  // Result 1 restores the previous session and returns to the base state;
                  // otherwise the request is retried once GPS is ready.
                  if(messageResult == 1) {
                    synchronized(stateLock) {
                      SessionState.getInstance().restore();
                      state = (byte)(routeActive != false ? 11 : 0);
                      subState = (byte)(routeActive != false ? 2 : 0);
                      routeController.clearMode(routeHandle);
                      skipCycle = true;
                    }
                    continue;
                  }
                  waitForGps(true);
                  if(skipCycle == true)
                    continue;
                  try {
                    routeHandle = routeController.readValue(routeHandle);
                  }
                  catch(DataException excpt) {
                    showRouteError();
                    continue;
                  }
                  break;
                }

              case 64:
                routeController.clearMode(-99);

                break;

              case 4194304:
                {
                  showAlert("Fehler!", "Routenberechnung nicht möglich.", 3, true);
                  while(messageShowing != false) {
                    try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
                  }
                  // The request's mode is cleared before the answer is checked, so both abort and
                  // retry start from a cleared handle.
                  routeController.clearMode(routeHandle);
                  if(messageResult == 1) {
                    synchronized(stateLock) {
                      SessionState.getInstance().restore();
                      state = (byte)(routeActive != false ? 11 : 0);
                      subState = (byte)(routeActive != false ? 2 : 0);
                      skipCycle = true;
                    }
                    continue;
                  }
                  waitForGps(true);
                  if(skipCycle == true)
                    continue;
                  try {
                    routeHandle = routeController.readValue(routeHandle);
                  }
                  catch(DataException excpt) {
                    showRouteError();
                    continue;
                  }
                  break;
                }

              // Lets the user choose among the destinations the service found. This is skipped in
              // states 1 and 4, so an open list or the tab screen is not replaced. listMode 1
              // makes the pick become the destination in handleEvent.
              case 8388608:
                {
                  if(waitDialogShowing != false) {
                    waitDialog.stop();
                    waitDialogShowing = false;
                    waitResult = 0;
                  }
                  synchronized(stateLock) {
                    if(state != 1 && state != 4) {
                      MapLocation locations[] = routeData.getRoutes();
                      String title = "Auswahlliste";

                      if(isSearchable(locations) != false)
                        title = "Suchegebiet auswählen";
                      searchResultScreen.setTitle(title);
                      searchResultScreen.setItems(locations, false, false);
                      listMode = 1;
                      searchResultScreen.resume();
                      state = 4;

                      routeController.clearMode(routeHandle);
                    }
                  }
                  break;
                }

              // Same as the destination list but for start candidates from getOptions; listMode 0
              // makes the pick the start address.
              case 16777216:
                {
                  if(waitDialogShowing != false) {
                    waitDialog.stop();
                    waitDialogShowing = false;
                    waitResult = 0;
                  }
                  synchronized(stateLock) {
                    if(state != 1 && state != 4) {
                      MapLocation locations[] = routeData.getOptions();
                      String title = "Auswahlliste";

                      if(isSearchable(locations) != false)
                        title = "Suchegebiet auswählen";
                      searchResultScreen.setTitle(title);
                      searchResultScreen.setItems(locations, false, false);
                      listMode = 0;
                      searchResultScreen.resume();
                      state = 4;

                      routeController.clearMode(routeHandle);
                    }
                  }
                  break;
                }

              // The unknown destination is removed from the session before the alert, so the next
              // request cannot reuse it.
              case 33554432:
                {
                  SessionState.getInstance().setSecondary(null);
                  showAlert("Fehler!", "Zieladresse unbekannt.\n\nIhre Eingabe konnte keiner Zieladresse zugeordnet werden. Bitte überprüfen Sie Ihre Eingaben.", 3, false);
                  while(messageShowing != false) {
                    try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
                  }
                  synchronized(stateLock) {
                    state = (byte)(routeActive != false ? 11 : 0);
                    subState = (byte)(routeActive != false ? 2 : 0);
                    routeController.clearMode(routeHandle);
                    skipCycle = true;
                  }
                  continue;
                }

              // resumeChannel and a null start make the next request use the GPS position instead
              // of the rejected start address.
              case 67108864:
                {
                  routeController.resumeChannel();
                  SessionState.getInstance().setPrimary(null);
                  showAlert("Fehler!", "Startadresse unbekannt.\n\nIhre Eingabe konnte keiner Startadresse zugeordnet werden. Bitte überprüfen Sie Ihre Eingaben.", 3, false);
                  while(messageShowing != false) {
                    try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
                  }
                  synchronized(stateLock) {
                    state = (byte)(routeActive != false ? 11 : 0);
                    subState = (byte)(routeActive != false ? 2 : 0);
                    routeController.clearMode(routeHandle);
                    skipCycle = true;
                  }
                  continue;
                }

              default:
                if(routeController.getPriority() == routeHandle) {
                  showAlert("Fehler!", "Der Service ist zur Zeit nicht verfügbar.\nHotline-Nummer siehe „Info über“-Screen.", 3, false);
                  while(messageShowing != false) {
                    try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
                  }
                  synchronized(stateLock) {
                    SessionState.getInstance().restore();
                    state = (byte)(routeActive != false ? 11 : 0);
                    subState = (byte)(routeActive != false ? 2 : 0);
                    routeController.clearMode(routeHandle);
                    skipCycle = true;
                  }
                  continue;
                }

                break;
              }

              break;

            // The highest bit of the gain value is split off and the remaining 31 bits form the
            // error number shown. Example: 0x80000005 gives opaqueFlag true and error number 5.
            case 4:
              {
                int gain = routeData.getGain();
                boolean opaqueFlag = (gain & 0x80000000) != 0;
                int errorCode = gain & 0x7fffffff;

                if(routeController.getPriority() == routeHandle) {
                  showAlert("Fehler!", "Eine Nachricht der Zentrale\nkonnte nicht verarbeitet werden.\nFehlernummer: " + errorCode, 3, true);
                  while(messageShowing != false) {
                    try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
                  }
                  if(messageResult == 1) {
                    synchronized(stateLock) {
                      routeController.clearMode(routeHandle);
                      state = (byte)(routeActive != false ? 11 : 0);
                      subState = (byte)(routeActive != false ? 2 : 0);
                    }
                  }
                  else {
                    try {
                      routeHandle = routeController.readValue(routeHandle);
                    }
                    catch(DataException excpt) {
                      showRouteError();
                      continue;
                    }
                  }
                }

                break;
              }
            }
          }

          if((eventFlags & 1) != 0) {
            clearEventFlags(1);
            // Event 2 cancels the refresh timer. With the update mode not 0 it only closes the
            // data and reactivates the views; otherwise it waits for GPS and starts a poll task.
            // Event 4 clears a running poll task, and event 6 passes the group to the controller.
            switch(routeData.getEvent()) {
            case 2:
              if(refreshTimer != 0) {
                TimerService.cancel(refreshTimer);
                refreshTimer = 0;
              }
              if(AppSettings.getInstance().getUpdateMode() != 0) {
                routeData.close();
                navigationScreen.activate();
                if(detailScreen != null)
                  detailScreen.updateView();

                break;
              }
              waitForGps(false);
              if(skipCycle == true)
                continue;
              try {
                taskHandle = routeController.poll(false);
              }
              catch(DataException excpt) {
              }

              break;

            case 4:
              if(taskHandle != -1) {
                routeController.clearMode(taskHandle);
                taskHandle = -1;
              }

              break;

            case 6:
              routeController.setState(routeData.getGroup());

              break;
            }

            // Each value is read and reset inside one synchronized block, so a value onAction
            // stores at the same moment is either taken now or kept for the next cycle, never
            // lost.
            int pending;
            synchronized(eventLock) {
              pending = pendingSegment;
              pendingSegment = -1;
            }
            if(pending != -1) {
              if(pending == currentSegment)
                routeData.reset();
              routeController.setMode(pending);
            }

            synchronized(eventLock) {
              pending = pendingTarget;
              pendingTarget = -1;
            }
            if(pending != -1) {
              if(pending == currentSegment)
                currentSegment = -1;
              routeController.clearMode(pending);
            }
          }

          if((eventFlags & 2) != 0) {
            clearEventFlags(2);
          }

          if((eventFlags & 4) != 0) {
            clearEventFlags(4);
            int offset = routeData.getOffset();

            // The route path is refreshed from the new offset only when bits 1 and 2 (mask 6) of
            // getEnd are both clear.
            if((routeData.getEnd() & 6) == 0)
              routePath = routeData.getItem(offset);
          }

          if((eventFlags & 0x80) != 0) {
            clearEventFlags(0x80);
          }

          if((eventFlags & 8) != 0) {
            int flags;

            clearEventFlags(8);
            flags = routeData.getFlags();
            if(routeActive != false) {
              // Flags 5 and 6 end the route and fall through to 9, which clears the stored
              // location and pauses the channel once per run; any other flag resets notifyPending
              // so a later end is handled again.
              switch(flags) {
              case 5:
              case 6:
                routeActive = false;
              case 9:
                if(notifyPending == false) {
                  store.clearValue(3);
                  routeController.pauseChannel();
                  notifyPending = true;
                }
                break;

              default:
                notifyPending = false;
                break;
              }
            }
          }

          if((eventFlags & 0x10) != 0) {
            clearEventFlags(0x10);
          }

          if((eventFlags & 0x40) != 0) {
            clearEventFlags(0x40);
          }

          // A limit other than -1 means the controller saw a communication problem. States 2 to 4
          // allow abort or retry. On retry, readValue gives a new handle, and taskHandle follows
          // it when it pointed at the same request. States 5 and 7 only explain a settings or
          // network problem and restart the cycle.
          int limit = routeController.getLimit();
          if(requestCancelled == false && limit != -1) {
            switch(routeController.getState()) {
            case 2:
            case 3:
            case 4:
              showAlert("Fehler!", "Kommunikation mit der Zentrale gestört. (" + routeController.getCount() + ")", 3, true);
              while(messageShowing != false) {
                try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
              }
              if(messageResult == 1) {
                synchronized(stateLock) {
                  routeController.clearMode(limit);
                  // Aborting from the route view goes back to state 11 with subState 2, so the
                  // active route is reselected; any other state goes to the menu.
                  if(state == 12) {
                    state = 11;
                    subState = 2;
                  }
                  else {
                    state = 0;
                    subState = 0;
                  }
                }
                skipCycle = true;
                continue;
              }
              try {
                routeHandle = routeController.readValue(limit);
                if(taskHandle == limit)
                  taskHandle = routeHandle;
              }
              catch(DataException excpt) {
                showRouteError();
                continue;
              }

              break;

            case 5:
              showAlert("Fehler!", "HTTP-Verbindung nicht erlaubt.\nBitte zuerst die Einstellungen ändern.", 3, false);
              while(messageShowing != false) {
                try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
              }
              skipCycle = true;
              continue;

            case 7:
              showAlert("Fehler!", "Netzverbindung nicht verfügbar. Möglicherweise ist Mobilfunk deaktiviert.\nBitte aktivieren Sie die Mobilfunkverbindung und versuchen Sie es erneut.", 3, false);
              while(messageShowing != false) {
                try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
              }
              skipCycle = true;
              continue;
            }
          }

          // showWaitDialog returns false while a wait dialog is already open, so a new request
          // handle and its 45-second timeout are only taken when the dialog was newly shown.
          int newRoute = routeController.getIndex();
          if(newRoute != -1) {
            if(showWaitDialog("Zielanfrage", "Sende Anfrage an Zentrale") != false) {
              requestHandle = newRoute;
              waitTimeoutId = TimerService.schedule(45 * 1000L, this, "Wait screen timeout");
            }
          }
          else if(waitDialogShowing != false) {
            // With no new request, an open wait dialog is closed once the request it belongs to is
            // no longer active.
            if(routeController.isActive(requestHandle) == false) {
              waitDialog.stop();
            }
            waitResult = 0;
          }

          // requestCancelled only lives for one cycle; states 7 and the step check must see it in
          // the same cycle the wait dialog was cancelled.
          requestCancelled = false;
          routeController.reset();

          // After 8 s in which getIdleTimeout() keeps returning 1, the UI is hidden and shown
          // again in the order that ends on the base screen. ignoreTime then becomes
          // Long.MAX_VALUE, so the difference stays negative and this runs once until the idle
          // value changes. Example: first seen at 1000 ms, it fires on the first cycle after 9000
          // ms.
          if(ExecutionFramework.getInstance().getIdleTimeout() == 1) {
            if(ignoreTime == 0)
              ignoreTime = System.currentTimeMillis();
            else if(System.currentTimeMillis() - ignoreTime > 8L * 1000L) {
              synchronized(stateLock) {
                if(routeActive != false) {
                  subState = (byte)0;
                  state = (byte)11;
                  suppressDialogs = false;
                  setUiVisible(false);
                  setUiVisible(true);
                }
                else {
                  subState = (byte)0;
                  state = (byte)0;
                  setUiVisible(true);
                  setUiVisible(false);
                }
                ignoreTime = Long.MAX_VALUE;
              }
            }
          }
          else
            ignoreTime = 0;

          // Set by handleEvent when the connection screen reports status 2; the alert is shown
          // from this thread and the loop returns to the route or menu.
          if(trafficFailed != false) {
            setUiVisible(false);
            showAlert("Fehler", "Es konnten keine Verkehrsinformationen geladen werden.\nVersuchen Sie es zu einem späteren Zeitpunkt erneut.", 3, false);
            while(messageShowing != false) {
              try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
            }
            trafficFailed = false;
            state = (byte)(routeActive != false ? 11 : 0);
          }
        }
        catch(Exception excpt) {
          // A failure in one cycle is logged and the loop carries on; the finally block still
          // sleeps 100 ms, including after continue.
          LoggerHolder.logger.log("AppManager: caught Exception in main loop: " + excpt);
          ExecutionFramework.recordThrowable(excpt);
          excpt.printStackTrace();
        }
        finally {
          try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
        }
      }
      ExecutionFramework.getInstance().removeTask(this);
    }
    catch(Throwable swooz) {
      // Only a Throwable that escapes the loop ends the worker thread; the task registered with
      // ExecutionFramework is then not removed.
      LoggerHolder.logger.log("AppManager: Exiting thread: caught Trowable: " + swooz);
      swooz.printStackTrace();
    }
  }

  /**
   * Shared fallback when a retry through readValue fails: the session is restored, the user is
   * told, and the loop restarts from the base state; the caller must continue the loop afterwards.
   */
  private void showRouteError() {
    SessionState.getInstance().restore();
    showAlert("Fehler!", "Routenberechnung nicht möglich.", 3, false);
    while(messageShowing != false) {
      try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
    }
    synchronized(stateLock) {
      state = (byte)(routeActive != false ? 11 : 0);
      subState = (byte)(routeActive != false ? 2 : 0);
      routeController.clearMode(routeHandle);
      skipCycle = true;
    }
  }

  /**
   * eventFlags is changed by read-modify-write, so clearing takes eventLock to avoid losing bits
   * that onAction ORs in at the same time.
   */
  private void clearEventFlags(int bits) {
    synchronized(eventLock) {
      eventFlags &= ~bits;
    }
  }

  /**
   * Scans the briefing from its last line back to its first and returns the first TypedValue
   * found, that is, the last one in order; null for a null briefing or when none exists.
   */
  private TypedValue findLastMatch(RouteBriefing briefing) {
    if(briefing == null)
      return null;
    for(int ii = briefing.getCapacity() - 1; ii >= 0; ii--) {
      RouteBriefingLine line = briefing.getRoute(ii);

      if(line instanceof TypedValue)
        return (TypedValue)line;
    }
    return null;
  }

  /**
   * True only for a non-null array whose every entry has a kind other than 0, a distance scale
   * other than 99 and area type -1; an empty array gives true, and the loop stops at the first
   * entry that fails.
   */
  private boolean isSearchable(MapLocation locations[]) {
    boolean ret = false;

    if(locations != null) {
      ret = true;
      for(int ii = 0; ret == true && ii < locations.length; ii++) {
        ret &= (locations[ii].getKind() != 0);
        ret &= (locations[ii].getDistanceScale() != 99);
        ret &= (locations[ii].getAreaType() == -1);
      }
    }
    return ret;
  }

  /**
   * Two locations count as equal when their descriptions match ignoring case or when the locations
   * themselves match; the non-short-circuit | evaluates both tests.
   */
  private boolean isSameLocation(MapLocation first, MapLocation second) {
    String alphaName = RouteFormatter.describeEntry(first), omegaName = RouteFormatter.describeEntry(second);
    return alphaName.toUpperCase().equals(omegaName.toUpperCase()) | first.isSameLocation(second);
  }

  /**
   * True only for a non-null point with a non-empty description; used to decide whether a saved
   * destination enters the recent list.
   */
  private boolean hasName(MapLocation point) {
    if(point == null)
      return false;
    else if(point.getDescription() != null && !point.getDescription().equals(""))
      return true;
    else
      return false;
  }

  /**
   * Blocks until GPS gives a usable position, unless a start address makes GPS unnecessary. It
   * returns with gpsFailed false on success. When it gives up, it returns with skipCycle set so
   * the caller abandons its step. With zoomFlag true a wait dialog is shown while waiting.
   */
  private void waitForGps(boolean zoomFlag) {
    if(SessionState.getInstance().isPrimaryNull() == false)
      return;

    // Without a configured receiver address nothing can connect, so the user is sent to the
    // settings and the caller's step is abandoned.
    if(AppSettings.getInstance().getSerial() == null) {
      showAlert("GPS Verbindung", "Ihre GPS-Verbindung wurde noch nicht eingerichtet. Richten Sie Ihre Verbindung unter Einstellungen -> GPS ein.", 1, false);
      while(messageShowing != false) {
        try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
      }
      skipCycle = true;

      return;
    }

    if(gpsTracker.isConnected() != false) {
      gpsFailed = false;
      return;
    }
    // Waits for a running ExpiryWatcher check to finish so the state machine sees the tracker's
    // settled status.
    while(ExpiryWatcher.getInstance().isRunning() == true) {
      try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
    }
    boolean done = false;

    if(zoomFlag == true) {
      if(done == false) {
        showWaitDialog("GPS Verbindung", "Warte auf gültige GPS-Positionsdaten");
        done = true;
      }
    }
    // Small state machine: 8 checks the receiver, the other states connect, wait or ask the user.
    for(int state = 8, firstFlag = 1; true; Thread.yield()) {
      // done means this call has its own wait dialog open; AND-ing with waitDialogShowing forgets
      // that once the dialog was closed elsewhere, so it is shown again when needed.
      done &= waitDialogShowing;
      if(firstFlag != 0) {
        try { Thread.sleep(1500L); } catch(InterruptedException excpt) {}
        firstFlag = 0;
      }
      else {
        try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
      }
      switch(state) {
      // Opens the receiver and waits until handleEvent reports through gpsOpening and gpsResult;
      // result 1 continues to the position wait, any other result gives up.
      case 0:
        gpsTracker.reset();
        try { Thread.sleep(1500L); } catch(InterruptedException excpt) {}
        try {
          gpsOpening = true;
          gpsDevice.resume();
        }
        catch(AppException2 excpt) {
          excpt.printStackTrace();
          gpsOpening = false;
          skipCycle = true;
          gpsFailed = true;
          return;
        }
        while(gpsOpening != false && stopped == false) {
          try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
        }
        if(1 == gpsResult)
          state = 2;
        else
          state = 1;

        break;

      case 1:
        if(zoomFlag == true && done != false) {
          try { waitDialog.stop(); } catch(InteractionException excpt) {}
          waitResult = 0;
        }
        skipCycle = true;
        gpsFailed = true;
        return;

      case 2:
        if(zoomFlag == true) {
          if(done == false) {
            showWaitDialog("GPS Verbindung", "Warte auf gültige GPS-Positionsdaten");
            done = true;
          }
        }
        // Waits up to 120 s for the tracker. On a timeout it goes to the Bluetooth message when
        // Bluetooth is off, otherwise to the connection error menu; on success it rechecks the
        // status in state 8.
        if(gpsTracker.waitFor(120000L) == false) {
          if(gpsTracker.isBluetoothOff() != false)
            state = 9;
          else
            state = 3;
        }
        else
          state = 8;
        if(zoomFlag == true) {
          if(done != false) {
            try { waitDialog.stop(); } catch(InteractionException excpt) {}
            done = false;
            waitResult = 0;
          }
        }

        break;

      case 3:
        {
          showSearchError("Keine Verbindung zum GPS-Empfänger.\n\nMenü > „Wiederh.“: Erneuter Verbindungsversuch\nMenü > „Suche“: Bluetooth-Gerätesuche");
          while(menuShowing != false) {
            try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
          }
          if(menuResult == 0)
            state = 0;
          else if(menuResult == 1)
            state = 1;
          else
            state = 8;
          break;
        }

      case 4:
        if(zoomFlag == true) {
          if(done == false) {
            showWaitDialog("GPS Verbindung", "Warte auf gültige GPS-Positionsdaten");
            done = true;
          }
        }
        // The receiver is connected but still searching, so this waits up to 300 s before offering
        // the no-reception menu.
        if(gpsTracker.waitFor(300000L) == false)
          state = 5;
        else
          state = 8;

        break;

      case 5:
        {
          showSearchError("Positionsbestimmung nicht möglich.\nKein GPS-Empfang.\n\nMenü > „Wiederh.“: Erneuter Verbindungsversuch\nMenü > „Suche“: Bluetooth-Gerätesuche");
          while(menuShowing != false) {
            try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
          }
          if(menuResult == 0)
            state = 0;
          else if(menuResult == 1)
            state = 1;
          else
            state = 8;
          break;
        }

      case 6:
        if(zoomFlag == true) {
          if(done == false) {
            showWaitDialog("GPS Verbindung", "Warte auf gültige GPS-Positionsdaten");
            done = true;
          }
        }
        // Cancelling the wait dialog while in this state jumps to the no-reception menu; otherwise
        // the status is rechecked after one second.
        if(zoomFlag == true && waitResult == 1) {
          state = 5;
          done = false;
          waitResult = 0;
          break;
        }
        try { Thread.sleep(1000L); } catch(InterruptedException excpt) {}
        state = 8;

        break;

      case 7:
        // Success: the wait dialog is closed and this method waits until handleEvent confirms
        // that, so the caller does not meet a dialog still closing.
        if(zoomFlag == true && done != false) {
          try { waitDialog.stop(); } catch(InteractionException excpt) {}
          while(waitDialogShowing != false) {
            try { Thread.sleep(10L); } catch(InterruptedException excpt) {}
          }
          waitResult = 0;
        }
        gpsFailed = false;
        return;

      case 8:
        if(zoomFlag == true) {
          if(done == false) {
            showWaitDialog("GPS Verbindung", "Warte auf gültige GPS-Positionsdaten");
            done = true;
          }
        }
        // Dispatch state: a pending and available tracker gets a retry first. Then isFailed() with
        // isConnected() means success (7), isFailed() alone means keep waiting (6), then Bluetooth
        // off (9), searching (4), available (2), or reopen the device (0).
        if(gpsTracker.isPending() != false && gpsTracker.isAvailable() != false) {
          gpsTracker.retry();
          try { Thread.sleep(250L); } catch(InterruptedException excpt) {}
        }
        if(gpsTracker.isFailed() != false) {
          if(gpsTracker.isConnected() != false)
            state = 7;
          else
            state = 6;
        }
        else if(gpsTracker.isBluetoothOff() != false)
          state = 9;
        else if(gpsTracker.isSearching() != false)
          state = 4;
        else if(gpsTracker.isAvailable() != false)
          state = 2;
        else
          state = 0;

        break;

      case 9:
        showAlert("Fehler!", "Bluetooth ist nicht verfügbar. Möglicherweise ist Bluetooth deaktiviert.\nBitte aktivieren Sie Bluetooth und versuchen Sie es erneut.", 3, false);
        while(messageShowing != false) {
          try { Thread.sleep(100L); } catch(InterruptedException excpt) {}
        }
        skipCycle = true;

        return;
      }
    }
  }

  public void onAction(EventSource source, Object info) {
    // An event "3" from the tracking session uploads the recorded points, but only when a label is
    // set, the setting is visible and the title is a valid e-mail address. The server time is sent
    // in seconds and the result comes back through onEvent.
    if(source instanceof TrackingSession) {
      if("3".equals(info) != false && AppSettings.getInstance().getLabel() != null && AppSettings.getInstance().isVisible() != false && RouteFormatter.isValidEmail(AppSettings.getInstance().getTitle()) != false) {
        savedPoints = GlobalState.getPrefs().getPoints();
        if(savedPoints != null && savedPoints.size() > 0) {
          GlobalState.getConfig().writeRecord(this, AppSettings.getInstance().getLabel(), AppSettings.getInstance().getTitle(), GlobalState.getServerTime() / 1000L, Defaults4.defaultLoader.get(), GlobalState.getPrefs().getDeviceId(), savedPoints);
        }
      }
    }
    else if(source instanceof RouteSource) {
      RouteSource routeData = (RouteSource)source;
      int temp;

      // Flags accumulate until the loop clears them. A new level or mode other than -1 replaces
      // any value the loop has not taken yet.
      synchronized(eventLock) {
        eventFlags |= routeData.getTime();
        temp = routeData.getLevel();
        if(temp != -1) {
          pendingSegment = temp;
        }
        if((temp = ((RouteSource)source).getMode()) != -1) {
          pendingTarget = temp;
        }
      }
    }
    else if(source instanceof AppSettings) {
      AppSettings settings = (AppSettings)source;
      byte mode = settings.getMode();

      // The backlight is switched only when the mode really changed; values outside 0 to 2 just
      // update volumeMode.
      synchronized(modeLock) {
        if(mode != volumeMode) {
          BacklightManager manager = BacklightManager.getInstance();

          switch(mode) {
          case 0:
            manager.setMode(4);

            break;

          case 1:
            manager.setMode(1);

            break;

          case 2:
            manager.setMode(2);

            break;
          }
          volumeMode = mode;
        }
      }
      // While tracking, only changed count and duration values are forwarded to the preferences.
      if(GlobalState.getPrefs().isTracking() != false) {
        int count = settings.getCount();
        int duration = settings.getDuration();

        if(lastX != count) {
          lastX = count;
          GlobalState.getPrefs().setCount(lastX);
        }
        if(lastY != duration) {
          lastY = duration;
          GlobalState.getPrefs().setDuration(lastY);
        }
      }
      // The fraction is taken as hours and converted to milliseconds; for example a value of 2
      // gives 7,200,000 ms.
      GlobalState.setExtraOffset(settings.getFraction() * 60L * 60L * 1000L);

      // Level indexes ColorProfiles.profilePaths, so it must lie within that array.
      NamedObjectCache.setProviderByName(ColorProfiles.profilePaths[settings.getLevel()]);
      // Level 0 selects shared index 0 and every other level selects 1, after which the display is
      // redrawn with the new profile.
      if(settings.getLevel() == 0)
        DualSource.setSharedIndex(0);
      else
        DualSource.setSharedIndex(1);
      DisplayManager.refreshFor((FramePanel)null);
    }

    // When the emitter reports "stop", routeRequested is cleared so state 12 may start another
    // one.
    if(source instanceof GpsPositionEmitter) {
      if(info == "stop") {
        routeRequested = false;
      }
    }
  }

  /**
   * Shows the GPS error menu unless it is already open (then returns false). An open wait dialog
   * is closed first, and the route view is hidden. menuResult is reset and menuShowing set, so
   * callers poll menuShowing and then read menuResult.
   */
  private boolean showSearchError(String error) {
    if(menuShowing != false)
      return false;

    // suppressDialogs is raised only while the wait dialog stops, so any setUiVisible call in that
    // moment does nothing; the caller's value is restored afterwards.
    boolean oldState = suppressDialogs;
    suppressDialogs = true;

    if(waitDialogShowing != false) {
      try {
        waitDialog.stop();
        waitResult = 0;
      }
      catch(InteractionException excpt) {
      }
    }

    suppressDialogs = oldState;
    synchronized(stateLock) {
      if(state == 12)
        setUiVisible(false);
    }
    menuDialog.writeLine("Fehler!");
    menuDialog.writeWarning(error);
    try {
      InteractionManager.startInteraction(menuDialog);
    }
    catch(AppException2 excpt) {}
    menuResult = 0;
    menuShowing = true;

    TonePlayer.playPatternAndWait(1);

    return true;
  }

  /**
   * Opens the message dialog unless one is already showing, in which case it returns false and the
   * caller waits on the old dialog. Level 1 offers only "Ok". Other levels offer abort plus, with
   * allowRetry, retry. Callers poll messageShowing and then read messageResult.
   */
  private boolean showAlert(String caption, String text, int level, boolean allowRetry) {
    if(messageShowing != false)
      return false;

    boolean oldState = suppressDialogs;
    suppressDialogs = true;

    if(waitDialogShowing != false) {
      try {
        waitDialog.stop();
        waitResult = 0;
      }
      catch(InteractionException excpt) {
      }
    }

    suppressDialogs = oldState;
    synchronized(stateLock) {
      if(state == 12)
        setUiVisible(false);
    }

    if(level == 1) {
      messageDialog.showDialog(null, "Ok");
      messageDialog.showMessage(caption);
      messageDialog.displayText(text, level);
    }
    else {
      messageDialog.showDialog("Abbruch", (allowRetry != false ? "Wiederh." : null));
      messageDialog.showMessage(caption);
      messageDialog.displayText(text, level);
    }
    try {
      InteractionManager.startInteraction(messageDialog);
    }
    catch(AppException2 excpt) {}
    messageResult = 0;
    messageShowing = true;

    TonePlayer.playPatternAndWait(1);

    return true;
  }

  /**
   * Returns false if the wait dialog is already open; the request logic uses the return value to
   * take a new handle only for a newly shown dialog.
   */
  private boolean showWaitDialog(String caption, String text) {
    if(waitDialogShowing != false)
      return false;

    waitDialog.showMessage(caption);
    waitDialog.showError(text);
    waitDialog.showDialog("Abbruch", null);
    synchronized(stateLock) {
      if(state == 12)
        setUiVisible(false);
    }
    try {
      InteractionManager.startInteraction(waitDialog);
    }
    catch(AppException2 excpt) {}
    waitDialogShowing = true;

    return true;
  }

  /**
   * Ends the worker loop at its next test and returns the backlight to mode 4, the mapping for
   * setting 0.
   */
  public void refresh() {
    stopped = true;
    volumeMode = 0;
    BacklightManager.getInstance().setMode(4);
  }

  /**
   * Does nothing while suppressDialogs is set or when the visibility is unchanged. Showing
   * switches to the main screen (tabMode false) and deactivates the listener. Hiding stops the
   * main screen and returns to tab mode. An open wait dialog is closed in both cases.
   */
  private void setUiVisible(boolean on) {
    if(suppressDialogs != false)
      return;

    if(uiVisible != on) {
      if(waitDialogShowing != false) {
        try {
          waitDialog.stop();
          waitDialogShowing = false;
          waitResult = 0;
        }
        catch(InteractionException excpt) {
          LoggerHolder.logger.log("setNaviUIVisible(true): unable to suspend wait dialog! " + excpt);
        }
      }
      if(on != false) {
        tabMode = false;
        switchScreen(null);
      }
      else {
        if(InteractionManager.isActive((InteractionManager)mainScreen) != false) {
          try {
            ((InteractionManager)mainScreen).stop();
          }
          catch(InteractionException excpt) {
          }
        }
        tabMode = true;
      }
      uiVisible = on;
      if(on != false)
        GlobalState.getListener().setActive(false);
    }
  }

  /**
   * Stops the screen that is currently shown and records the screen chosen by the two-letter code.
   * Codes ai, rp, cm and st set tabScreen, and nv, mp, cp and br set mainScreen. The screen
   * actually restarted still depends on tabMode. null keeps the current choice or picks a default.
   */
  private void switchScreen(Object info) {
    Focusable oldScreen = (tabMode != false ? mainScreen : tabScreen);

    try {
      if(InteractionManager.isActive((InteractionManager)oldScreen) != false) {
        ((InteractionManager)oldScreen).stop();
      }
    }
    catch(InteractionException excpt) {
      LoggerHolder.logger.log("(StartTabManager) Unable to stop InteractionManager: " + oldScreen);
    }

    System.gc();

    // The codes are compared by reference, so only the same string instances as the callers'
    // literals match.
    if(info == "ai")
      tabScreen = addressScreen;
    else if(info == "rp")
      tabScreen = routePlanScreen;
    else if(info == "cm")
      tabScreen = commuteScreen;
    else if(info == "st")
      tabScreen = settingsScreen;
    else if(info == "nv")
      mainScreen = navigationScreen;
    else if(info == "mp")
      mainScreen = mapScreen;
    else if(info == "cp") {
      pointScreen.onGpsLost(false);
      mainScreen = pointScreen;
    }
    else if(info == "br")
      mainScreen = browseScreen;
    else if(info == null) {
      if(tabMode != false) {
        if(tabScreen == null)
          tabScreen = addressScreen;
      }
      else {
        // Default main screen: the navigation screen when no start address is set, otherwise the
        // browse screen.
        boolean routing = SessionState.getInstance().isPrimaryNull();

        pointScreen.onGpsLost(false);
        if(mainScreen == null)
          mainScreen = (routing != false ? (Focusable)navigationScreen : (Focusable)browseScreen);
      }
    }

    Focusable newScreen = (tabMode != false ? tabScreen : mainScreen);

    newScreen.setFocused(routeActive);
    // A screen that cannot be restarted is resumed instead; if that fails too it stays stopped.
    try {
      ((InteractionManager)newScreen).requestRestart();
    }
    catch(AppException2 excpt) {
      try {
        ((InteractionManager)newScreen).resume();
      }
      catch(AppException2 bool) {
      }
    }
  }

  /**
   * Records a failed step. A repeat of the pending code ends a running retry (2), and a new code
   * rests at 1. Either way the loop's failure branch then asks the user about the step.
   */
  public void onStepEnd(int addressCode) {
    if(addressCode == pendingStep)
      stepState = 2;
    else
      stepState = 1;
    pendingStep = addressCode;
  }

  /**
   * The step the loop retries has begun, so stepState 0 lets the loop show the route view again; a
   * step with no retry pending only updates the controller limit.
   */
  public void onStepBegin(int stepCode) {
    if(stepCode == pendingStep) {
      stepState = 0;
      pendingStep = -1;
      routeController.setLimit(stepCode);
    }
    else if(pendingStep == -1)
      routeController.setLimit(stepCode);
  }

  /**
   * Timer ids are compared one by one, so an id of 0 from an unscheduled timer can never match a
   * real timer. The auto-start timer confirms the route preview as if the user had chosen 1; if
   * the preview cannot be stopped, nothing is confirmed.
   */
  public void onTimer(int timerId) {
    if(timerId == autoStartTimer) {
      try {
        autoStartTimer = 0;
        routePreviewScreen.stop();
      }
      catch(InteractionException excpt) {
        return;
      }
      handleEvent(routePreviewScreen, 1, null);
    }
    else if(timerId == refreshTimer) {
      // The refresh and garbage collection timers zero their ids so the loop knows they are no
      // longer pending.
      GlobalState.getEngine().close();
      refreshTimer = 0;
    }
    else if(timerId == gcTimer) {
      System.gc();
      gcTimer = 0;
    }
    else if(timerId == waitTimeoutId) {
      waitTimeoutId = 0;
      // The request keeps running; the wait dialog only gets a message saying the reply is
      // delayed.
      waitDialog.showError("Die Kommunikation mit der Zentrale verzögert sich...");
    }
  }

  public void handleEvent(InteractionManager source, int status, Object result) {
    // For the three dialogs, the status is stored before the showing flag is cleared, so a loop
    // polling the flag always reads the new result. In the route view the UI is shown again.
    if(source == menuDialog) {
      menuResult = status;
      menuShowing = false;
      synchronized(stateLock) {
        if(state == 12) {
          setUiVisible(true);
        }
      }
    }
    else if(source == messageDialog) {
      messageResult = status;
      messageShowing = false;
      synchronized(stateLock) {
        if(state == 12) {
          setUiVisible(true);
        }
      }
    }
    else if(source == waitDialog) {
      if(waitTimeoutId != 0) {
        TimerService.cancel(waitTimeoutId);
        waitTimeoutId = 0;
      }
      waitResult = status;
      waitDialogShowing = false;
      synchronized(stateLock) {
        if(state == 12) {
          setUiVisible(true);
        }
      }
      // Cancelling the wait dialog also clears the GPS tracker.
      if(status == 1)
        gpsTracker.clear();
    }
    else if(source == navigationScreen) {
      // While a queued command is being handled, navigation screen actions only redraw the screen
      // and are not queued.
      if(pendingCommand == (byte)0)
        onScreenCommand(status, result);
      else {
        refreshScreen();
      }
    }
    else if(source == browseScreen) {
      onScreenCommand(status, result);
    }
    else if(source == mapScreen) {
      onScreenCommand(status, result);
    }
    else if(source == detailScreen) {
      onScreenCommand(status, result);
    }
    else if(source == pointScreen) {
      // Status 1 from the compass screen, or any status without an active route, returns to the
      // menu.
      if(status == 1)
        state = 0;
      else if(routeActive != false)
        onScreenCommand(status, result);
      else
        state = 0;
    }
    else if(source == gpsDevice) {
      // A chosen receiver is cached and its name and address saved, and gpsResult is written
      // before gpsOpening is cleared because waitForGps reads the result right after the flag
      // drops.
      if(status == 1) {
        GpsDevice device = (GpsDevice)result;

        ObjectCache.put("GPS-Device", device);
        if(device != null) {
          AppSettings settings = AppSettings.getInstance();

          settings.setHost(device.getDisplayName());
          settings.setSerial(device.getUrl());
          try {
            settings.save();
          }
          catch(PersistenceException excpt) {
            excpt.printStackTrace();
          }
        }
      }
      gpsResult = status;
      gpsOpening = false;
    }
    else {
      synchronized(stateLock) {
        if(source == routePreviewScreen) {
          if(autoStartTimer != 0) {
            TimerService.cancel(autoStartTimer);
            autoStartTimer = 0;
          }
          // Only answers to an open preview (state 10) count. Status 1 snapshots the session and
          // attaches the route through state 11 with subState 1. Status 2 clears start and
          // destination and returns to the menu.
          if(state == 10) {
            if(status == 1) {
              SessionState.getInstance().snapshot();
              mainScreen = null;
              state = 11;
              subState = 1;
              if(currentSegment != -1) {
                GlobalState.getEngine().refresh();
                currentSegment = -1;
              }
            }
            else if(status == 2) {
              SessionState.getInstance().setPair(null, null);
              state = 0;
              subState = 0;
            }
          }
        }
        else if(source == searchResultScreen) {
          byte newState = state;

          // Status 2 goes back to the menu. Status 3 stores the entry as a favourite and reopens
          // the list. Status 1 uses the pick according to listMode and resends the request in
          // state 5.
          if(status == 2)
            newState = 0;
          else if(status == 3) {
            RouteStore.getInstance().addFavorite((MapLocation)result);
            try {
              searchResultScreen.resume();
            }
            catch(AppException2 excpt) {
              excpt.printStackTrace();
            }
          }
          else if(status == 1) {
            if(listMode == 1) {
              SessionState.getInstance().setSecondary((MapLocation)result);
              SessionState.getInstance().setExtra((MapLocation)result);
            }
            else if(listMode == 0) {
              SessionState.getInstance().setPrimary((MapLocation)result);
              SessionState.getInstance().setPending((MapLocation)result);
            }
            newState = 5;
            subState = 0;
          }
          state = newState;
        }
        else if(source == addressScreen) {
          byte newState = state;

          // Status 1 starts a route to the entered destination with no fixed start (state 2).
          // Status 96 returns to an active route, or requests the result as destination from GPS
          // in state 3. Status 97 opens the compass (14), 98 switches tabs, and any other status
          // restarts the screen.
          if(status == 2) {
            if(routeActive != false) {
              SessionState.getInstance().restore();
              newState = 0;
            }
          }
          else if(status == 1) {
            SessionState.getInstance().setPair(null, (MapLocation)result);
            newState = 2;
          }
          else if(status == 96) {
            if(routeActive != false) {
              SessionState.getInstance().restore();
              newState = 11;
            }
            else {
              SessionState.getInstance().setPrimary(null);
              SessionState.getInstance().setCancelled(false);
              if(result != null) {
                SessionState.getInstance().setSecondary((MapLocation)result);
                newState = 3;
              }
              else
                newState = 0;
            }
          }
          else if(status == 97) {
            pointScreen.onGpsLost(true);
            newState = 14;
          }
          else if(status == 98)
            switchScreen(result);
          else {
            try {
              addressScreen.requestRestart();
            }
            catch(InteractionException excpt) {
              excpt.printStackTrace();
            }
          }
          state = newState;
        }
        else if(source == connectionScreen) {
          byte newState = state;

          // Status 1 leaves the connection screen; status 2 lets the loop report the traffic
          // failure.
          if(status == 1)
            newState = (routeActive != false ? (byte)11 : (byte)0);
          else if(status == 2)
            trafficFailed = true;

          state = newState;
        }
        else if(source == settingsScreen) {
          byte newState = state;

          // The tab screens share codes 96 (back to the active route), 97 (compass) and 98 (switch
          // tab).
          if(status == 96) {
            if(routeActive != false) {
              SessionState.getInstance().restore();
              newState = 11;
            }
          }
          else if(status == 97) {
            pointScreen.onGpsLost(true);
            newState = 14;
          }
          else if(status == 98)
            switchScreen(result);

          state = newState;
        }
        else if(source == commuteScreen) {
          byte newState = state;

          if(status == 96) {
            if(routeActive != false) {
              SessionState.getInstance().restore();
              newState = 11;
            }
          }
          else if(status == 97) {
            pointScreen.onGpsLost(true);
            newState = 14;
          }
          else if(status == 98)
            switchScreen(result);
          else if(status == 1)
            newState = 16;
          else if(status == 2)
            newState = 20;

          state = newState;
        }
        else if(source == routePlanScreen) {
          byte newState = state;

          if(status == 96) {
            if(routeActive != false) {
              SessionState.getInstance().restore();
              newState = 11;
            }
          }
          else if(status == 97) {
            pointScreen.onGpsLost(true);
            newState = 14;
          }
          else if(status == 98)
            switchScreen(result);
          else if(status == 2) {
            if(routeActive != false) {
              SessionState.getInstance().restore();
              newState = 0;
            }
          }
          else if(status == 1) {
            // The route plan result is a two-element array of start and destination; a null start
            // marks the session as cancelled for the start and the route is requested in state 2.
            MapLocation primary = ((MapLocation[])result)[0];
            MapLocation secondary = ((MapLocation[])result)[1];

            SessionState.getInstance().setPair(primary, secondary);
            SessionState.getInstance().setCancelled((primary == null));
            newState = 2;
          }
          state = newState;
        }
      }
    }
  }

  /**
   * Actions from the navigation, map, detail, browse and compass screens. 91 opens the connection
   * screen, 92 requests an operator call, 93 stores the current position, 94 queues a status read,
   * 95 queues the return to the tab screens, and 98 switches screens.
   */
  private void onScreenCommand(int param, Object info) {
    switch(param) {
    case 91:
      synchronized(stateLock) {
        state = (byte)18;
      }

      break;

    case 92:
      OperatorCallHandler.getInstance().requestOperatorCall();
      refreshScreen();

      break;

    case 93:
      saveCurrentPosition();
      refreshScreen();

      break;

    case 94:
      pendingCommand = (byte)1;
      refreshScreen();

      break;

    case 95:
      pendingCommand = (byte)3;

      break;

    case 98:
      switchScreen(info);

      break;
    }
  }

  /**
   * Stores the current GPS reading as a route point with the reading's start and end time as area
   * values, and shows a short toast; without a highlighted reading only the "no GPS" toast
   * appears.
   */
  private void saveCurrentPosition() {
    MeterReading position = new MeterReading();

    GpsTracker.getInstance().copyStateTo(position);
    if(position.isHighlighted() != false) {
      MapLocation point = new MapLocation();

      point.setAreaCoords((short)0, position.getStartTime(), position.getEndTime());
      RouteStore.getInstance().addStoredRoute(point);
      ServiceRegistry.handler.showToast("gespeichert", 2 * 1000L);
    }
    else
      ServiceRegistry.handler.showToast("kein GPS!", 2 * 1000L);
  }

  /**
   * Restarts whichever screen slot tabMode selects so it redraws; a failed restart is ignored.
   */
  private void refreshScreen() {
    Focusable screen = null;

    try {
      screen = (tabMode != false ? tabScreen : mainScreen);

      ((InteractionManager)screen).requestRestart();
    }
    catch(AppException2 excpt) {}
  }

  /**
   * A failed upload (any id but 0) writes the points back and saves them for the next upload.
   * Id 0 (sent) starts tracking if it is not already running.
   */
  public void onEvent(int id, Object param) {
    if(id != 0) {
      GlobalState.getPrefs().setPoints(savedPoints);
      GlobalState.getPrefs().save();
    }
    else {
      if(GlobalState.getPrefs().isTracking() == false)
        GlobalState.getPrefs().startTracking();
    }
  }
}
