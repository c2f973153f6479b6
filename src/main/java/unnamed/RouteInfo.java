package unnamed;

/**
 * The lines describing a route address: a title line, then postal code, city and description.
 * A null address gives no lines.
 */
public class RouteInfo extends StringListModel {

    public RouteInfo(MapLocation address) {
        super(RouteFormatter.describeEntry(address));
    }
}
