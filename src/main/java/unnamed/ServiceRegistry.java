/*
 * Shared image loader and result listener, created once as interface constants.
 */
package unnamed;

public interface ServiceRegistry {
    ImageLoader factory = new ProfileImageLoader();
    ResultListener2 handler = new SessionLogger();
}
