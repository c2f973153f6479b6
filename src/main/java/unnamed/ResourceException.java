package unnamed;

/**
  * Exception indicating a problem with accessing a resource
  *
  */

public class ResourceException extends AppException2
{

	/**
	 * constructor for <code>ResourceException</code> object
	 */
	public ResourceException()
	{
		super();
	}

	/**
	 * constructor for <code>ResourceException</code> object
	 *
	 * @param reason the description
	 */
	public ResourceException(String reason)
	{
		// Passes the description on to AppException2; no state is added here.
		super(reason);
	}
}
