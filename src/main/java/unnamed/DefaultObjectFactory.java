package unnamed;

/**
 * The factory used when the installation adds none of its own: it has no objects, so there is
 * nothing to activate.
 */
public final class DefaultObjectFactory implements ObjectFactory {

    public void activate() {
    }
}
