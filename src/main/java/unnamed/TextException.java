/*
 * PersistenceException subtype offering a no-argument constructor and a message constructor.
 */
package unnamed;

public class TextException extends PersistenceException {

  public TextException() {
    super();
  }

  public TextException(String msg) {
    super(msg);
  }

}
