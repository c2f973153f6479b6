/*
 * Abstract base for services, holding an owner, a server session, a record parser and a name, each
 * set through a setter, while start and stop are left to subclasses. A static factory creates
 * NavClientRequestThread by reflection and caches the loaded Class in a public static field, so
 * the class is looked up only once.
 */
package unnamed;

public abstract class ServiceBase
{
    private ActionHandler owner;
    private ServerConnection session;
    private RecordParser listener;
    private String name;
    public static Class cachedJgClass;
    
    public ServiceBase() {
        this.owner = null;
        this.session = null;
        this.listener = null;
        this.name = null;
    }
    
    public void setSession(final ServerConnection session) {
        this.session = session;
    }
    
    public void setListener(final RecordParser listener) {
        this.listener = listener;
    }
    
    public void setOwner(final ActionHandler owner) {
        this.owner = owner;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public abstract void start();
    
    public abstract void stop();
    
    public String getName() {
        return this.name;
    }
    
    /**
     * Returns null if instantiation fails or access is denied; a missing class instead surfaces as
     * NoClassDefFoundError through loadClass.
     */
    public static final NavClientRequestThread createJgInstance() {
        NavClientRequestThread instance = null;
        try {
            final Class cl = (ServiceBase.cachedJgClass == null) ? (ServiceBase.cachedJgClass = loadClass("unnamed.NavClientRequestThread")) : ServiceBase.cachedJgClass;
            instance = (NavClientRequestThread)cl.newInstance();
        }
        catch (InstantiationException e) {}
        catch (IllegalAccessException ex) {}
        return instance;
    }
    
    public ActionHandler getOwner() {
        return this.owner;
    }
    
    public ServerConnection getSession() {
        return this.session;
    }
    
    public RecordParser getListener() {
        return this.listener;
    }
    
    /**
     * Turns the checked ClassNotFoundException into an Error, so callers need not declare it.
     */
    public static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
