/*
 * Set of Command objects kept sorted by comparePriority, with each method locking the backing
 * Vector while it reads or changes it.
 */
package unnamed;

import java.util.Vector;

public class PrioritizedList {
    private final Vector items;

    public PrioritizedList() {
        // Starts with room for 5 items and grows by 5.
        this.items = new Vector(5, 5);
    }

    public PrioritizedList(PrioritizedList source) {
        this.items = new Vector(5, 5);
        if (source != null) {
            // Locks the source's Vector so its size and elements are read consistently.
            synchronized (source.items) {
                int size = source.items.size();
                for (int i = 0; i < size; i++) {
                    this.items.addElement(source.items.elementAt(i));
                }
            }
        }
    }

    public void add(Command command) {
        if (command == null) {
            throw new NullPointerException();
        }

        synchronized (this.items) {
            // Duplicates by equals are ignored, so a command appears at most once.
            if (this.items.contains(command)) {
                return;
            }

            boolean inserted = false;
            int size = this.items.size();
            // Inserts before the first item it sorts strictly before, so items of equal priority
            // keep insertion order; with none, it goes last.
            for (int i = 0; i < size; i++) {
                Command candidate = (Command) this.items.elementAt(i);
                if (command.comparePriority(candidate) < 0) {
                    this.items.insertElementAt(command, i);
                    inserted = true;
                    break;
                }
            }

            if (!inserted) {
                this.items.addElement(command);
            }
        }
    }

    public void remove(Command command) {
        if (command == null) {
            throw new NullPointerException();
        }

        synchronized (this.items) {
            this.items.removeElement(command);
        }
    }

    public void clear() {
        synchronized (this.items) {
            this.items.removeAllElements();
        }
    }

    /**
     * Returns a snapshot array; later changes to the list do not affect it.
     */
    public Command[] toArray() {
        synchronized (this.items) {
            Command[] arr = new Command[this.items.size()];
            this.items.copyInto(arr);
            return (arr);
        }
    }
}
