/*
 * Holds one shared ObjectFactory, created when this interface is first initialized.
 */
package unnamed;

public interface ConstantsHolder {
    ObjectFactory defaultFactory = new DefaultObjectFactory();
}
