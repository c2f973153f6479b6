/*
 * Abstract display whose subclasses supply mode switching, activation, focus and route info;
 * toString always returns a fixed name.
 */
package unnamed;

public abstract class NaviDisplay extends InteractionManager implements Focusable {
    public abstract void setMode(int mode);

    public abstract void activate();

    public abstract void deactivate();

    public final String toString() {
        return "NaviDisplayManager";
    }

    public abstract void setFocused(boolean focused);

    public abstract void setRouteInfo(RouteSource source);
}
