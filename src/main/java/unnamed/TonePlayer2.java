package unnamed;

/**
 * Plays the tone sequences of {@link ToneSequences} through the {@link TonePlayer}; the audible
 * counterpart of {@link NoOpSelectionListener}.
 */
public class TonePlayer2 implements ToneSequences {

    /**
     * Plays sequence number steps of TONES.
     */
    public void play(int steps) {
        TonePlayer.playTones(TONES[steps]);
    }
}
