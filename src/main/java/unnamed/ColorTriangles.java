/*
 * Holds a flat vertex coordinate array, a triangle index array and a color, and gives both arrays
 * to a new ColorTrianglesIterator on each iterator call.
 */
package unnamed;

public final class ColorTriangles {

    private int[] vertices = null;

    private int[] triangles = null;

    private int color = 0xff000000;

    public ColorTriangles(int[] vertexCoordinates, int[] triangleIndices, int color2) {
        this.vertices = vertexCoordinates;
        this.triangles = triangleIndices;
        this.color = color2;
    }

    public int getColor() {
        return this.color;
    }

    public ForwardCursor iterator() {
        return new ColorTrianglesIterator(this.vertices, this.triangles);
    }
}
