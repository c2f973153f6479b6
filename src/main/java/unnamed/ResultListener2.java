package unnamed;

public abstract class ResultListener2
{

	/**
	 * The location arrives as a long value, not as a MapLocation object.
	 */
	public abstract void onLocationUpdate(String label, long mapLocation);

}
