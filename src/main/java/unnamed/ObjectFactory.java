package unnamed;

/**
 * A factory whose objects are activated once the application has started without error.
 */
public interface ObjectFactory {

    public void activate();
}
