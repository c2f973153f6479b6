/*
 * Checked exception with a no-argument and a message constructor.
 */
package unnamed;

public class AppException2 extends Exception {
    public AppException2() {
        super();
    }

    public AppException2(String message) {
        super(message);
    }
}
