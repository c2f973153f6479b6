package unnamed;

import java.util.Hashtable;

/**
 * Request for the map image of a view: a GET whose query gives the view's UTM zone, its centre in
 * UTM metres, its scale in metres per pixel, its size in pixels and its flags.
 */
public class MapRequest extends ServerConnection {

    public static MapRequest create(MapView view) {
        // The view's transform maps UTM metres to pixels without rotation: two points give back
        // the scale and the centre.
        double[] xs = { 0, 1 };
        double[] ys = { 0, 0 };
        view.getTransform().transform(xs, ys);
        double scale = 1 / (xs[1] - xs[0]);
        double centerX = (view.getWidth() / 2.0 - xs[0]) * scale;
        double centerY = (ys[0] - view.getHeight() / 2.0) * scale;

        MapRequest request = new MapRequest();
        request.setMethod("GET");
        request.setHeaderNames(new String[0]);
        request.setHeaderValues(new String[0]);
        Hashtable query = new Hashtable(8);
        query.put("zone", String.valueOf(CoordTransform.defaultZone));
        query.put("x", String.valueOf((long) Math.floor(centerX + 0.5)));
        query.put("y", String.valueOf((long) Math.floor(centerY + 0.5)));
        query.put("scale", String.valueOf(scale));
        query.put("w", String.valueOf(view.getWidth()));
        query.put("h", String.valueOf(view.getHeight()));
        query.put("flags", String.valueOf(view.getFlags()));
        request.params = query;
        return request;
    }
}
