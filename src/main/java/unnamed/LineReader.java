package unnamed;

/**
 * Reads a text line by line. Lines end at '\n'; a final '\n' does not start another line.
 */
public class LineReader {
    private final String text;
    private int position = 0;

    public LineReader(String text) {
        this.text = text;
    }

    public boolean hasMoreLines() {
        return this.position < this.text.length();
    }

    /**
     * Returns the next line without its '\n'.
     */
    public String nextLine() {
        int end = this.text.indexOf('\n', this.position);
        if (end < 0) {
            end = this.text.length();
        }
        String line = this.text.substring(this.position, end);
        this.position = end + 1;
        return line;
    }
}
