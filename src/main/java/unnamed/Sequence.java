package unnamed;

import java.util.Vector;

/**
 * Manoeuvre figure built from drawing primitives ({@link ColorTriangles} fills and
 * {@link PolygonPath} outlines). Subclasses place their points in setSize and rebuild the
 * primitives in reset from the type, offset and length; {@link ShapeLayer} paints them in the
 * order they were added.
 */
public abstract class Sequence {

    /**
     * cos 45 degrees, for points on the diagonals.
     */
    public static final double diagonalX = 0.7071067811865476;
    public static final double diagonalY = 0.7071067811865476;

    /**
     * cos 45 degrees, for the slanted corners of the map parts.
     */
    public static final double cornerScaleX = 0.7071067811865476;
    public static final double cornerScaleY = 0.7071067811865476;

    private final Vector items = new Vector();
    private int type = 0;
    private int offset = 0;
    private int length = 0;

    /**
     * Returns the figure for a manoeuvre type: 100 and 101 the direction arrow and the
     * destination flag, 2 a roundabout, 3 a turn back, any other type a junction.
     */
    public static Sequence create(int type) {
        Sequence sequence;
        if (type == 100 || type == 101) {
            sequence = new PaintCanvas();
        } else if (type == 2 || type == 3) {
            DialRenderer dial = new DialRenderer();
            dial.setActive(type == 2);
            sequence = dial;
        } else {
            sequence = new MapRenderer();
        }
        sequence.type = type;
        return sequence;
    }

    public abstract void reset();

    public abstract void setSize(int width, int height);

    public synchronized void add(ColorTriangles triangles) {
        this.items.addElement(triangles);
    }

    public synchronized void add(PolygonPath path) {
        this.items.addElement(path);
    }

    public synchronized void clear() {
        this.items.removeAllElements();
    }

    /**
     * Iterates over a copy of the primitives, so a reset during painting does not disturb it.
     */
    public synchronized ForwardCursor enumerate() {
        Vector copy = new Vector(this.items.size());
        for (int i = 0; i < this.items.size(); i++) {
            copy.addElement(this.items.elementAt(i));
        }
        return new VectorIterator(copy);
    }

    public int getType() {
        return this.type;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
