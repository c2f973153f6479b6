package unnamed;

/**
 * A location the user keeps or searches for: a MapLocation with a name (the label shown in the
 * lists, e.g. a position's title or the directory a search goes to) and the id the server gave it
 * (inbox entries). The address itself lives in the MapLocation fields: road name and sub name
 * for street and house number, area name and description for postcode and city, reference id for
 * the country, and the distance fields for a directory query.
 */
public class Destination extends MapLocation implements Orderable {
    private String name;
    private int code;

    /**
     * Wraps a copy of the given location; a Destination keeps its name and code.
     */
    public static Destination from(MapLocation location) {
        Destination result = new Destination();
        location.copyTo(result);
        if (location instanceof Destination) {
            result.name = ((Destination) location).name;
            result.code = ((Destination) location).code;
        }
        return result;
    }

    /**
     * Converts every entry with from(); a null array gives null.
     */
    public static Destination[] fromAll(MapLocation[] locations) {
        if (locations == null) {
            return null;
        }
        Destination[] result = new Destination[locations.length];
        for (int i = 0; i < locations.length; i++) {
            if (locations[i] != null) {
                result[i] = from(locations[i]);
            }
        }
        return result;
    }

    /**
     * Returns a plain MapLocation copy without name and code.
     */
    public static MapLocation unwrap(MapLocation location) {
        MapLocation result = new MapLocation();
        location.copyTo(result);
        return result;
    }

    public MapLocation copy() {
        return from(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Orders by name, ignoring case; entries without a name come first.
     */
    public int compareTo(Object other) {
        String otherName = ((Destination) other).name;
        if (name == null) {
            return otherName == null ? 0 : -1;
        }
        if (otherName == null) {
            return 1;
        }
        return name.toLowerCase().compareTo(otherName.toLowerCase());
    }
}
