package unnamed;

/**
 * Adds nothing to AttributeSet and serves only as a shared abstract type.
 */
public abstract class WidgetBase extends AttributeSet {
}
