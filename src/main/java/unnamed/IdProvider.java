package unnamed;

/**
 * Supplies the identity of this device (its equipment id), which requests and SMS codes carry.
 */
public interface IdProvider {

    /**
     * @return the device id, never null.
     */
    public String get();
}
