package unnamed;

import java.util.Hashtable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Search index that finds entries by the beginning of their name, ignoring case. Each node holds
 * the entries whose name ends there and one child per next character.
 */
public final class PrefixTrie {
    private final Hashtable children = new Hashtable();
    private final Vector values = new Vector(1, 1);

    /**
     * Adds an entry under the given name.
     */
    public synchronized void add(String name, ContactRecord value) {
        String key = name.toLowerCase();
        PrefixTrie node = this;

        for (int i = 0; i < key.length(); i++) {
            Character c = new Character(key.charAt(i));
            PrefixTrie next = (PrefixTrie) node.children.get(c);

            if (next == null) {
                next = new PrefixTrie();
                node.children.put(c, next);
            }
            node = next;
        }
        node.values.addElement(value);
    }

    /**
     * Returns the entries whose name starts with the given prefix; the empty prefix finds all.
     */
    public synchronized Object[] search(String prefix) {
        String key = prefix.toLowerCase();
        PrefixTrie node = this;

        for (int i = 0; i < key.length() && node != null; i++) {
            node = (PrefixTrie) node.children.get(new Character(key.charAt(i)));
        }

        Vector found = new Vector();
        if (node != null) {
            node.collect(found);
        }

        Object[] result = new Object[found.size()];
        found.copyInto(result);
        return result;
    }

    private void collect(Vector found) {
        for (int i = 0; i < values.size(); i++) {
            found.addElement(values.elementAt(i));
        }
        for (Enumeration e = children.elements(); e.hasMoreElements();) {
            ((PrefixTrie) e.nextElement()).collect(found);
        }
    }
}
