package unnamed;

import javax.microedition.media.Manager;

/**
 * Simple synchronized tone player used for navigation and system tones.
 *
 * <p>
 * Playback can be enabled/disabled globally and the {@link #playPattern(int)}
 * entry point plays pre-defined sequences. Volume is obtained from
 * {@link AppSettings} and tones are played synchronously.
 */
public class TonePlayer {
	/** Short tone patterns constants (index by pattern id). */
	private static final int[][] tonePatterns = {
		{80, 125, 80, 125, 80, 125}, {40, 300}, {120, 50}};
	/** Master enable flag for tone playback. */
	private static volatile boolean enabled = true;

// == Interface =========================================================

	/** Disable playback of tones. */
	public static final synchronized void mute() {
		enabled = false;
	}

	/** Enable playback of tones. */
	public static final synchronized void unmute() {
		enabled = true;
	}

	/**
	 * make sound.
	 * 
	 * @param tones
	 *        alternating note and duration values.
	 */
	public static final synchronized void playTones(final int[] tones) {
		if (!enabled) {
			return;
		}
		// Volume mitgeben!!!
		final AppSettings settings = AppSettings.getInstance();
		// Volume falls back to 100 when no settings instance exists.
		byte volume = (settings != null) ? settings.getEffectivePeriod()
			: (byte) 100;

		// Values are read in pairs: tones[t - 1] is the note and tones[t] the duration, so {40,
		// 300} plays one note for 300 ms.
		for (int t = 1; tones.length >= t; t += 2) {
			try {
				Manager.playTone(tones[t - 1], tones[t], volume);
				// A short pause between tones; a failing tone is skipped and the rest still play.
				Thread.sleep(10);
			} catch (final Exception e) {
			}
		}
	}

	/** Play the predefined pattern with the given index. */
	public static final synchronized void playPattern(final int index) {
		playTones(tonePatterns[index]);
	}

	/** Play the given pattern, yielding until playback is enabled. */
	public static final void playPatternAndWait(final int index) {
		int flag = 1;

		// Loops until the pattern has been played once, yielding while playback is disabled.
		while ((flag != 0)) {
			if (enabled) {
				flag = tryPlayPattern(index) ? 1 : 0;
			} else {
				Thread.yield();
				continue;
			}

			Thread.yield();
		}
	}

	/**
	 * Try to play a pattern if enabled; return true if still disabled.
	 * Synchronized to prevent concurrent tone playback.
	 */
	private static final synchronized boolean tryPlayPattern(final int index) {
		// The enabled check and playback share the class lock, so mute() cannot take effect in
		// between.
		if (enabled) {
			playPattern(index);
			return false;
		}
		return true;
	}
}
