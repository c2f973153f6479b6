package unnamed;

import java.io.IOException;

/**
 * UI controller for the active-navigation screen (the "menu screen" with the
 * direction arrow). This class subscribes to a {@link RouteSource} model and to
 * various application-wide singletons (AppSettings, GpsTracker, Startable) and
 * pushes changes into the on-screen {@link ControlScreen}.
 *
 * <p>The controller runs a small worker thread that drains model updates and
 * starts pending interactions.
 */
public final class NaviUiController extends NaviDisplay
	implements ActionListener, EventListener, Refreshable, TimerListener, Runnable, ResultListener, EventHandler2 {
	/** Title values used when the route string carries none. */
	private static final int[] defaultTriple = {0, 0, 10};
	/** Model source (push updates to the UI). */
	private RouteSource model = null;
	/** Worker thread that drains model updates. */
	private volatile Thread worker = null;
	/** Stop request for the worker thread. */
	private volatile boolean stopRequested = false;
	/** Pending update flag: indicates an update should be applied. */
	private volatile boolean updatePending = false;
	/** Flag controlling the first-hint display behavior. */
	private boolean firstHint = true;
	/**
	 * <code>true</code> once this controller has shown its screen; pending
	 * interactions are only started while set.
	 */
	private volatile boolean paused = false;
	/** <code>true</code> while another interaction owns the display. */
	private volatile boolean interacting = false;
	/** Pending interaction to be started by the worker. */
	private Object pendingInteraction = null;
	/** Currently active interaction object. */
	private Object activeInteraction = null;

	/** UI text fields updated from the model. */
	private String mainText;

	/** Route values (integers) decoded from the route string. */
	private int[] values = new int[3];
	/** Arrow code passed to the screen. */
	private int arrowAngle;
	/** Angle difference to contextualize the arrow. */
	private int angleDiff;
	/** Distance metric for the current segment. */
	private int distance;
	/** Flag whether GPS is currently unavailable. */
	private boolean noGps;
	/** Route state array used to populate waypoint icons. */
	private int[] routeData;
	/** Count passed to the screen's note counter. */
	private int strength;
	/** Distance in meters shown on the screen. */
	private int distanceMeters;
	/** Whether the distance-related elements are visible. */
	private boolean distanceVisible;
	/** Primary and secondary lines shown under the arrow. */
	private String primaryLine;
	private String secondaryLine;

	/** Labels added to the screen's scroll box and their holders. */
	private ValueBinding rotationSlot;
	private ValueBinding altRotationSlot;
	private IconTextLabel slotOne = null;
	private IconTextLabel slotTwo = null;

	/** Pending command id for delayed actions and the last known state. */
	private volatile int pendingCommand = 0;
	private volatile boolean routeCalculating = false;
	private volatile int timerHandle = 0;
	private int lastState = 0;
	/** Day mode flag and last seen color mode. */
	private volatile boolean dayMode = true;
	private volatile byte colorMode = -1;
	/** Commands for the small menu toolbar shown on navigation screen. */
	private Command updateButton = null;
	private Command storeLocationButton = null;
	private Command operatorCallButton = null;
	private Command muteButton = null;
	private Command dayNightButton = null;
	private Command tmcButton = null;
	/** Top-level menu buttons. */
	private Command statusItem = ExitAction.getInstance();
	private Command mainMenuButton = null;
	private Command extraItem = HelpAction.getInstance();
	private Command backButton = null;

	/** Screen and navigation bar used by this controller. */
	private ControlScreen menuScreen = null;
	private NavigationTabBar menuList = null;

	/** UI indicator/state fields updated from the model. */
	private volatile int arrowIndex = 0;
	private volatile int lastArrow = 0;
	private boolean iconFlag = true;
	private int targetIcon = -1;
	private int lastTargetIndex = -1;
	private int routeIndex = -1;
	private RouteBriefing mapObjects = null;
	private volatile boolean iconChanged = false;
	private volatile boolean textChanged = false;
	/** Snapshot of current active/tracking flag. */
	private volatile boolean trackingFlag = false;
	/** Cached meter settings. */
	private MeterReading settingsHolder = new MeterReading();

	/**
	 * Builds the navigation screen and starts the worker thread.
	 */
	private void buildScreen() {
		// Stop and join any previous worker before creating a new one, so two workers never drain
		// the same flags at once.
		if (this.worker != null) {
			this.stopRequested = true;
			synchronized (this) {
				this.notifyAll();
			}
			try {
				this.worker.join();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		LayoutInfo updateIcon = null;

		LayoutInfo updateIconFocused = null;
		LayoutInfo locationIcon = null;
		LayoutInfo locationIconFocused = null;
		LayoutInfo operatorIcon = null;
		LayoutInfo operatorIconFocused = null;
		LayoutInfo muteIcon = null;
		LayoutInfo muteIconFocused = null;
		LayoutInfo dayNightIcon = null;
		LayoutInfo dayNightIconFocused = null;
		LayoutInfo tmcIcon = null;
		LayoutInfo tmcIconFocused = null;
		LayoutInfo menuIcon = null;
		LayoutInfo menuIconFocused = null;
		try {
			updateIcon = ServiceRegistry.factory
				.loadImage("/M3-i_aktualisieren-ro.png");
			updateIconFocused = ServiceRegistry.factory
				.loadImage("/M3-i_aktualisieren.png");
			locationIcon = ServiceRegistry.factory.loadImage("/M3-i_standort-ro.png");
			locationIconFocused = ServiceRegistry.factory
				.loadImage("/M3-i_standort.png");
			operatorIcon = ServiceRegistry.factory.loadImage("/M3-i_operator-ro.png");
			operatorIconFocused = ServiceRegistry.factory
				.loadImage("/M3-i_operator.png");
			muteIcon = ServiceRegistry.factory.loadImage("/M3-i_mute-ro.png");
			muteIconFocused = ServiceRegistry.factory.loadImage("/M3-i_mute.png");
			dayNightIcon = ServiceRegistry.factory.loadImage("/M3-i_tagnacht-ro.png");
			dayNightIconFocused = ServiceRegistry.factory
				.loadImage("/M3-i_tagnacht.png");
			tmcIcon = ServiceRegistry.factory.loadImage("/M3-i_tmcpro-ro.png");
			tmcIconFocused = ServiceRegistry.factory.loadImage("/M3-i_tmcpro.png");
			menuIcon = ServiceRegistry.factory.loadImage("/M3-i_hauptmenu-ro.png");
			menuIconFocused = ServiceRegistry.factory.loadImage("/M3-i_hauptmenu.png");
		} catch (IOException ex) {
			// A missing toolbar icon is treated as fatal; the screen is never built with partial
			// icons.
			throw new Error();
		}
		// create the toolbar commands
		this.updateButton = new ScreenCommand(this, "Aktualisieren", 5);
		this.updateButton.setIcons(updateIcon, updateIconFocused);
		this.storeLocationButton = new ScreenCommand(this,
			"Standort speichern", 2);
		this.storeLocationButton.setIcons(locationIcon, locationIconFocused);
		this.operatorCallButton = new ScreenCommand(this, "OperatorCall", 3);
		this.operatorCallButton.setIcons(operatorIcon, operatorIconFocused);
		this.muteButton = new ScreenCommand(this, "Mute", 4);
		this.muteButton.setIcons(muteIcon, muteIconFocused);
		this.dayNightButton = new ScreenCommand(this, "Tag/Nacht", 1);
		this.dayNightButton.setIcons(dayNightIcon, dayNightIconFocused);
		this.tmcButton = new ScreenCommand(this, "TMCpro", 6);
		this.tmcButton.setIcons(tmcIcon, tmcIconFocused);
		this.mainMenuButton = new ScreenCommand(this, "Hauptmen\u00fc", 985);
		this.mainMenuButton.setIcons(menuIcon, menuIconFocused);
		this.backButton = new ScreenCommand(this, "Zur\u00fcck", 0);
		// build the navigation bar and main control screen
		this.menuList = NavigationTabBar.getInstance();
		this.menuList.setListener(this);

		this.menuScreen = new ControlScreen();
		this.menuScreen.setLayoutMode(false);
		this.menuScreen.setPadding(new Insets(5, 5, 5, 0));
		this.menuScreen.setStyle("ns");
		this.menuScreen.setOverlay(this.menuList);
		this.menuScreen.addCommand(this.updateButton);
		this.menuScreen.addCommand(this.storeLocationButton);
		this.menuScreen.addCommand(this.operatorCallButton);
		this.menuScreen.addCommand(this.muteButton);
		this.menuScreen.addCommand(this.dayNightButton);
		this.menuScreen.addCommand(this.tmcButton);
		this.menuScreen.addCommand(this.statusItem);
		this.menuScreen.addCommand(this.mainMenuButton);
		this.menuScreen.addCommand(this.extraItem);
		this.menuScreen.setCommandsVisible(true);
		this.menuScreen.setListener(this);

		// load the route briefing for the current offset
		this.routeIndex = this.model.getOffset();
		this.mapObjects = this.model.getItem(this.routeIndex);
		GlobalState.getPrefs().addObserver(this);
		this.trackingFlag = GlobalState.getPrefs().isTracking();
		GpsTracker.getInstance().copyStateTo(settingsHolder);
		this.dayMode = settingsHolder.isHighlighted();
		GpsTracker.getInstance().addObserver(this);
		this.updateRouteSlots(AppSettings.getInstance().getSpeed(),
			AppSettings.getInstance().getTempo());
		this.stopRequested = false;
		this.worker = new Thread(this);
		this.worker.setPriority(Thread.NORM_PRIORITY);
		// Set before start so the worker's first pass pushes an update without waiting for a
		// notify.
		this.updatePending = true;
		this.worker.start();
	}

	/**
	 * tidy up resources when this screen is no longer used.
	 */
	private void tearDown() {
		// The worker is only signalled, not joined (stop() may call this holding this monitor,
		// which the worker needs to leave wait()); it leaves its loop once worker is no longer it.
		this.stopRequested = true;
		synchronized (this) {
			this.notifyAll();
		}
		GpsTracker.getInstance().removeObserver(this);
		GlobalState.getPrefs().removeObserver(this);
		this.worker = null;
		this.updateButton = this.storeLocationButton = this.operatorCallButton = this.muteButton =
			this.dayNightButton = this.tmcButton = this.mainMenuButton = this.backButton = null;
		this.menuList = null;
		if (this.menuScreen != null) {
			this.menuScreen.repaintIndicator();
		}

		this.menuScreen = null;
		this.slotOne = this.slotTwo = null;
		this.mapObjects = null;
	}

	/**
	 * does nothing.
	 */
	public void activate() {
	}

	/**
	 * does nothing.
	 */
	public void deactivate() {
	}

	/** reset the last processed navigation state. */
	public void setMode(int status) {
		this.lastState = 0;
	}

	/**
	 * Sets the navigation model; it must also be an {@link EventSource}.
	 */
	public void setRouteInfo(final RouteSource model) {
		// The model must be an EventSource because this controller registers itself as its
		// observer, and refresh() relies on the same cast.
		if (model == null) {
			throw new NullPointerException("aNaviModel must not be null");
		} else if (!(model instanceof EventSource)) {
			throw new IllegalArgumentException(
				"aNaviModel must extend Observable.");
		}
		this.model = model;
		((EventSource) this.model).addObserver(this);
	}

	/**
	 * Pauses this controller or shows its screen again.
	 */
	public synchronized void onActiveChanged(boolean pause) {
		// Pausing marks the display as owned by someone else, which stops the worker from starting
		// pending interactions and makes onEvent ignore the navigation bar.
		if (pause) {
			// stop the active interaction
			this.interacting = true;
			this.paused = false;
			if (this.activeInteraction instanceof InteractionManager) {
				try {
					((InteractionManager) this.activeInteraction).stop();
				} catch (InteractionException ex) {
				}
			}
		} else {
			this.interacting = false;
			this.paused = true;
			this.activeInteraction = this.menuScreen;
			this.menuList.setListener(this);
			this.menuList.setSelectedIndex(0);
			DisplayManager.setScreen(this.menuScreen);
		}
	}

	/**
	 * Shows the navigation screen, building it first if needed.
	 */
	public void restart() {
		DisplayManager.pause();
		// The screen is built on first use and again after tearDown has cleared menuScreen.
		if (this.menuScreen == null) {
			this.buildScreen();
		}
		this.activeInteraction = this.menuScreen;
		this.onActiveChanged(false);
	}

	/**
	 * Pauses this controller and releases its resources.
	 */
	public void onRelease() {
		// Pause first so the active interaction is stopped before the screen and listeners are
		// released.
		this.onActiveChanged(true);
		this.tearDown();
	}

	// ==== Runnable interface ====

	/** Worker thread entry point. */
	public void run() {
		// Only the thread stored in worker runs the loop; any other thread started on this
		// Runnable returns at once.
		if (Thread.currentThread() != this.worker) {
			return;
		} else {
			try {
				ExecutionFramework.getInstance().addTask(this);
				outer: while (!this.stopRequested && Thread.currentThread() == this.worker) {
					try {
						final boolean hasModel = (this.model != null);
						// wait for updates and process them
						do {
							// Sleep only when there is neither an update nor a stop request;
							// notifyAll from onAction, onTimer or tearDown wakes it.
							if (this.updatePending || this.stopRequested) {
								// check for an update to the model
								if (this.updatePending) {
									this.updateFromModel();
									if (this.stopRequested) {
										return;
									}
								}
								// check for pending interaction
								if (this.paused
									&& !this.interacting
									&&
									// wenn gerade eine Interaction läuft,
									// muss gewartet werden....
									this.pendingInteraction != null) {
									// start pending menuitem
									if (this.pendingInteraction instanceof InteractionManager) {
										final InteractionManager interaction = (InteractionManager) this.pendingInteraction;
										try {
											// nur starten, wenn gerade keine
											// Interaction läuft!!
											if (!this.interacting) {
												interaction.resume();
											}
										} catch (final AppException2 ex) {
											LoggerHolder.logger
												.log("unable to start interaction: "
													+ ex);

											// On start failure fall back to the menu screen, drop
											// the pending interaction and go round the loop again.
											if (!this.interacting) {
												DisplayManager
													.setScreen(this.menuScreen);
											}
											this.activeInteraction = this.menuScreen;
											this.pendingInteraction = null;
											this.interacting = false;
											continue outer;
										}
									} else if (this.pendingInteraction instanceof FramePanel
										&& !this.interacting) {
										DisplayManager
											.setScreen((FramePanel) this.pendingInteraction);
									}
									this.activeInteraction = this.pendingInteraction;
									this.pendingInteraction = null;
								}
								// Re-check the flags from the top instead of waiting, since more
								// work may have arrived meanwhile.
								continue outer;
							}
							synchronized (this) {
								try {
									if (!this.updatePending && !this.stopRequested) {
										this.wait();
									}
								} catch (InterruptedException ex) {
								}
							}
						} while (!this.stopRequested && Thread.currentThread() == this.worker);
						return;
					} catch (RuntimeException ex) {
						this.updatePending = false;
						LoggerHolder.logger
							.log("MCFNaviUIImpl: update failed: " + ex);
					}
				}
			} catch (Throwable ex) {
				LoggerHolder.logger
					.log("MCFNaviUIImpl: uncaught Trowable: " + ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Update UI state based on the current {@link #model} values.
	 * The model-to-UI mapping happens here; {@link #pushToScreen()} then
	 * pushes the prepared values into the ControlScreen.
	 */
	private void updateFromModel() {
		int updateFlags = 0;

		if (this.model != null) {
			updateFlags = this.model.getFlags();
			if (updateFlags == 0
				&& !this.model.isEnabled()) {
				updateFlags = 4;
			}
			if (this.lastState == 0
				&& updateFlags == 5)
				updateFlags = this.lastState;

			if (updateFlags == 2
				&& AppSettings.getInstance().getPitch() == 1) {
				// State 2 with pitch 1 is shown as state 1 right away; routeCalculating set here
				// lets case 1 skip its 5-second delay.
				updateFlags = 1;
				this.routeCalculating = true;
			}

			// pre-update actions: cancel the pending timer outside state 1
			if (updateFlags != 1) {
				if (this.timerHandle != 0) {
					TimerService.cancel(this.timerHandle);
					this.timerHandle = 0;
				}
				this.routeCalculating = false;
			}

			// reset various UI fields each update
			String[] firstChunk = {""};

			this.arrowIndex = 0;
			this.iconFlag = true;
			this.targetIcon = -1;

			// switch with case-specific updates
			switch (updateFlags) {
				case 0:
					this.resetDisplay();
					break;

				case 1: {
					// show this state only after the timer has fired
					if (!this.routeCalculating && this.timerHandle == 0) {
						this.timerHandle = TimerService.schedule(5000L, this, null);
						this.updatePending = false;
						this.lastState = updateFlags;
						return;
					}
					// The timer is still running, so keep the previous screen content until it
					// fires.
					if (!this.routeCalculating) {
						this.updatePending = false;
						this.lastState = updateFlags;
						return;
					}
					String[] route = splitFields(this.getRouteName());

					this.mainText = route[0];
					// Field 0 is the title text; fields 2, 3 and 4 become values[0], values[1] and
					// values[2]. With fewer than five fields or a non-numeric field, defaultTriple
					// is used. For example "A|x|1|2|3" gives {1, 2, 3}.
					if (route.length < 5) {
						this.values = defaultTriple;
					} else {
						try {
							this.values = new int[3];
							this.values[2] = Integer.parseInt(route[4]);
							this.values[1] = Integer.parseInt(route[3]);
							this.values[0] = Integer.parseInt(route[2]);
						} catch (final NumberFormatException ex) {
							this.values = defaultTriple;
						}
					}
					this.arrowAngle = 100;
					// Only one 360 is added to a negative difference; e.g. upper 10 and width 350
					// give -340, which becomes 20.
					this.angleDiff = this.model.getUpper()
						- this.model.getWidth();
					if (this.angleDiff < 0) {
						this.angleDiff += 360;
					}
					this.distance = 0;
					this.noGps = !this.model.isEnabled();
					this.strength = 0;
					this.routeData = null;
					this.distanceVisible = false;
					this.distanceMeters = this.model.getVersion();
					if (this.noGps) {
						this.primaryLine = "Kein GPS-Signal";
					} else {
						this.primaryLine = this.formatDistanceToNext(true);
					}
					this.secondaryLine = "";
					break;
				}

				case 5:
					this.mainText = "Ziel erreicht";
					this.values = defaultTriple;
					this.arrowAngle = 101;
					this.angleDiff = 0;
					this.distance = 0;
					this.noGps = false;
					this.strength = 0;
					this.routeData = null;
					this.distanceVisible = false;
					this.distanceMeters = 0;
					this.primaryLine = "";
					this.secondaryLine = "0 m";
					break;

				// Falls through into case 6 after clearing firstHint, so state 9 shows the same
				// screen but never opens the hint panel.
				case 9:
					this.firstHint = false;
				case 6: {
					this.mainText = "Ziel";
					this.values = defaultTriple;
					this.arrowAngle = 100;
					this.angleDiff = this.model.getUpper()
						- this.model.getWidth();
					if (this.angleDiff < 0) {
						this.angleDiff += 360;
					}
					this.distance = 0;
					this.noGps = !this.model.isEnabled();
					this.strength = 0;
					this.distanceVisible = this.model.isReady();
					this.distanceMeters = this.model.getHeight();
					if (this.noGps) {
						this.primaryLine = "Kein GPS-Signal";
					} else {
						this.primaryLine = this.formatDistanceToTarget(true);
					}
					this.secondaryLine = "Dem Richtungspfeil folgen";
					// The hint panel opens at most once per controller instance, because firstHint
					// is never set back to true.
					if (this.firstHint) {
						this.firstHint = false;
						final FramePanel panel = new FramePanel();
						final Widget heading = new HeadingItem(
							"Hinweis", Fonts.defaultFont);
						heading.setTitle("s");
						panel.setHeaderItem(heading);

						final AlignedTextBox text = new AlignedTextBox(
							"\nIhr Ziel ist nicht direkt annavigierbar.\nDer Pfeil weist Ihnen die Richtung zum Ziel.",
							Fonts.defaultFont, 1);
						text.setAlignment(0);
						text.setInsets(new Insets(5));
						panel.setMainItem(new PagedOverlayView(text));
						panel.addCommand(this.backButton);
						panel
							.setOverlay(new ArrowNavBar(this.menuScreen
								.getOverlay()));
						DisplayManager.setScreen(panel);
					}
				}
					break;

				case 2:
					this.arrowAngle = 0;
					this.angleDiff = 0;
					this.distance = 0;
					this.noGps = true;
					this.strength = 0;
					this.routeData = null;
					this.distanceVisible = true;
					this.distanceMeters = 1150;
					this.mainText = "Routenaktualisierung";
					this.values = defaultTriple;
					this.primaryLine = "";
					this.secondaryLine = "";
					break;

				// Placed before cases 4 and 8, but it still only handles states with no case label
				// of their own.
				default: {
					String[] route = splitFields(this.getRouteName());

					this.mainText = route[0];
					if (route.length < 5) {
						this.values = defaultTriple;
					} else {
						try {
							this.values = new int[3];
							this.values[2] = Integer.parseInt(route[4]);
							this.values[1] = Integer.parseInt(route[3]);
							this.values[0] = Integer.parseInt(route[2]);
						} catch (final NumberFormatException ex) {
							this.values = defaultTriple;
						}
					}
					// append extra title text from model if present
					final String outputTitle = this.getRouteExtra();
					if (outputTitle.length() > 0) {
						this.mainText = this.mainText + " " + outputTitle;
					}
					this.arrowAngle = this.model.getBase();
					this.angleDiff = this.model.getY();
					this.distance = this.model.getEdge();
					this.noGps = !this.model.isEnabled();
					this.strength = this.model.getCount();
					this.routeData = this.model.getBits2();
					this.distanceVisible = this.model.isReady();
					this.distanceMeters = this.model.getVersion();
					this.primaryLine = splitFields(this.getFirstField())[0];
					this.secondaryLine = this.formatDistanceToNext(true);
					this.updateArrowIcon();
					break;
				}

				case 4:
				case 8: {
					this.noGps = !this.model.isEnabled();

					String[] navText = splitFields(this.getFirstField());
					final String secondRawField = this.getSecondField();
					if (secondRawField.length() > 0) {
						this.primaryLine = secondRawField;
					} else {
						this.primaryLine = navText[0];
					}
					// When the model is ready and within 3000, the title and its numbers come from
					// the route text; otherwise they come from the navigation text fields.
					if (this.model.isReady()
						&& this.model.getVersion() <= 3000) {
						// show both route name and extra text when near
						// target
						navText = splitFields(this.getRouteName());
						this.mainText = navText[0] + " " + this.getRouteExtra();
					} else {
						this.mainText = navText[0];
					}

					if (navText.length < 5) {
						this.values = defaultTriple;
					} else {
						try {
							this.values = new int[3];
							this.values[2] = Integer.parseInt(navText[4]);
							this.values[1] = Integer.parseInt(navText[3]);
							this.values[0] = Integer.parseInt(navText[2]);
						} catch (final NumberFormatException ex) {
							this.values = defaultTriple;
						}
					}
					this.arrowAngle = 0;
					this.angleDiff = 0;
					this.distance = 0;
					this.strength = this.model.getCount();
					this.distanceVisible = true;
					this.distanceMeters = 1150;
					this.secondaryLine = this.formatDistanceToNext(true);
					this.routeData = this.model.getBits2();
					this.updateArrowIcon();
				}
					break;
			}

			// push/commit all prepared UI state into ControlScreen
			this.pushToScreen();
		}

		// Runs even without a model, so lastState becomes 0 in that case.
		this.updatePending = false;
		this.lastState = updateFlags;
	}

	/**
	 * Reset all route-related UI fields to safe defaults. Called for state 0.
	 */
	private void resetDisplay() {
		this.mainText = "...";
		this.values = defaultTriple;
		this.arrowAngle = -1;
		this.angleDiff = -1;
		this.distance = -1;
		this.noGps = false;
		this.strength = 0;
		this.routeData = null;
		this.distanceVisible = true;
		this.distanceMeters = 1150;
		this.primaryLine = "";
		this.secondaryLine = "";
	}

	/**
	 * Push prepared UI state into the ControlScreen and clear the prepared
	 * texts.
	 */
	private void pushToScreen() {
		// values[2] is passed before values[1]; with {1, 2, 3} the call is drawLogLine(text, 1, 3,
		// 2).
		this.menuScreen.drawLogLine(this.mainText, this.values[0], this.values[2],
			this.values[1]);
		this.mainText = null;
		this.values = defaultTriple;

		final boolean dirtyChanged = this.menuScreen.setNote(this.arrowAngle,
			this.angleDiff, this.distance);
		final boolean samplesChanged = this.menuScreen
			.processSamples(this.routeData);
		// Non-short-circuit OR, so isDirty() is always called; the two change flags are consumed
		// here whatever the other results are.
		final boolean global = this.iconChanged | this.textChanged
			| this.model.isDirty();
		this.iconChanged = false;
		this.textChanged = false;
		final boolean changed = dirtyChanged | samplesChanged | global;
		this.menuScreen.setNoteCount(this.strength);
		this.menuScreen.setDirection(this.distanceMeters, this.distanceVisible);
		this.menuScreen.setPlaying(this.trackingFlag);
		this.menuScreen.setVolume(this.dayMode ? (byte) 0 : (byte) 2);
		this.menuScreen.setHelpText(this.primaryLine);
		if (this.model.isDirty()) {
			this.menuScreen.setIndicatorOn(true);
			this.menuScreen.setIndicator(this.arrowIndex, this.iconFlag);
		} else {
			this.menuScreen.setIndicatorOn(false);
			this.menuScreen.setIndicator(this.arrowIndex, this.iconFlag);
		}
		this.menuScreen.setMeterValue(this.targetIcon);
		this.primaryLine = null;
		this.menuScreen.setTitle(this.secondaryLine);
		this.secondaryLine = null;
		// Backlight extension and refresh happen only while the menu screen is displayed, so a
		// hint or detail panel on top is left alone.
		if (DisplayManager.getScreen() == this.menuScreen) {
			if (changed) {
				BacklightManager.getInstance().extendTimeout();
			}
			DisplayManager
				.refreshFor((FramePanel) null);
		}
	}

	/** Return the first NUL-delimited field of the navigation text. */
	private String getFirstField() {
		String text = this.getRawNavText();
		final char nul = 0;
		// Text before the first NUL char; "A\0B" gives "A", and text without a NUL is returned
		// whole.
		final int pos = text.indexOf(nul);
		if (pos != -1) {
			text = text.substring(0, pos);
		}
		return text;
	}

	/** Return the second NUL-delimited field, or empty string. */
	private String getSecondField() {
		String text = this.getRawNavText();
		final char nul = 0;
		final int pos = text.indexOf(nul);
		String out;
		if (pos != -1) {
			out = text.substring(pos + 1);
		} else {
			out = "";
		}
		return out;
	}

	/** Obtain raw model text for navigation; never returns {@code null}. */
	private String getRawNavText() {
		// With a disabled model the navigation text is "Kein GPS-Signal", so both field getters
		// work on that text.
		if (this.model == null || this.model.isEnabled()) {
			if ((this.model != null) && (this.model.getName() != null)) {
				return this.model.getName();
			} else
				return "";
		} else
			return "Kein GPS-Signal";
	}

	/** Return the first NUL-delimited part of the model route text. */
	private String getRouteName() {
		String text = this.getRawModelText();
		final char nul = 0;
		final int pos = text.indexOf(nul);
		if (pos != -1) {
			text = text.substring(0, pos);
		}
		return text;
	}

	/** Return the second NUL-delimited part of the model route text. */
	private String getRouteExtra() {
		String text = this.getRawModelText();
		final char nul = 0;
		final int pos = text.indexOf(nul);
		String out;
		if (pos != -1) {
			out = text.substring(pos + 1);
		} else {
			out = "";
		}
		return out;
	}

	/** Return the raw route text from the model, or empty string. */
	private String getRawModelText() {
		if (this.model == null) {
			return "";
		}
		return this.model.getCode();
	}

	/** Split an escaped, pipe-delimited string into fields. */
	private String[] splitFields(String text) {
		String[] fields;
		// A null text yields one empty field, so index 0 is present.
		if (text == null) {
			fields = new String[] {""};
		} else {
			fields = RouteFormatter.splitEscaped(text, '|', '\\');
		}
		return fields;
	}

	/**
	 * Update the arrow index/status related fields and the target icon from
	 * the model.
	 */
	private void updateArrowIcon() {
		final byte range = AppSettings.getInstance().getRange();
		if (this.model == null) {
			this.arrowIndex = 0;
			return;
		} else {
			this.arrowIndex = 0;
			// The model's arrow index is used only when range is not 1 and getZ() is 1; otherwise
			// it stays 0.
			if (range != 1
				&& this.model.getZ() == 1) {
				this.arrowIndex = this.model.getRank();

				switch (this.model.getStatus()) {
					case 0:
						this.iconFlag = true;
						break;
					case 1:
						this.iconFlag = false;
						if (range == 2) {
							this.arrowIndex = 0;
						}
						break;
					case 2:
						this.iconFlag = true;
						break;
					default:
						break;
				}
			}
			// A changed arrow index marks the text as changed so pushToScreen counts it as a
			// change for the backlight.
			if (this.arrowIndex != this.lastArrow) {
				this.textChanged = true;
			}
			this.lastArrow = this.arrowIndex;
			// nun Target LayoutInfo anpassen
			final int[] codes = this.model.getSizes();
			if ((codes == null) || (codes.length <= 0)) {
				this.targetIcon = -1;
				this.lastTargetIndex = -1;
			} else {
				// find the smallest code
				int forNextChargingStation = Integer.MAX_VALUE;
				for (int index = 0; index < codes.length; index++) {
					if (forNextChargingStation > codes[index]) {
						forNextChargingStation = codes[index];
					}
				}
				RecordInfo point = null;
				if ((this.mapObjects != null)
					&& (this.mapObjects.getRoute(forNextChargingStation) != null)
					&& this.mapObjects.getRoute(forNextChargingStation)
						.isTinfoType()) {
					// nur wenn vorhanden weiterarbeiten!!
					point = (RecordInfo) this.mapObjects
						.getRoute(forNextChargingStation);
				}
				if ((point != null)) {
					this.targetIcon = point.trackNumber;
					// iconChanged is raised only when the selected index differs from the last
					// one, not on every pass.
					if (this.lastTargetIndex != forNextChargingStation) {
						this.lastTargetIndex = forNextChargingStation;
						this.iconChanged = true;
					}
				} else {
					this.targetIcon = -1;
					this.lastTargetIndex = -1;
				}
			}
		}
	}

// ==== Manage display of distance to destination ====

	/**
	 * Return a formatted string describing the distance to the currently
	 * targeted waypoint, or an empty string without a model or when the
	 * capped distance is too large.
	 */
	private String formatDistanceToTarget(final boolean cap) {
		if (this.model == null) {
			return "";
		} else {
			int meters = this.model.getHeight();
			meters = this.limitDistance(meters, cap);
			return (meters == -1) ? "" : RouteFormatter
				.formatDistance(meters);
		}
	}

	/**
	 * Return a formatted string describing the distance to the next waypoint
	 * along the route, or an empty string without a model or when the capped
	 * distance is too large.
	 */
	private String formatDistanceToNext(final boolean cap) {
		if (this.model == null) {
			return "";
		} else {
			int meters = this.model.getVersion();
			meters = this.limitDistance(meters, cap);
			return (meters == -1) ? "" : RouteFormatter
				.formatDistance(meters);
		}
	}

	/**
	 * Reacts to changes of the model and of the observed singletons.
	 */
	public void onAction(final EventSource source, Object payload) {
		if (source == this.model) {
			synchronized (this) {
				// Any of the bits in 0x8a (2, 8, 128) triggers a plain update; bit 4 reloads the
				// route briefing only when none of those bits is set.
				if ((this.model.getTime() & 0x8a) != 0) {
					this.updatePending = true;
					this.notifyAll();
				} else if ((this.model.getTime() & 4) != 0) {
					// reload the route briefing for the new offset
					this.routeIndex = this.model.getOffset();
					this.mapObjects = this.model.getItem(this.routeIndex);
					this.updatePending = true;
					this.notifyAll();
				}
			}
		} else if (source instanceof AppSettings) {
			final byte mode = ((AppSettings) source).getLevel();
			final byte ldrMode = ((AppSettings) source).getSpeed();
			final byte overallMode = ((AppSettings) source).getTempo();
			// colorMode starts at -1, so the first settings event with any other level forces a
			// refresh.
			if (mode != this.colorMode) {
				this.colorMode = mode;
				DisplayManager.refreshFor(this.menuScreen);
			}
			this.updateRouteSlots(ldrMode, overallMode);
		} else if (source instanceof TrackingSession) {
			this.trackingFlag = GlobalState.getPrefs().isTracking();
			synchronized (this) {
				this.updatePending = true;
				this.notifyAll();
			}
		} else if (source instanceof GpsTracker) {
			GpsTracker.getInstance().copyStateTo(this.settingsHolder);
			if (this.dayMode != this.settingsHolder.isHighlighted()) {
				this.dayMode = this.settingsHolder.isHighlighted();
				synchronized (this) {
					this.updatePending = true;
					this.notifyAll();
				}
			}
		}

	}

	private void updateRouteSlots(byte value, byte altValue) {
		this.slotTwo = new IconTextLabel();
		this.altRotationSlot = new ValueBinding(this.slotTwo);
		this.altRotationSlot.setValue(altValue);
		this.menuScreen.getLayer().setLeftItem(this.slotTwo);
		this.slotOne = new IconTextLabel();
		this.rotationSlot = new ValueBinding(this.slotOne);
		this.rotationSlot.setValue(value);
		this.menuScreen.getLayer().setCenterItem(this.slotOne);
	}

	/**
	 * Switches the mode when the navigation bar selection changes.
	 */
	public void onEvent(Widget sourceItem, int event, Object param) {
		// Navigation bar changes are ignored while another interaction owns the display.
		if (this.interacting) {
			return;
		}

		String mode = null;
		if (sourceItem == this.menuList) {
			switch (this.menuList.getSelectedIndex()) {
				case 0:
					mode = "nv";
					break;
				case 1:
					mode = "mp";
					break;
				case 2:
					mode = "cp";
					break;
				case 3:
					mode = "br";
					break;
				// Indexes outside 0 to 3 still notify the listener, with a null mode.
				default:
			}
			this.interactionComplete2(98, mode);
		}
	}

	public void setFocused(boolean focused) {
	}

	/**
	 * Detaches from the model and signals the worker to stop, without waiting for it to end.
	 */
	public void refresh() {
		((EventSource) this.model).removeObserver(this);
		this.stopRequested = true;
		synchronized (this) {
			this.notifyAll();
		}
	}

	/**
	 * Handles the expiry of the pending command or the route timer.
	 */
	public void onTimer(int id) {
		// A matching id only marks an update pending; the worker does the actual work after the
		// notify.
		if (id == this.pendingCommand) {
			this.pendingCommand = 0;
			this.updatePending = true;
		} else if (id == this.timerHandle) {
			this.timerHandle = 0;
			this.updatePending = true;
			this.routeCalculating = true;
		} else
			return;

		synchronized (this) {
			this.notifyAll();
		}
	}

	/**
	 * Handles the toolbar commands.
	 */
	public void deliver(Command c) {
		if (c == this.updateButton) {
			this.interactionComplete2(94,
				null);
		} else if (c == this.storeLocationButton) {
			this.interactionComplete2(93,
				null);
		} else if (c == this.operatorCallButton) {
			OperatorCallHandler.getInstance().requestOperatorCall();
		} else if (c == this.muteButton) {
			AppSettings.getInstance().toggleMute();
		} else if (c == this.dayNightButton) {
			switch (AppSettings.getInstance().getLevel()) {
				// Level 0 switches to 1; level 1 and any other level switch to 0.
				case 0:
					AppSettings.getInstance().setPending(
						(byte) 1);
					break;
				case 1:
					AppSettings.getInstance()
						.setPending((byte) 0);
					break;
				default:
					AppSettings.getInstance()
						.setPending((byte) 0);
					break;
			}
		} else if (c == this.tmcButton) {
			this.interactionComplete2(91,
				null);
		} else if (c == this.mainMenuButton) {
			this.interactionComplete2(95, null);
		} else if (c == this.backButton) {
			DisplayManager.setScreen(this.menuScreen);
		}
	}

	/**
	 * limit distances greater than 3000000 meters to -1.
	 * 
	 * @param aDistance
	 *        distance to be limited.
	 * @param aCapDistance
	 *        whether the limit applies.
	 * @return distance, or -1 if limited and &gt; 3000000.
	 */
	private int limitDistance(final int aDistance, final boolean aCapDistance) {
		// Example: 3000001 with the cap on gives -1, which the callers turn into an empty string.
		if (!aCapDistance || (aDistance <= 3000000)) {
			return aDistance;
		} else {
			return -1;
		}
	}

	/**
	 * Shows a detail view listing the route's points.
	 */
	private void showDetailView() {
		final FramePanel panel = new FramePanel();
		final Widget heading = new HeadingItem(
			"Detailansicht", Fonts.defaultFont);
		heading.setTitle("s");
		panel.setHeaderItem(heading);
		panel.setOverlay(new ArrowNavBar(DisplayManager.getScreen()
			.getOverlay()));
		panel.setFrozen(true);

		// Created here if needed, since tearDown clears backButton.
		if (this.backButton == null) {
			this.backButton = new ScreenCommand(this, "Zur\u00fcck", 0);
		}
		panel.addCommand(this.backButton);

		ContainerComponent main = new ItemListPanel();
		final Insets insets = new Insets(5);
		int[] codes = this.model.getSizes();
		if (codes == null || this.mapObjects == null) {
			codes = new int[0];
		}
		SortedArrays.sort(codes);
		for (int n = 0; n < codes.length; n++) {
			final RecordInfo point = (RecordInfo) this.mapObjects
				.getRoute(codes[n]);
			final IconTextCell item = new IconTextCell();
			item.setTitle("bd");
			item.setInsets(insets);
			item.setData(point);
			main.addChild(item);
		}

		panel.addCommand(this.backButton);
		panel.setMainItem(new PagedOverlayView(main));

		DisplayManager.setScreen(panel);
	}

	/**
	 * Opens the detail view on event 2 of the menu screen.
	 */
	public void handle(AbstractMapController panel, int event, Object param) {
		// Only event 2 from the menu screen with a StatusIcon parameter opens the detail view.
		if ((panel == this.menuScreen)
			&& (event == 2)
			&& (param instanceof StatusIcon)) {
			this.showDetailView();
		}
	}

}
