package unnamed;

/**
 * Application exception with an optional description; it adds no state of its own.
 */
public class AppException3 extends AppException2
{

	/**
	 * Konstruktor.
	 *
	 */
	public AppException3()
	{
		super();
	}

	/**
	 * Konstruktor.
	 * Setzt die Beschreibung
	 * @param reason die Beschreibung
	 */
	public AppException3(String reason)
	{
		super(reason);
	}
}
