package unnamed;

/**
 * Handles calling the operator.
 */
final public class OperatorCallHandler implements ResultHandler, EventHandler {

	// only one instance
	private static final OperatorCallHandler instance = new OperatorCallHandler();

	private TextHandler callService = null;
	
	// target phone number
	private String destination = null;
	
	private boolean callInProgress = false;

	private volatile boolean requestPending = false;

	/**
	 * Singleton accessor.
	 */
	public static final OperatorCallHandler getInstance() {
		return instance;
	}
	
	private OperatorCallHandler() {
		callService = ServiceLocator.getInstance().getTextHandler();
		callService.setCallbackTarget(this);
	}
	
	// requests operator call
	synchronized public void requestOperatorCall() {
		if (requestPending) {
			// tell user about ongoing operation
			ServiceRegistry.handler.showToast("Anfrage läuft...", 2000L);
			return;
		}
		// get number string from settings
		String num = AppSettings.getInstance().getLabel();
		// check if phone number is available
		if (num == null || num.length() == 0) {
			callService.showDialog(null, "Ok");
			callService.showMessage("Telefonnummer fehlt");
			callService.displayText("Ihre Telefonnummer wurde nicht angegeben. Ändern Sie dieses in den Systemeinstellungen.", 3);
			try {
				// show dialog
				InteractionManager.startInteraction(callService);
			}
			catch(AppException2 e) {
			}
		}
		// check if phone number has been verified
		else if (!AppSettings.getInstance().isVisible()) {
			callService.showDialog(null, "Ok");
			callService.showMessage("Prüfung erforderlich");
			callService.displayText("Ihre Telefonnumer wurde noch nicht überprüft. Ändern Sie dieses in den Systemeinstellungen.", 3);
			try {
				// show dialog
				InteractionManager.startInteraction(callService);
			}
			catch(AppException2 e) {
			}
		}
		else {
			// remember state
			requestPending = true;
			// tell user about ongoing operation
			ServiceRegistry.handler.showToast("Anfrage wird gestellt...", 2000L);
			// get sprites
			MessageHeader[] sp = null;
			TrackingController r = GlobalState.getRouter();
			// Without a router, the sprites are passed as null.
			if (r != null) {
				sp = r.getSprites();
			}
			// execute request
			GlobalState.getConfig().writeFields(this, num, sp, Defaults4.defaultLoader.get());
		}
	}

	synchronized public void onEvent(int eventId, Object data) {
		switch(eventId) {
			case 0:
				// Null data gives an empty destination.
				destination = data == null ? "" : ((String)data).toString();
				// create phone call to seek operator
				callInProgress = false;
				boolean result = false;
				try {
					// execute call
					callInProgress = ExecutionFramework.getInstance().setFlag(destination, false);
					result = true;
					if (callInProgress) {
						// ask user to quit the application
						callService.showDialog("Abbruch", "Ok");
						callService.showMessage("NaviGate beenden");
						callService.displayText("NaviGate muss beendet werden, um den Operator Call durchzuführen. Anschließend wird eine automatische Sprachverbindung mit einem Operator aufgebaut.\n\nMöchten Sie NaviGate jetzt beenden?", 1);
						try {
							// show dialog
							InteractionManager.startInteraction(callService);
						}
						catch(AppException2 e) {
						}
					}
				}
				catch(IllegalStateException e) {
					callInProgress = false;
					result = false;
				}
				if (!result) {
					// tell user about failed operation
					callService.showDialog(null, "Ok");
					callService.showMessage("Operator Call");
					callService.displayText("NaviGate konnte keinen Telefonanruf zum Operator aufbauen.", 3);
					try {
						// show dialog
						InteractionManager.startInteraction(callService);
					}
					catch(AppException2 e) {
					}
				}
				break;
	
			case 2:
			case 3:
				// alert user
				callService.showDialog(null, "Ok");
				callService.showMessage("Operator Call");
				callService.displayText("Es ist ein Fehler bei der Datenübermittlung aufgetreten.\n\nDer Dienst kann nicht erbracht werden.", 3);
				try {
					// show dialog
					InteractionManager.startInteraction(callService);
				}
				catch(AppException2 e) {
				}
				break;
		}
		// finished event handling
		requestPending = false;
	}
	
	// handle operator call request
	public void handleEvent(InteractionManager component, int event, Object data) {
		if (component == callService) {
			// check if we have exit event
			if (event == 2 && callInProgress) {
				// execute real abort
				ExecutionFramework.getInstance().startThread();
			}
		}
	}
}
