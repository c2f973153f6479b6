/*
 * Holds one process-wide ServiceLocator, which subclasses fill in by implementing the abstract
 * getters, each returning one service or manager. setInstance() must run before getInstance(),
 * which throws NullPointerException while no instance is set. Both methods are synchronized on the
 * class, so later callers see a replaced instance.
 */
package unnamed;

public abstract class ServiceLocator {
  /**
   * Null until the first setInstance() call; each later call replaces it.
   */
  private static ServiceLocator instance = null;

  public static final synchronized void setInstance(ServiceLocator instance) {
    ServiceLocator.instance = instance;
  }

  public static final synchronized ServiceLocator getInstance() {
    if (instance == null) {
      throw new NullPointerException("instance is null");
    }

    return instance;
  }

  public abstract AddressConfirmationManager getAddressConfirmationManager();

  public abstract AddressInputBase getAddressInput();

  public abstract RplManagerBase getRplManager();

  public abstract ValueBindingBase getValueBinding();

  public abstract WidgetBase getWidgetBase();

  public abstract TextHandler getTextHandler();

  public abstract TextHandler getAltService();

  public abstract LeveledLogger getLogger();

  public abstract NaviDisplay getNaviDisplay();

  public abstract CompassManager getCompassManager();

  public abstract SettingsManager getSettingsManager();

  public abstract CommunityManager getCommunityManager();

  public abstract ManagerProxy getManagerProxy();

  public abstract BriefingManager getBriefingManager();

  public abstract RouteCanvas getRouteCanvas();

  public abstract BacklightDownloadTask getBacklightDownloadTask();
}
