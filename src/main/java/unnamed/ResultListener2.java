package unnamed;

public abstract class ResultListener2
{

	/**
	 * Shows the text briefly as a notice; it disappears after timeoutMS milliseconds.
	 */
	public abstract void showToast(String text, long timeoutMS);

}
