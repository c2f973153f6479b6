/*
 * A mutable integer point with three in-place transforms about a center, used for the compass
 * geometry. Each rotation rounds by adding 0.5 before truncating to int.
 */
package unnamed;

public class Point {
	public  int pointX, pointY;
	private final RouteCompass owner;

	public Point (final RouteCompass owner, final int x, final int y) {
		this.owner = owner;
		this.pointX = 0;
		this.pointY = 0;
		this.pointX = x;
		this.pointY = y;
	}

	public void rotateAround (final Point center, final int angle) {
		// Keeps only the distance from the center. The point's old direction is discarded, and the
		// point is placed anew from the angle.
		final double a = Math.sqrt ((center.pointX - this.pointX) * (center.pointX - this.pointX) + (center.pointY - this.pointY) * (center.pointY - this.pointY));
		
		// The direction in screen coordinates (y down) is -angle-90 degrees, and the constant is
		// pi/180. Angle 0 gives -90: cos 0, sin -1, so the point lands directly above the center.
		// Angle 90 gives -180, so it lands to the left.
		final double sick = -angle - 90;
		this.pointX = center.pointX + (int)(Math.cos (sick * 0.017453292519943295) * a + 0.5);
		this.pointY = center.pointY + (int)(Math.sin (sick * 0.017453292519943295) * a + 0.5);
	}

	public void spinAround (final Point center, final int angle) {
		final double fangle = (360 - angle) * 0.017453292519943295;
		// Flips y to point up, then rotates by 360-angle, which turns the point clockwise on
		// screen. A point r above the center with angle 90 moves to (r, 0), to the right of the
		// center.
		final Point relativePoint = new Point (this.owner, this.pointX - center.pointX, center.pointY - this.pointY);
		this.pointX = center.pointX + (int)(relativePoint.pointX * Math.cos (fangle) - relativePoint.pointY * Math.sin (fangle) + 0.5);
		this.pointY = center.pointY - (int)(relativePoint.pointX * Math.sin (fangle) + relativePoint.pointY * Math.cos (fangle) + 0.5);
	}

	public void reflectThrough (final Point center, final Point point) {
		// The mirror image through the center is 2*center - point. For example, center (60,60) and
		// point (60,10) give (60,110).
		this.pointX = center.pointX - (point.pointX - center.pointX);
		this.pointY = center.pointY - (point.pointY - center.pointY);
	}
}
