/*
 * Abstract interaction manager that can take focus; subclasses decide what setFocused does.
 */
package unnamed;

public abstract class CommunityManager extends InteractionManager implements
        Focusable {

    public abstract void setFocused(boolean focused);

    public String toString() {
        return "CommunityManager";
    }

}
