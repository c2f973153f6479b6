/*
 * Declares start, a count getter and release, with no constants or defaults.
 */
package unnamed;

public interface Startable2 {
    void start();

    int getCount();

    void release();
}
