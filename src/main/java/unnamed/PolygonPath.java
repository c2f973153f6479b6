package unnamed;

import java.util.NoSuchElementException;

/**
 * Outline through indexed points of a shared coordinate array (x at 2k, y at 2k+1). The iterator
 * returns each line as x1, y1, x2, y2; a closed path adds the line from the last point back to
 * the first.
 */
public final class PolygonPath {

    private final int[] vertices;
    private final int[] indices;
    private final int color;
    private final boolean closed;

    public PolygonPath(int[] vertices, int[] indices, int color, boolean closed) {
        this.vertices = vertices;
        this.indices = indices;
        this.color = color;
        this.closed = closed;
    }

    public int getColor() {
        return this.color;
    }

    public ForwardCursor iterator() {
        final int lineCount = this.indices.length < 2 ? 0
                : (this.closed ? this.indices.length : this.indices.length - 1);
        return new ForwardCursor() {
            private int line = 0;

            public boolean hasNext() {
                return this.line < lineCount;
            }

            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                int a = indices[this.line];
                int b = indices[(this.line + 1) % indices.length];
                this.line++;
                return new int[] { vertices[2 * a], vertices[2 * a + 1], vertices[2 * b], vertices[2 * b + 1] };
            }
        };
    }
}
