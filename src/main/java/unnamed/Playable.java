package unnamed;

/**
 * Something that plays once when asked, such as the start-up jingle.
 */
public interface Playable {

    public void play();
}
