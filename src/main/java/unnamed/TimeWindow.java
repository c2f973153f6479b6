package unnamed;

/**
 * Observable time window with offsets, bounds and a pending waypoint.<BR />
 *
 */
public class TimeWindow extends EventSource {
       
    public boolean enabled;
    public boolean active = false;
    public EncodedFrameHeader pending;
    /**
     * reset() restores this same start value.
     */
    public int marker = -1073741824;
    public int slot;
        
    private int maxPos;
    private int limitPos;
    private int basePos;
    private int minPos;
    public int counter;
    public EncodedFrameHeader current;
   
    private boolean flagged;
    public int mode;
    
    public TimeWindow(boolean enabledTimer) {
        this.enabled = enabledTimer;
    }
    
    /** removes all observers and drops the pending waypoint. */
    public void clear() {
        removeAllObservers();
        pending = null;
    }
    
    /**
     * resets the state to its initial values.
     */
    public synchronized void reset() {
        // Offsets, bounds, counter, slot, enabled and the flag are left as they are.
        this.active = false;
        this.marker = -1073741824;
        this.pending = null;
        this.mode = 0;
        this.current = null;
    }

    /**
     * sets base and minimum position.
     */
    public synchronized void setOffsets(int base, int min) {
        this.minPos = min;
        this.basePos = base;
    }

    /**
     * sets limit and maximum position and marks this source as changed.
     */
    public void setBounds(int limit, int max) {
        // In this class only setBounds() marks the source changed; setOffsets() alone notifies
        // nobody.
        this.maxPos = max;
        this.limitPos = limit;
        setChanged();
    }

    
    public long getMinTime() {
        return GeoMath.toFixedPoint(this.minPos);
    }

    public long getBaseTime() {
        return GeoMath.toFixedPoint(this.basePos);        
    }

    /**
     * Span runs from base to limit and tail span from min to max; both go through
     * GeoMath.toFixedPoint().
     */
    public long getSpan() {
        return GeoMath.toFixedPoint(this.limitPos - this.basePos);
    }
    
    public long getTailSpan() {
        return GeoMath.toFixedPoint(this.maxPos - this.minPos);
    }
    
    public synchronized void addObserver(ActionListener listener) {
        super.addObserver(listener);
    }
    
    public synchronized void removeObserver(ActionListener listener) {
        super.removeObserver(listener);
    }
    
    public synchronized void removeAllObservers() {
        super.removeAllObservers();
    }
    
    /**
     * Because the changed state stays set, every later call notifies again while it remains set.
     */
    public void notifyObservers() {
        // notify only if changed, the changed state is not cleared here.
        if (hasChanged()) {
            super.notifyObservers();
        }
    }
 
    /**
     * return state of flag (true = changed) and clears it.
     * @return true, if flag has been raised since last invoke of this method.<br>
     */
    public boolean takeFlag() {
        // This flag is independent of the observer changed state; reading clears it, so each raise
        // is taken once.
        boolean changed = this.flagged;
        this.flagged = false;
        return changed;
    }
    
    /**
     * raises changed flag, so that it can be acquired by using takeFlag() method.
     */
    public void raiseFlag() {
        this.flagged = true;
    }    
}
