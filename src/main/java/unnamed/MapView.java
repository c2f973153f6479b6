package unnamed;

/**
 * The viewport of the overview map: size in pixels, centre in UTM metres (as UtmProjection gives
 * them), scale in metres per pixel and flags (bit 0: night colours). A view is never changed; the
 * static methods return a new view instead. The map image belongs to the view it was loaded for.
 */
public final class MapView {
    /** Scale used when the view follows the vehicle: 10 metres per pixel. */
    private static final double VEHICLE_SCALE = 10.0;
    /** Closest zoom: 1 metre per pixel. */
    private static final double MIN_SCALE = 1.0;
    /** Metres per degree of latitude. */
    private static final double METRES_PER_DEGREE = 111320.0;

    private final int width;
    private final int height;
    private final int flags;
    private final double centerX;
    private final double centerY;
    private final double scale;
    private LayoutInfo mapImage;
    private AffineTransform transform;

    private MapView(int width, int height, int flags, double centerX, double centerY, double scale) {
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
    }

    /**
     * A view of the given size; a null view starts centred on 0,0 at the vehicle scale.
     */
    public static MapView withSize(MapView view, int width, int height) {
        if (view == null) {
            return new MapView(width, height, 0, 0, 0, VEHICLE_SCALE);
        }
        return new MapView(width, height, view.flags, view.centerX, view.centerY, view.scale);
    }

    public static MapView withFlags(MapView view, int flags) {
        return new MapView(view.width, view.height, flags, view.centerX, view.centerY, view.scale);
    }

    /**
     * Centres the view on a UTM position, keeping the scale.
     */
    public static MapView centerOn(MapView view, Vector2D position) {
        return new MapView(view.width, view.height, view.flags, position.getX(), position.getY(), view.scale);
    }

    /**
     * Centres the view on the current GPS position; with vehicleScale the scale returns to the
     * vehicle scale. Without a valid fix the view is returned unchanged.
     */
    public static MapView centerOnLocation(MapView view, boolean vehicleScale) {
        MeterReading state = GpsTracker.createState();
        if (!state.isHighlighted()) {
            return view;
        }
        Vector2D position = UtmProjection.microToUtm(state.getStartTime(), state.getEndTime());
        return new MapView(view.width, view.height, view.flags, position.getX(), position.getY(),
                vehicleScale ? VEHICLE_SCALE : view.scale);
    }

    /**
     * Frames a route given in degrees. With whole set, the view is fitted to the whole route and
     * the optional point (degrees). Otherwise the scale is kept and the view is centred on the part
     * of the route that starts nearest to the point, or to the GPS position when the point is null,
     * as far as it fits into the view.
     */
    public static MapView centerOnTarget(MapView view, AttributedContour path, Vector2D point, boolean whole) {
        if (path == null || path.size() == 0) {
            return view;
        }
        double[] xs = path.getXs();
        double[] ys = path.getYs();
        if (whole) {
            double minX = xs[0];
            double maxX = xs[0];
            double minY = ys[0];
            double maxY = ys[0];
            for (int i = 1; i < xs.length; i++) {
                minX = Math.min(minX, xs[i]);
                maxX = Math.max(maxX, xs[i]);
                minY = Math.min(minY, ys[i]);
                maxY = Math.max(maxY, ys[i]);
            }
            if (point != null) {
                minX = Math.min(minX, point.getX());
                maxX = Math.max(maxX, point.getX());
                minY = Math.min(minY, point.getY());
                maxY = Math.max(maxY, point.getY());
            }
            return fitBounds(view, degreesToUtm(minX, minY), degreesToUtm(maxX, maxY));
        }
        double originX = xs[0];
        double originY = ys[0];
        if (point != null) {
            originX = point.getX();
            originY = point.getY();
        } else {
            MeterReading state = GpsTracker.createState();
            if (state.isHighlighted()) {
                Vector2D here = UtmProjection.microToDegrees(state.getStartTime(), state.getEndTime());
                originX = here.getX();
                originY = here.getY();
            }
        }
        double extentY = view.height * view.scale / METRES_PER_DEGREE;
        double extentX = view.width * view.scale / (METRES_PER_DEGREE * Math.cos(Math.toRadians(originY)));
        Vector2D[] box = path.bounds(originX, originY, extentX, extentY);
        Vector2D a = degreesToUtm(box[0].getX(), box[0].getY());
        Vector2D b = degreesToUtm(box[1].getX(), box[1].getY());
        return new MapView(view.width, view.height, view.flags, (a.getX() + b.getX()) / 2,
                (a.getY() + b.getY()) / 2, view.scale);
    }

    /**
     * Centres the view between two UTM positions and zooms so that both fit with a margin. With
     * one position missing the view is centred on the other.
     */
    public static MapView fitBounds(MapView view, Vector2D a, Vector2D b) {
        if (a == null || b == null) {
            return (a == null && b == null) ? view : centerOn(view, a == null ? b : a);
        }
        double width = Math.max(view.width, 1);
        double height = Math.max(view.height, 1);
        double scale = Math.max(Math.abs(a.getX() - b.getX()) / width, Math.abs(a.getY() - b.getY()) / height) * 1.2;
        return new MapView(view.width, view.height, view.flags, (a.getX() + b.getX()) / 2,
                (a.getY() + b.getY()) / 2, Math.max(scale, MIN_SCALE));
    }

    /**
     * Moves or zooms the view: key bits 1 up, 2 down, 4 left and 8 right move it by amount times
     * its size; bit 0x10 zooms in and 0x20 zooms out by the factor amount.
     */
    public static MapView shift(MapView view, byte key, double amount) {
        double x = view.centerX;
        double y = view.centerY;
        double scale = view.scale;
        if ((key & 1) != 0) {
            y += amount * view.height * scale;
        }
        if ((key & 2) != 0) {
            y -= amount * view.height * scale;
        }
        if ((key & 4) != 0) {
            x -= amount * view.width * scale;
        }
        if ((key & 8) != 0) {
            x += amount * view.width * scale;
        }
        if ((key & 0x10) != 0 && amount > 0) {
            scale = Math.max(scale / amount, MIN_SCALE);
        }
        if ((key & 0x20) != 0) {
            scale *= amount;
        }
        return new MapView(view.width, view.height, view.flags, x, y, scale);
    }

    private static Vector2D degreesToUtm(double longitude, double latitude) {
        return CoordTransform.fromDegrees(longitude, latitude, CoordTransform.defaultZone);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * The transform from UTM metres to pixels of this view (y grows downwards on screen).
     */
    public synchronized AffineTransform getTransform() {
        if (transform == null) {
            transform = new AffineTransform(1 / scale, 0, width / 2.0 - centerX / scale,
                    0, -1 / scale, height / 2.0 + centerY / scale,
                    0, 0, 1);
        }
        return transform;
    }

    public LayoutInfo getMapImage() {
        return mapImage;
    }

    public boolean hasMapImage() {
        return mapImage != null && mapImage != LayoutInfo.EMPTY;
    }

    /**
     * Sets the map image of this view: LayoutInfo.EMPTY while it is requested, then the loaded
     * image.
     */
    public synchronized void setMapImage(LayoutInfo image) {
        mapImage = image;
    }

    /**
     * Whether a UTM position lies inside the view.
     */
    public boolean contains(Vector2D position) {
        return Math.abs(position.getX() - centerX) <= width * scale / 2
                && Math.abs(position.getY() - centerY) <= height * scale / 2;
    }

    /**
     * Releases the map image.
     */
    public synchronized void dispose() {
        mapImage = null;
        transform = null;
    }
}
