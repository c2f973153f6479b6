package unnamed;

/** Provides a priority queue for timeout events. */
public final class RequestQueue {
   /**
    * Unordered array; removed events leave null slots that add reuses first. size counts non-null
    * entries, capacity is the array length, and the array never shrinks.
    */
   private TimeoutEvent[] items = new TimeoutEvent[0];
   private int size = 0;
   private int capacity = 0;

   /** Adds a new timeout event. */
   public synchronized void add(TimeoutEvent e) {
      //first look for unused entry in array map
      int idx = findFreeSlot();
      //expand array map if necessary
      if(idx == -1) appendItem(e);
      else {
         items[idx] = e;
         size++;
      }
   }
   
   /** Looks for a free slot in the internal array. */
   private synchronized int findFreeSlot() {
      for(int i = 0; i < capacity; i++) {
         if(items[i] == null) return i;
      }
      return -1;
   }
   
   /** Looks for the next scheduled entry from the given array. */
   private synchronized int findBestIndex() {
      int idx = -1;
      TimeoutEvent e = null;
      //find the smallest entry
      for(int i = 0; i < capacity; i++) {
         if(items[i] == null) continue;
         // The strict comparison keeps the lowest index among equal events; every poll and peek
         // scans the whole array.
         if(e == null || e.compareTo(items[i]) > 0) {
            e = items[i];
            idx = i;
         }
      }
      return idx;
   }
   
   /** Appends a timeout event to the internal array. */
   private synchronized void appendItem(TimeoutEvent e) {
      //expand capacity if needed
      if(size == capacity) {
         // Reached only when every slot is occupied, so size equals capacity and the whole array
         // is copied; it grows by 10 slots at a time.
         capacity += 10;
         //create new array and copy old items
         TimeoutEvent[] na = new TimeoutEvent[capacity];
         System.arraycopy(items, 0, na, 0, size);
         //replace reference to the old array
         items = na;
      }
      //add new item to array
      items[size++] = e;
   }
   
   /** Gets and removes the currently scheduled timeout event. */
   public synchronized TimeoutEvent poll() {
      if(size == 0) return null;
      int best = -1;
      TimeoutEvent e = null;
      best = findBestIndex();
      //check if an event has been found
      if(best > -1) {
         e = items[best];
         items[best] = null;
         size--;
      }
      return e;
   }
   
   /** Gets but does not remove the currently scheduled timeout event. */
   public synchronized TimeoutEvent peek() {
      if(size == 0) return null;
      int best = -1;
      TimeoutEvent e = null;
      best = findBestIndex();
      //check if an event has been found
      if(best > -1) e = items[best];
      return e;
   }
   
   /** Tries to remove the timeout event with the given identifier,
    * and returns a reference to that event. */
   public synchronized TimeoutEvent removeById(int id) {
      TimeoutEvent entry = null;
      //look for entry with matching id in internal array
      for(int i = 0; i < capacity; i++) {
         if(items[i] == null) continue;
         // Only the first event with this id is removed; null is returned when none matches.
         if(items[i].getEventId() == id) {
            entry = items[i];
            items[i] = null;
            size--;
            break;
         }
      }
      return entry;
   }
}
