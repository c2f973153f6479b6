package unnamed;

/**
 * Plays voice prompts, given as ids of prompt resources, one after the other.
 */
public interface PromptPlayer {

    /**
     * Replaces the waiting prompts by the first length ids of ids.
     */
    public void queuePrompt(byte[] ids, int length);

    public void setMuted(boolean mute);

    public void setVolume(int level);

    public void start();

    public void stop();
}
