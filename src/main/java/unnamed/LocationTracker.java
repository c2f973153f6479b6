package unnamed;

/**
 * Speaks the voice commands of the navigation engine. It observes the engine, and every
 * notification that carries voice commands (event bit 0x40, the prompt ids as byte[]) is queued
 * on the voice prompt player at the volume of the settings (0 while muted). While set active
 * (the MIDlet paused, or the guidance screens not shown) the prompts are held back.
 */
public class LocationTracker implements Pausable {

	private final VoicePromptPlayer player;

	/**
	 * Loads the prompt sounds and starts the player; fails when the sounds are not available.
	 */
	public LocationTracker() throws NavigationException {
		player = new VoicePromptPlayer(new IOFailureException());
		player.start();
	}

	public void onAction(EventSource source, Object data) {
		if (source instanceof RouteSource && (((RouteSource) source).getTime() & 0x40) != 0
				&& data instanceof byte[]) {
			byte[] prompts = (byte[]) data;
			AppSettings settings = AppSettings.getInstance();
			player.setVolume(settings.isMuted() ? 0 : settings.getEffectivePeriod());
			player.queuePrompt(prompts, prompts.length);
		}
	}

	public void setActive(boolean active) {
		player.setMuted(active);
	}

	/**
	 * Back to the initial state: prompts are spoken.
	 */
	public void resetState() {
		player.setMuted(false);
	}
}
