package unnamed;

/**
 * Singleton command "Beenden" that ends the application through the execution framework.
 */
public final class ExitAction extends Command {

	private static ExitAction instance = null;

	public static final synchronized Command getInstance() {
		if (instance == null) {
			instance = new ExitAction();
		}
		return instance;
	}

	private ExitAction() {
		super("Beenden", 990);
	}

	public void run() {
		ExecutionFramework.getInstance().startThread();
	}
}
