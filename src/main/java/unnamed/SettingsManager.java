/*
 * Abstract interaction manager; subclasses supply setFocused, and toString returns a fixed name.
 */
package unnamed;

public abstract class SettingsManager extends InteractionManager implements Focusable
{

    @Override
    public String toString()
    {
        return "SettingsManager";
    }

    public abstract void setFocused(boolean focus);

}
