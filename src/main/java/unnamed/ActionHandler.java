/*
 * Callback contract that receives a service, an integer action group and a parameter.
 */
package unnamed;

public interface ActionHandler {

		
	public void handleEvent(final ServiceBase serviceId, final int actionGroup, final Object parameter);
}
