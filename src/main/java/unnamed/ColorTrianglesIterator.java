/*
 * Walks the index array as a sliding window of three, one step per next call, and returns each
 * window's three vertices as six coordinates, or null for a window that repeats an index.
 */
package unnamed;

import java.util.NoSuchElementException;

public class ColorTrianglesIterator implements ForwardCursor {

    private int[] triangles = null;

    private int[] vertices = null;

    /**
     * Reused for every result, so an array returned by next is overwritten by the following next
     * call.
     */
    private int[] buffer = null;

    private int index = 0;

    public ColorTrianglesIterator(int[] vertices, int[] triangles) {
        this.triangles = triangles;
        this.vertices = vertices;
        this.buffer = new int[6];
    }

    public boolean hasNext() {
        return (this.index < (this.triangles.length - 2));
    }

    public Object next() throws NoSuchElementException {
        if (hasNext()) {
            int a = this.triangles[this.index];
            int b = this.triangles[this.index + 1];
            int c = this.triangles[this.index + 2];

            // Advances by one, not three: indices 4,5,6,7 give the windows (4,5,6) and then
            // (5,6,7).
            this.index++;

            if ((a != b) && (a != c) && (b != c)) {
                // Vertex i is stored as x at position 2i and y at position 2i+1.
                this.buffer[0] = this.vertices[2 * a];
                this.buffer[1] = this.vertices[2 * a + 1];
                this.buffer[2] = this.vertices[2 * b];
                this.buffer[3] = this.vertices[2 * b + 1];
                this.buffer[4] = this.vertices[2 * c];
                this.buffer[5] = this.vertices[2 * c + 1];

                return this.buffer;
            } else {
                // discard triangle
                return null;
            }
        } else {
            throw new NoSuchElementException();
        }
    }
}
