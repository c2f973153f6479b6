/*
 * Declares play and six shared tone rows, each holding one to three note and duration pairs.
 */
package unnamed;

public interface ToneSequences {
    void play(int steps);

    // pairs of note and duration
    public static final int[][] TONES = new int[][]{
        {69, 500},
        {72, 250, 72, 250},
        {72, 125, 72, 125, 72, 125},
        {69, 250, 80, 125},
        {80, 250, 69, 125},
        {84, 125, 80, 125, 84, 125},
    };
}
