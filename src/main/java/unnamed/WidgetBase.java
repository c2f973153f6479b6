package unnamed;

/**
 * Adds nothing to InteractionManager and serves only as a shared abstract type.
 */
public abstract class WidgetBase extends InteractionManager {
}
