package unnamed;

/**
 * Shows a setting value on an {@link IconTextLabel}.
 */
public class ValueBinding {
    private final IconTextLabel label;

    public ValueBinding(IconTextLabel label) {
        this.label = label;
    }

    public void setValue(byte value) {
        this.label.setText(Integer.toString(value));
    }
}
