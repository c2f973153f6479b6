/*
 * Runs a stack of nested interactions: a static root manager may hand control to a sub manager,
 * which may host its own, each linked back to its parent. startInteraction either activates a
 * manager as the root or pushes it under the deepest running manager, and activation calls the
 * subclass restart to begin work. When a manager finishes through interactionComplete2 or stop, it
 * fires its callback once, then either releases itself (when it is the root or a restart was
 * requested) or reports to its parent, which releases it and becomes active again. The static lock
 * guards the shared root reference, and per-manager monitors guard state changes.
 */
package unnamed;

public abstract class InteractionManager {
    /**
     * Shared monitor for changes to activeManager across all managers; startInteraction and
     * activate hold it while deciding where a manager goes.
     */
    private final static Object lock = new Object();
    private EventHandler callbackTarget = null;
    /**
     * Lifecycle: IDLE until activated, ACTIVE while running, SUSPENDED while a sub manager runs,
     * then STOPPED or FINISHED; only ACTIVE or SUSPENDED counts as running.
     */
    private int state = STATE_IDLE;
    /**
     * Completion phase: FINISHED while interactionComplete2 runs, RESTART if requestRestart was
     * called during it, IDLE otherwise.
     */
    private volatile int interactionState = STATUS_IDLE;
    private InteractionManager subManager = null;
    private InteractionManager parentManager = null;
    /**
     * Set when the callback fires and cleared on activation or restart, so each run delivers its
     * callback at most once even if completion is entered twice.
     */
    private volatile boolean completing = false;
    private ConfigProperties properties = null;
    /**
     * Root of the running stack; cleared when the root itself completes.
     */
    private static InteractionManager activeManager = null;

    private static final int STATE_IDLE = 100,
            STATE_ACTIVE = 101,
            STATE_SUSPENDED = 102,
            STATE_STOPPED = 103,
            STATE_FINISHED = 104;
    private static final int STATUS_IDLE = 0,
            STATUS_FINISHED = 1,
            STATUS_RESTART = 2;

    protected static final int STATUS_ABORTED = -99;

    /**
     * Marks the manager FINISHED unless stop already set STOPPED, frees the root slot if it held
     * it, fires the callback once, then either releases the manager or hands it back to its
     * parent.
     */
    public void interactionComplete2(int resultCode, Object result) {

        if (callbackTarget == null) {
            throw new NullPointerException();
        }

        if (state != STATE_STOPPED) {
            state = STATE_FINISHED;
        }

        synchronized (lock) {
            if (activeManager == this) {
                activeManager = null;
            }
        }

        // Opening the completion phase here lets requestRestart, called from inside the callback,
        // switch it to RESTART.
        interactionState = STATUS_FINISHED;
        try {
            if (!completing) {
                completing = true;
                callbackTarget.handleEvent(this, resultCode, result);
            }
        } catch (Throwable e) {
            LoggerHolder.logger.log("Uncaught Throwable while executing interactionComplete() callback!");
            e.printStackTrace();
        }
        // A root manager, or one asked to restart, releases its own resources; a restarted manager
        // runs restart again with completing reset so its next completion calls back again. A sub
        // manager instead lets its parent release it and resume.
        if (parentManager == null || interactionState == STATUS_RESTART) {
            onRelease();
            System.gc();
            if (interactionState == STATUS_RESTART) try {
                completing = false;
                restart();
            } catch (AppException2 e) {
                LoggerHolder.logger.log("***ERROR*** Interaction Manager Restart failed!!!");
            }
        } else {
            parentManager.onSubInteractionComplete(this, resultCode, result);
            parentManager = null;
        }
        // Closing the phase makes later requestRestart calls throw until the next completion.
        interactionState = STATUS_IDLE;
    }

    public final EventHandler getCallbackTarget() {
        return callbackTarget;
    }

    /**
     * Only accepted while interactionComplete2 is running, for example from inside the callback
     * handler.
     */
    public final void requestRestart() throws InteractionException {
        if (interactionState == STATUS_IDLE) {
            throw new InteractionException();
        }
        interactionState = STATUS_RESTART;
    }

    /**
     * Ignores reports from anything but the current sub manager, so a stale report cannot release
     * or resume the wrong child. Resumes only if still SUSPENDED; after stop this manager stays
     * STOPPED.
     */
    public synchronized void onSubInteractionComplete(InteractionManager subInteractionDone, int resultCode, Object result) {
        if (subInteractionDone != subManager) {
            return;
        }
        subInteractionDone.onRelease();
        System.gc();
        subManager = null;
        if (state == STATE_SUSPENDED) {
            state = STATE_ACTIVE;
            onActiveChanged(false);
        }
    }

    /**
     * With no root, the manager is activated as the root; otherwise the root forwards it down to
     * the running manager at the bottom of the chain.
     */
    public static final void startInteraction(InteractionManager aSubManager) throws AppException2 {
        synchronized (lock) {
            if (aSubManager == null)
                throw new NullPointerException("aSubManager must not be null");
            if (activeManager == null) {
                try {
                    aSubManager.resume();
                } catch (AppException2 appEx) {
                    throw appEx;
                }
            } else {
                try {
                    activeManager.startSubInteraction(aSubManager);
                } catch (AppException2 appEx) {
                    throw appEx;
                }
            }
        }
    }

    public final static InteractionManager getActiveManager() {
        return activeManager;
    }

    public final static boolean isActive(InteractionManager me) {
        if (activeManager == null)
            return false;
        return activeManager.isInStack(me);
    }

    /**
     * Walks down the sub manager chain from the root; a manager counts only if it is found and is
     * ACTIVE or SUSPENDED.
     */
    private final boolean isInStack(InteractionManager me) {
        if (this == me) {
            if (state == STATE_ACTIVE || state == STATE_SUSPENDED)
                return true;
            else
                return false;
        } else {
            if (subManager == null)
                return false;
            return subManager.isInStack(me);
        }
    }

    /**
     * A SUSPENDED manager forwards the request to its sub manager, so the new manager attaches to
     * the ACTIVE manager at the bottom of the chain. That manager links the child, tells the
     * subclass it is paused, becomes SUSPENDED, then activates the child as a sub manager.
     */
    public final synchronized void startSubInteraction(InteractionManager aSubManager) throws AppException2 {
        if (aSubManager == null) throw new NullPointerException();
        if (aSubManager == this) throw new InteractionException("Cannot be my own sub manager");
        if (state == STATE_SUSPENDED) {
            subManager.startSubInteraction(aSubManager);
        } else if (state == STATE_IDLE) {
            throw new InteractionException("Tried to start sub interaction on idle manager");
        } else if (state == STATE_STOPPED) {
            throw new InteractionException("Tried to start sub interaction on stopped manager");
        } else if (state == STATE_FINISHED) {
            throw new InteractionException("Tried to start sub interaction on finished manager");
        } else {
            // Checked before any link is made, so a rejected child leaves this manager ACTIVE and
            // unchanged.
            if (aSubManager.getCallbackTarget() == null) {
                throw new ResourceException("sub manager has no callback target: " + aSubManager);
            }
            subManager = aSubManager;
            subManager.setParentManager(this);
            onActiveChanged(true);
            state = STATE_SUSPENDED;

            subManager.activate(true);
        }
    }

    private void setParentManager(InteractionManager imex) {
        if (imex == null) throw new NullPointerException();
        parentManager = imex;
    }

    public final void setCallbackTarget(EventHandler aCallbackTarget) {
        if (aCallbackTarget == null)
            throw new NullPointerException("Callback target must not be null.");
        callbackTarget = aCallbackTarget;
    }

    public abstract void restart() throws AppException2;


    public abstract void onActiveChanged(boolean paused);

    /**
     * Activates as a standalone manager; if another manager already runs as root, this one is
     * attached below it instead.
     */
    public final synchronized void resume() throws AppException2 {
        activate(false);
    }

    private final synchronized void activate(boolean asSubManager) throws AppException2 {
        if (callbackTarget == null) {
            throw new ResourceException("No callback target for: " + this);
        }
        // IDLE, STOPPED and FINISHED managers may be activated again; only running ones are
        // rejected.
        if (state == STATE_ACTIVE || state == STATE_SUSPENDED) throw new InteractionException("Running.");
        synchronized (lock) {
            if (!asSubManager) {
                // If a different root exists but is not running, the root slot is left as it is
                // and this manager still starts.
                if (activeManager == null || activeManager == this) {
                    activeManager = this;
                } else if (((InteractionManager) activeManager).state == STATE_ACTIVE || ((InteractionManager) activeManager).state == STATE_SUSPENDED) {
                    activeManager.startSubInteraction(this);
                    return;
                }
            } else if (activeManager == null) {
                // A sub manager with no root registered makes its parent the root.
                activeManager = parentManager;
            }
        }
        // restart runs after the state reads ACTIVE, so the subclass may start its own sub
        // interactions from it.
        state = STATE_ACTIVE;
        completing = false;
        restart();
    }

    public abstract void onRelease();

    /**
     * Aborts this manager and everything below it: a suspended manager releases itself, marks
     * STOPPED, stops its sub manager, then completes with STATUS_ABORTED. The sub's completion
     * reports back here, but since this manager is STOPPED it is not resumed; failures from
     * stopping the sub are ignored.
     */
    public final void stop() throws InteractionException {
        boolean hasSub = false;
        synchronized (this) {
            if (state == STATE_IDLE) throw new InteractionException("Not started.");
            if (state == STATE_STOPPED) throw new InteractionException("Already stopped.");
            if (state == STATE_SUSPENDED) {
                hasSub = subManager != null;
                onRelease();
                System.gc();
            }
            state = STATE_STOPPED;
        }
        if (hasSub) try {
            subManager.stop();
        } catch (AppException2 e) {
        }
        interactionComplete2(STATUS_ABORTED, null);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("InteractionManager[");
        buffer.append(getClass().getName());
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * The option map is created on first write; getProperty returns null until then.
     */
    public final synchronized void setOption(String key, String value) {
        if (properties == null) {
            properties = new ConfigProperties();
        }
        properties.put(key, value);
    }

    public final synchronized String getProperty(String key) {
        if (properties == null) return null;
        return properties.lookup(key);
    }
}
