/*
 * Paints the elements of a Sequence in the order its enumerate cursor returns them, choosing a
 * drawing helper by type: triangle sets are filled, rectangles become filled or outlined arcs, and
 * paths become lines. Each helper first maps one of three recognized color values to a color from
 * the title view, so the shapes follow the current theme. An unrecognized value leaves the color
 * the graphics already had. The sequence is sized to the widget when it is set and each time the
 * widget is laid out.
 */
package unnamed;

/*
*
********************************************************************************
Widget that paints the shapes of a sequence in black, gray or white.
********************************************************************************
*
*/
public final class ShapeLayer extends Widget
{

    public ShapeLayer()
    {
        map = null;
    }

// Draws the rectangles of a path.

    private void drawSegments(PolygonPath path, GraphicsStateStack g)
    {
        switch(path.getColor())
        {
        // Only these three values are mapped; any other value keeps the color set by the previous
        // element.
        case -3355444: 
            g.setColor(getTitleView().getPlainFg2());
            break;

        case -1:
            g.setColor(getTitleView().getPlainBg1());
            break;

        case -16777216: 
            g.setColor(getTitleView().getPlainFg1());
            break;
        }
        for(ForwardCursor forwardcursor = path.iterator(); forwardcursor.hasNext();)
        {
            // Each element is a four-int array used as the two end points of one line: x1, y1, x2,
            // y2.
            int rect[] = (int[])(int[])forwardcursor.next();
            g.drawLine(rect[0], rect[1], rect[2], rect[3]);
        }
    }

// Draws a filled or an outlined arc.

    private void drawShape(LayoutRect rect, GraphicsStateStack g)
    {
        switch(rect.getZOrder())
        {
        case -3355444: 
            g.setColor(getTitleView().getPlainFg2());
            break;

        case -1:
            g.setColor(getTitleView().getPlainBg1());
            break;

        case -16777216: 
            g.setColor(getTitleView().getPlainFg1());
            break;
        }
        // isVisible chooses between fillArc and drawArc; the six getters supply the arc arguments
        // in the order passed.
        if(rect.isVisible())
            g.fillArc(rect.getTopEdge(), rect.getLeftEdge(), rect.getBottomEdge(), rect.getRightEdge(), rect.getX(), rect.getY());
        else
            g.drawArc(rect.getTopEdge(), rect.getLeftEdge(), rect.getBottomEdge(), rect.getRightEdge(), rect.getX(), rect.getY());
    }

// Draws the triangles, skipping null entries.

    private void drawCurves(ColorTriangles triangles, GraphicsStateStack g)
    {
        switch(triangles.getColor())
        {
        case -3355444: 
            g.setColor(getTitleView().getPlainFg2());
            break;

        case -1:
            g.setColor(getTitleView().getPlainBg1());
            break;

        case -16777216: 
            g.setColor(getTitleView().getPlainFg1());
            break;
        }
        for(ForwardCursor forwardcursor = triangles.iterator(); forwardcursor.hasNext();)
        {
            int points[] = (int[])(int[])forwardcursor.next();
            // Null entries are skipped; a non-null entry needs six ints, three x,y corner pairs.
            if(points != null)
                g.fillTriangle(points[0], points[1], points[2], points[3], points[4], points[5]);
        }
    }

// Sets the sequence and returns true if it differs from the previous one; with null, returns whether a sequence is set.

    public final boolean setMap(Sequence sequence)
    {
        if(sequence != null)
        {
            // The old sequence is compared with equals; when none was set, any non-null sequence
            // counts as changed. The new sequence is resized to the widget and reset even when it
            // equals the old one.
            boolean changed = !sequence.equals(map);
            map = sequence;
            map.setSize(getWidth(), getHeight());
            map.reset();
            return changed;
        } else
        {
            // A null argument does not clear the current sequence.
            return map != null;
        }
    }

    public Sequence getMap()
    {
        return map;
    }

    public int getPreferredHeight()
    {
        return 1000000;
    }

    public int getPreferredWidth()
    {
        return 1000000;
    }

// Resizes the sequence and the widget.

    public void layoutContent(int width, int height)
    {
        if(map != null)
            map.setSize(width, height);
        setSize(width, height);
    }

    public void paintContent(GraphicsStateStack g)
    {
        if(map == null)
            return;
        for(ForwardCursor forwardcursor = map.enumerate(); forwardcursor.hasNext();)
        {
            Object obj = forwardcursor.next();
            // Elements of other types are skipped; later elements paint over earlier ones.
            if(obj instanceof ColorTriangles)
                drawCurves((ColorTriangles)obj, g);
            else
            if(obj instanceof LayoutRect)
                drawShape((LayoutRect)obj, g);
            else
            if(obj instanceof PolygonPath)
                drawSegments((PolygonPath)obj, g);
        }
    }

    private Sequence map;
}
