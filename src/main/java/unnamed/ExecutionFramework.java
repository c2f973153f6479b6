/*
 * Abstract base for the application's lifecycle: initialize wires the tracking engine, the
 * observers and a 12-hour inactivity timer, and restart runs a one-time shutdown thread. That
 * thread calls the subclass's doStart, then drains registered tasks, cancels timers, releases
 * global state and the engine, and finally hands any caught Throwable to onError. A single
 * instance is published through setInstance and read through getInstance, which recordThrowable
 * uses to force a restart when throwables pile up.
 */
package unnamed;

import java.util.Vector;

/**
 * Ausführungs-Framework: Initialisierung, Neustart und Aufräumen der
 * Anwendung.
 */
public abstract class ExecutionFramework implements Runnable, TimerListener {

	private static ExecutionFramework instance = null;
	private volatile boolean started = false;
	
	/**
	 * The throwable count and the time of the last throwable are shared by all callers of
	 * recordThrowable under the class lock.
	 */
	private static int throwableCount = 0;
	private static long lastThrowableTime = 0;
	
	private static int timeoutTaskId = 0;
	
	private Refreshable shutdownTask = null;
	private Vector pendingTasks = null;
	
	private TrackingController engine;
	private ResponseObserver navController;


	public static final synchronized void recordThrowable (Throwable t) {
		// The window runs from the previous throwable, not the first one: only a gap of more than
		// 20000 ms resets the count to 1. Example: 41 throwables, each less than 20 s after the
		// one before, reach a count of 41 and trigger the restart even if they span minutes.
		if ((System.currentTimeMillis() - lastThrowableTime) > 20000) {
			throwableCount = 1;
		} else {
			++throwableCount;
		}
		if (throwableCount > 40) {
			LoggerHolder.logger.log("*** !!! *** Mehr als 40 Throwables in " +
					"20 Sekunden:: ==> SHUTDOWN");
			ExecutionFramework.getInstance().restart("TMN-Emergency-Shutdown\n\n" +
					"Es ist ein internes Problem aufgetreten - bitte versuchen Sie, " +
					"NaviGate neu zu starten.");
		}
		lastThrowableTime = System.currentTimeMillis();
	}

	/**
	 * Setzt ein Flag.
	 * 
	 * @param id Identifikationszeichenkette des Flags. 
	 */
	public abstract boolean setFlag (String id, boolean value)
		throws IllegalStateException;

	/**
	 * Bereitet einen Neustart vor.
	 */
	public abstract void prepareRestart (String reason);
	
	public static final synchronized ExecutionFramework getInstance () {
		if (instance == null) {
			// Callers must call setInstance first; until then this throws instead of returning
			// null.
			throw new NullPointerException("ExecutionFramework is null!");
		} else {
			return instance;
		}
	}

	public static final synchronized void setInstance (ExecutionFramework f) {
		if (f == null) {
			throw new NullPointerException();
		}
		instance = f;
	}

	/**
	 * Startet den Framework-Thread, sofern er noch nicht gestartet wurde.
	 */
	public final void startThread () {
		
		// The flag is tested and set under the lock so that concurrent callers start at most one
		// thread; no method here clears it, so every call after the first returns at once.
		synchronized (this) {
			if (this.started == true) {
				// Bereits gestartet.
				return;
			} else {
				this.started = true;
			}
		}
		final Thread t = new Thread(this);
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
	}

	/**
	 * Ruft die Basis-Methode <code>prepareRestart</code> auf
	 * und startet dann den Framework-Thread.
	 */
	public final void restart (String reason) {
		this.prepareRestart(reason);
		this.startThread();
	}

	public void run () {
		Throwable pss = null;
		try {
			this.doStart();
		} catch (Throwable t) {
			pss = t;
		}
		try {
			Refreshable r = null;
			if (this.pendingTasks != null) {
				while (this.pendingTasks.size() > 0) {
					synchronized (this.pendingTasks) {
						// Tasks are taken from the end, so the most recently added runs first.
						// refresh is called outside the lock, and tasks added meanwhile are still
						// drained because the size is checked again on each pass.
						r = (Refreshable)this.pendingTasks.lastElement();
						this.pendingTasks.removeElement(r);
					}
					if (r != null) {
						r.refresh(); 
					}
				}
			}
			TimerService.cancelAll();
			GlobalState.release();

			if (this.shutdownTask != null) {
				this.shutdownTask.refresh();
			}
			if (this.engine != null) {
				this.engine.release();
			}
			this.engine = null;
			if (this.navController != null) {
				this.navController.detach();
			}
			this.navController = null;
			
		} catch (Throwable t) {
			// A failure here replaces any failure from doStart, so onError sees only the later
			// one; when nothing failed it receives null.
			pss = t;
		}
		try {
			this.onError(pss);
		} catch (Throwable t) {
		}
	}
	
	public final void setShutdownTask (Refreshable r) {
		this.shutdownTask = r;
	}
	
	public final void addTask (Refreshable r) {
		if (this.pendingTasks == null) {
			this.pendingTasks = new Vector(10, 10);
		}
		synchronized (this.pendingTasks) {
			// Removing first keeps each task in the list only once and moves a re-added task to
			// the end, which makes it the next one to run.
			this.pendingTasks.removeElement(r);
			this.pendingTasks.addElement(r);
		}
	}
	
	public final void removeTask (Refreshable r) {
		if (this.pendingTasks == null) {
			return;
		}
		synchronized (this.pendingTasks) {
			if (this.pendingTasks != null) {
				this.pendingTasks.removeElement(r);
			}
		}
	}
	
	/**
	 * Methode, die zu Beginn von <code>run</code> aufgerufen wird.
	 */
	public abstract void doStart ();
	
	/**
	 * Behandlung von Fehlersituationen, die von <code>run</code> erfasst
	 * wurden.
	 */
	public abstract void onError(Throwable t);
	
	public int getIdleTimeout () {
		return 0;
	}
	
	/**
	 * Führt übliche grundlegende Schritte der Programminitialisierung durch.
	 */
	public ScreenController initialize () {

		// zunächst Farbprofil festlegen
		Throwable t = null;
		try {
			final AppSettings s = AppSettings.getInstance(); 
			NamedObjectCache.setProviderByName(
					ColorProfiles.profilePaths[s.getLevel()]);
			if (s.getLevel() == 0) {
				DualSource.setSharedIndex(0);
			} else {
				DualSource.setSharedIndex(1);
			}
		} catch (NullPointerException n) {
			throw new Error("Unable to load color profile");
		}
		this.onInitialized();
		
		AppManager fct = null;
		
		try {
			this.engine = new TrackingController(GpsTracker.getInstance());
			GlobalState.getStore().register(this.engine);
			GlobalState.setRouter(this.engine);
			
			this.navController = new ResponseObserver((SessionState2) GlobalState.getEngine());
			ObjectCache.put("Nav-Contr", this.navController);
			
			((SessionState2) GlobalState.getEngine()).setTracker(this.engine);
			GpsTracker.getInstance().addObserver(this.navController);
			
			try {
				final LocationTracker tracker = new LocationTracker();
				GlobalState.setListener(tracker);
			} catch (NavigationException n) {
				// -- Nicht tragisch.
			}
			
			// Standortlistener hinzufügen
			((EventSource) GlobalState.getEngine()).addObserver(GlobalState.getListener());
			// Listener zunächst deaktivieren
			GlobalState.getListener().setActive(false);
			
			fct = new AppManager();
			((EventSource) GlobalState.getEngine()).addObserver(fct);
			GpsTracker.getInstance().addObserver(fct);
			AppSettings.getInstance().addObserver(fct);
			
			GlobalState.getMemoryCache().addObserver(this.navController);
			
			GlobalState.getCache().onFinished();
			
			GlobalState.getListener().resetState();
			
			BacklightManager.getInstance().setHandler(Defaults2.defaultHandler);
			
			GlobalState.recordFreeMemory();
			
			// 43200000 ms is 12 hours; the id is kept so that onTimer can recognise this timer and
			// resetTimeout can push it back.
			timeoutTaskId = TimerService.schedule(43200000L, this, null); // 12 Std.
		} catch (Throwable tt) {
			t = tt;
		}
		// On failure the stack trace is printed and the shutdown thread is started; the default
		// factory is activated only on success. The returned manager is null if the failure came
		// before it was built.
		this.handleError(t);
		return fct;
	}
	
	public void onInitialized () {
	}
	
	public void handleError (Throwable t) {
		if (t != null) {
			t.printStackTrace();
			this.startThread();
		} else if (ConstantsHolder.defaultFactory != null) {
			ConstantsHolder.defaultFactory.activate();
		}
	}
	
	public boolean handleText (String s) {
		return false;
	}

	public final void onTimer (int timerId) {
		if (timerId == timeoutTaskId) {
			this.restart("12h ohne jegliche Interaktion.");
		}
	}

	public final void resetTimeout () {
		TimerService.reschedule(timeoutTaskId, 43200000L);
	}
}
