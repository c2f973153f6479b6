/*
 * Tracks the GPS signal level against a reference level taken from the route engine and drives a
 * state machine that makes the engine call notifyChanged or flush. The constructor registers for
 * events from the GPS tracker, the engine and the settings, and then reads the settings. GPS
 * events count ticks and move between states, engine events set the reference level, and settings
 * events reload the mode, threshold and flag. Timing is measured in GPS events, not clock time.
 */
package unnamed;

/**
   Monitors the GPS signal level.
*/
public class SignalMonitor
  implements ActionListener
{
  private static final Object LOCK = new Object();

  private MeterReading sampler = new MeterReading();
  private int currentLevel = 0;
  private int previousLevel = 0;
  private int threshold = 0;
  private boolean flagged = false;
  private byte mode = 0;
  private long tickCounter = 0;
  private long lastTick = 0;
  private int state = 0;


  /**
     Creates a configured and registered monitor.
   */
  public SignalMonitor()
  {
    register();
    mode = AppSettings.getInstance().getRange();
    flagged = AppSettings.getInstance().getAlarm() == 1;
    threshold = AppSettings.getInstance().getPhase();
  }


  public final void register()
  {
    GpsTracker.getInstance().addObserver (this);
    ((EventSource) GlobalState.getEngine()).addObserver (this);
    AppSettings.getInstance().addObserver (this);
  }
  
  
  public final void onAction (
    EventSource eventSource, 
    Object      eventObject)
  {
    RouteSource engine = null;
    AppSettings settings;

    if (eventSource instanceof GpsTracker)
    {
      // Counted even for invalid samples, so tick gaps include them.
      tickCounter += 1;

      synchronized (LOCK)
      {
        ((GpsTracker) eventSource).copyStateTo (sampler);
      }

      if (isSignalValid())
      {
        currentLevel = sampler.getScaledSize();

        if (mode != 1 &&
            previousLevel > 0 &&
            state != 1)
        {
          // A rise above the threshold enters state 3 from state 2, or from state 4 when flagged
          // and more than 120 ticks have passed; for example previous 50, threshold 5 and current
          // 56 gives a rise of 6.
          if (currentLevel - previousLevel > threshold &&
              (state == 2 ||
               state == 4 && flagged && tickCounter - lastTick > 120))
          {
            state = 3;
            lastTick = tickCounter;            
            
            engine = GlobalState.getEngine();

            if (engine != null)
              engine.notifyChanged();
          }

          // This cannot hold in the tick that entered state 3, because the gap is then zero; it
          // needs more than 10 further ticks.
          if (state == 3 &&
              tickCounter - lastTick > 10)
          {
            state = 4;

            engine = GlobalState.getEngine();

            if (engine != null)
              engine.flush();
          }

          // A drop needs more than 10 and a level below 80 percent; previous 100 and current 79
          // drop 21, and 79 is below 80, so the state becomes 2.
          if (state != 3 &&
              previousLevel - currentLevel > 10 &&
              currentLevel < previousLevel * 0.8)
            state = 2;
        }
        else
        {
          state = 1;            

          engine = GlobalState.getEngine();

          if (engine != null && engine.isDirty())
            engine.flush();
        }
      }
      else
      {
        // An invalid sample resets the level and the state.
        currentLevel = 0;              
        state = 0;

        engine = GlobalState.getEngine();

        if (engine != null && engine.isDirty())
          engine.flush();
      }
    }
    else if (eventSource instanceof RouteSource)
    {
      engine = (RouteSource) eventSource;

      if (engine == null)
      {
        previousLevel = 0;
        return;
      }

      // The reference is updated only when bit 0x80 of getTime is set.
      if ((engine.getTime() & 0x80) != 0)
      {
        int oldLevel = previousLevel;
        previousLevel = 0;

        if (mode != 1 &&
            engine.getZ() == 1)
        {
          // The rank becomes the reference only when mode is not 1 and getZ is 1; status 1 clears
          // it again.
          previousLevel = engine.getRank();

          switch (engine.getStatus())
          {
            case 1:
              previousLevel = 0;
              break;
          }          
        }

        // Only a changed reference resets the state: 2 when the reference is positive, 1 when it
        // is zero.
        if (oldLevel != previousLevel)
        {
          if (previousLevel > 0)          
            state = 2;
          else
            state = 1;

          if (engine.isDirty())
            engine.flush();
        }
      }
    }
    else if (eventSource instanceof AppSettings)
    {
      settings = (AppSettings) eventSource;

      flagged = settings.getAlarm() == 1;
      threshold = settings.getPhase();
      mode = settings.getRange();
    }
  }


  public final boolean isSignalValid()
  {
    return 
      sampler.isHighlighted() &&
      sampler.isValid();
  }
}
