/*
 * One EditBox, created when the interface initializes, shared as a constant by every implementer.
 */
package unnamed;

public interface DefaultsHolder {
    TextInputField2 defaultHandler = new EditBox();
}
