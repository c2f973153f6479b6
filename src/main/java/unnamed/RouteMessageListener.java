/*
 * Callbacks a sender uses to prepare requests and deliver responses.
 */
package unnamed;

public interface RouteMessageListener {
  public boolean prepareRequest(HttpRequest request);

  public void handleResponse(DataBlock response);
}
