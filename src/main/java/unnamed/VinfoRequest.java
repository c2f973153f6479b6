package unnamed;

import java.util.Hashtable;

/**
 * Request for the traffic messages between two positions: a GET whose query gives both positions
 * in 1/131072 degree and the language of the texts.
 */
public class VinfoRequest extends ServerConnection {

    public static VinfoRequest build(TimeRange start, TimeRange end, String language) {
        VinfoRequest request = new VinfoRequest();
        request.setMethod("GET");
        request.setHeaderNames(new String[0]);
        request.setHeaderValues(new String[0]);
        Hashtable query = new Hashtable(5);
        query.put("slon", String.valueOf(GeoMath.fromFixedPoint(start.getStart())));
        query.put("slat", String.valueOf(GeoMath.fromFixedPoint(start.getEnd())));
        query.put("elon", String.valueOf(GeoMath.fromFixedPoint(end.getStart())));
        query.put("elat", String.valueOf(GeoMath.fromFixedPoint(end.getEnd())));
        query.put("lang", language);
        request.params = query;
        return request;
    }
}
