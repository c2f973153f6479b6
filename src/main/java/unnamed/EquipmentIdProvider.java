package unnamed;

/**
 * Reads the phone's equipment id (IMEI) from the system property under which the Java runtimes
 * of the phone makers offer it. Where none of them is set, as on an emulator, the id is the
 * plain {@link #UNKNOWN_ID}.
 */
public final class EquipmentIdProvider implements IdProvider {

    /** The id used when the runtime offers none. */
    public static final String UNKNOWN_ID = "000000000000000";

    private static final String[] PROPERTIES = {
        "com.nokia.mid.imei",
        "com.nokia.IMEI",
        "com.sonyericsson.imei",
        "com.samsung.imei",
        "com.siemens.imei",
        "com.motorola.IMEI",
        "IMEI",
        "phone.imei",
    };

    private String id = null;

    public synchronized String get() {
        if (id == null) {
            for (int i = 0; i < PROPERTIES.length && id == null; i++) {
                String value = System.getProperty(PROPERTIES[i]);
                if (value != null && value.trim().length() > 0) {
                    id = value.trim();
                }
            }
            if (id == null) {
                id = UNKNOWN_ID;
            }
        }
        return id;
    }
}
