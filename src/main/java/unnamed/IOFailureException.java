/*
 * Subclass of Mp3Source whose only constructor adds nothing and declares NavigationException.
 */
package unnamed;

public class IOFailureException extends Mp3Source {
    public IOFailureException() throws NavigationException {
    }
}
