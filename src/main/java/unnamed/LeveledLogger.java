/*
 * Logger base that stores a level from 0 to 3 for each message text and writes the text through
 * abstract sinks. logStored later looks up that level, falling back to 3, and passes it with the
 * text to the inherited interactionComplete2.
 */
package unnamed;

import java.util.Hashtable;

public abstract class LeveledLogger extends InteractionManager {
    public abstract void writeLine(String data);
    
    /**
     * Keyed by message text, so logging the same text again overwrites its level.
     */
    private Hashtable levels = new Hashtable(5);

    public final void logDefault(String data) {
        logWithLevel(data, 3);
        
    }

    /**
     * Both logging methods record the level; this one writes to the error sink and logAndRecord to
     * the info sink.
     */
    public final void logWithLevel(String data, int level) {
        checkLevel(level);
        levels.put(data, new Integer(level));
        writeError(data);
    }

    public final void logAndRecord(String data, int level) {
        checkLevel(level);
        levels.put(data, new Integer(level));
        writeInfo(data);
    }

    public abstract void writeWarning(String data);

    public abstract void writeError(String data);

    public abstract void writeInfo(String data);
    
    /**
     * Any direct call throws; logStored reaches the inherited version through super instead.
     */
    public final void interactionComplete2(int eventInfo, Object obj){
        throw new RuntimeException();
    }

    public final void logStored(String data) {
        Integer i = (Integer)levels.get(data);
        if (i == null)
            i = new Integer(3);

        super.interactionComplete2(i.intValue(), data);
    }

    // Levels 0 to 3 are accepted.
    private void checkLevel(int level) {
        if (!(level == 0 || level == 1 || level == 2 || level == 3))
                throw new IllegalArgumentException();
    }    
}
