/*
 * Lets an object be told whether it holds input focus.
 */
package unnamed;

public interface Focusable {

    public void setFocused(boolean enable);
}
