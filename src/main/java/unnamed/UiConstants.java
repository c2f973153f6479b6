/*
 * Exposes one shared DebugLog, created as a TextConsole, alongside the inherited ToneSequences
 * members.
 */
package unnamed;

public interface UiConstants extends ToneSequences {
    public DebugLog defaults = new TextConsole();
}
