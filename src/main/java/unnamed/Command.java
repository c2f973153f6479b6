/*
 * Base for runnable commands that carry a label, a priority, two icons and help text; the label is
 * never null, since both the constructor and setLabel turn null into an empty string.
 */
package unnamed;

public abstract class Command implements Runnable {

    private String label;

    private int priority;

    private LayoutInfo iconNormal = null;

    private LayoutInfo iconFocused = null;

    private String helpText = "";

    public Command(String text, int priority) {
        this.priority = priority;
        this.label = (text == null) ? "" : text;
    }

    public String toString() {
        return this.label;
    }

    /**
     * Negative when this command's priority is lower: priorities 2 and 5 give -3.
     */
    public int comparePriority(Command other) {
        return this.priority - other.priority;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setIcons(LayoutInfo noFocus, LayoutInfo focus) {
        this.iconNormal = noFocus;
        this.iconFocused = focus;
    }

    public LayoutInfo getIconNormal() {
        return this.iconNormal;
    }

    public LayoutInfo getIconFocused(){
        return this.iconFocused;
    }

    public boolean isLabelFixed() {
        return false;
    }

    public synchronized String getLabel() {
        return this.label;
    }

    public synchronized void setLabel(String label) {
        // A subclass whose isLabelFixed returns true makes the label read-only after construction.
        if (isLabelFixed()) {
            throw new IllegalStateException();
        }
        this.label = (label == null) ? "" : label;
    }

    /**
     * True only when the argument equals the stored help text, which starts as an empty string.
     */
    public synchronized boolean hasHelpText(String helpText) {
        return this.helpText.equals(helpText);
    }
    
    public synchronized void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public abstract void run();
}
