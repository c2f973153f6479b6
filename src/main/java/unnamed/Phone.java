package unnamed;

/**
 * One phone number of a contact, with its label ("Mobil", "Privat", ...).
 */
public final class Phone {
    private final String label;
    private final String value;

    public Phone(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The number as the address book holds it, for display.
     */
    public String getValue() {
        return value;
    }

    /**
     * The number to send to: its digits, with a leading '+' kept, and without spaces, dashes,
     * slashes or brackets. "+49 (170) 555-01" gives "+4917055501".
     */
    public String getNumber() {
        StringBuffer number = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= '0' && c <= '9') || (c == '+' && number.length() == 0)) {
                number.append(c);
            }
        }
        return number.toString();
    }
}
