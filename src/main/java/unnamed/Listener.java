/*
 * Declares a callback that handles an ItemsListener source and runs a step, and either may throw
 * AppException2.
 */
package unnamed;

public interface Listener {
    void handle(ItemsListener source) throws AppException2;
    void run() throws AppException2;
}
