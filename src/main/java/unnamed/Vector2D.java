package unnamed;

/**
 * A point or vector with double coordinates, x first: degrees (longitude, latitude), UTM metres
 * (easting, northing) or pixels, depending on where it is used.
 */
public class Vector2D {
    private double x;
    private double y;

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }
}
