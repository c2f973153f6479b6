/*
 * Keeps a list of ActionListener observers and a changed flag, and calls each observer's onAction
 * when notified after setChanged. Observers are notified from the end of the vector back to the
 * start. So addObserver, which inserts at index 0, puts an observer last in line, and
 * moveObserverToFront, which appends, puts it first. Every method except the notifyObservers pair
 * is synchronized on the instance; notifyObservers holds that lock only while taking a snapshot.
 */
package unnamed;

import java.util.Vector;

public class EventSource {
	private boolean changed			= false;
	private Vector observers;
	
	public EventSource() {
		super();
		observers		= new Vector(5, 5);
	}
	
	public synchronized void addObserver(ActionListener obs) {
		if(obs == null) {
			throw new NullPointerException();
		}
		if(!observers.contains(obs)) {
			// A duplicate add is ignored. A new observer goes to index 0, so it is notified after
			// all existing ones.
			observers.insertElementAt(obs, 0);
		}
	}
	
	public synchronized void moveObserverToFront(ActionListener observer) {
		if(observer == null) {
			throw new NullPointerException();
		}
		
		// Appending puts the observer at the highest index, which the backward loop in
		// notifyObservers reaches first. An observer that was not yet registered is added.
		observers.removeElement(observer);
		observers.addElement(observer);
	}
	
	public synchronized void removeObserver(ActionListener obs) {
		observers.removeElement(obs);
	}
	
	public void notifyObservers() {
		notifyObservers((Object)null);
	}
	
	public void notifyObservers(Object data) {
		Object[]	observerArray = null;
		synchronized(this) {
			if(!changed) {
				return;
			}
			
			// Copies the list and clears the flag under the lock, then calls observers outside it,
			// so callbacks may add or remove observers without changing this pass.
			observerArray = new Object[observers.size()];
			observers.copyInto(observerArray);
			clearChanged();
		}
		
		for(int i = observerArray.length - 1; i >= 0; i--) {
			ActionListener	ol	= (ActionListener)observerArray[i];
			
			try {
				ol.onAction(this, data);
			} catch(Throwable t) {
				LoggerHolder.logger.log("Observable: Throwable detected (and re-thrown): " + t); //$NON-NLS-1$
				
				if(t instanceof Error) {
					throw (Error)t;
				} else if(t instanceof RuntimeException) {
					throw (RuntimeException)t;
				} else {
					LoggerHolder.logger.log("Observable: Throwable mapped to Error before being re-thrown!!"); //$NON-NLS-1$
					throw new Error("mapped from: " + t.getMessage()); //$NON-NLS-1$
				}
			}
		}
	}
	
	public synchronized void removeAllObservers() {
		observers.removeAllElements();
	}
	
	public synchronized void setChanged() {
		changed		= true;
	}
	
	public synchronized void clearChanged() {
		changed		= false;
	}
	
	public synchronized boolean hasChanged() {
		return changed;
	}
}
