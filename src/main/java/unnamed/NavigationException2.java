/*
 * Checked exception carrying an optional message, with no extra state.
 */
package unnamed;

public class NavigationException2 extends Exception {

    public NavigationException2() {
    }

    public NavigationException2(String text) {
        super(text);
    }
}
