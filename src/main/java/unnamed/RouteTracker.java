/*
 * Follows progress along a route; start installs the route and must precede update, which needs it
 * to resolve the expected point. When the target changes, the previous target's angle and entry
 * point become the expected heading and position and the flag read by isDeviating is set; later
 * updates clear it when heading or distance stop fitting.
 */
package unnamed;

/**
 * Determines whether the current position is on the route.
 */

public class RouteTracker implements ConfigTable {
	
	private int lastX;
	private SegmentParser routeData;
	private EncodedFrameHeader currentTarget;
	private EncodedFrameHeader previousTarget;
	private boolean idle = true;
	private int state;
	private int expectedX;
	private int expectedY;
	private short heading;
	private int tolerance;
	private boolean onRoute;

	public RouteTracker(PositionCursor cursor) {}

	/**
	 * Unlike clear, this keeps the idle flag, the flag and the state.
	 */
	public void reset() {
		this.currentTarget = null;
		this.previousTarget = null;
		this.routeData = null;
	}

	public void clear() {
		this.currentTarget = null;
		this.previousTarget = null;
		this.idle = true;
		this.onRoute = false;
		StreetNameResolver.resetNames();
	}

	public void onTargetChanged(EncodedFrameHeader prop) {
		this.onRoute = false;
		StreetNameResolver.resetNames();
	}

	synchronized public void start(SegmentParser route) {
		reset();
		this.routeData = route;
		this.onRoute = false;
		StreetNameResolver.resetNames();
		this.idle = false;
		this.state = 0;
	}

	public void setLastX(int unused, int x) {
		this.lastX = x;
	}

	public void update(EncodedFrameHeader prop, EncodedFrameHeader target, int leftDist, int x, int y, int z) {
		this.idle = false;
		if (target != this.currentTarget) {
			this.previousTarget = this.currentTarget;
			this.currentTarget = target;
			if (this.previousTarget != null) {
				this.onRoute = true;
				TileIndex exitPoint = null;
				TileIndex entryPoint = computeHeading();
				this.tolerance = toleranceFor(leftDist);
				if (entryPoint == null) {
					this.onRoute = false;
					StreetNameResolver.resetNames();
				}
			} else {
				this.onRoute = false;
				StreetNameResolver.resetNames();
			}
		}
		if (this.onRoute) checkHeading(prop, x, y, z);
		if (!this.onRoute) {
			// State 3 once leftDist falls to lastX or below; while the flag is clear, no target or
			// one lacking bit 16384 gives 8, else the state stays.
			if (leftDist <= this.lastX) {
				this.state = 3;
			} else if (target == null || !target.hasAnyBits(16384)) {
				this.state = 8;
			}
		} else if (this.state != 3 && leftDist <= this.lastX) {
			this.state = 3;
		}
	}

	/**
	 * Half the square of leftDist scaled by 100/85, capped at 2000: 34 gives 40 and 800; 85 gives
	 * 100 and 5000, capped to 2000.
	 */
	private int toleranceFor(int leftDist) {
		int co = leftDist * 100 / 85;
		int area = co * co * 50 / 100;
		if (area < 2000) return area;
		return 2000;
	}

	private TileIndex computeTarget() {
		TileIndex details = this.previousTarget.resolveEntry(this.routeData);
		int j = this.previousTarget.getY0();
		this.expectedX = details.getX(j);
		this.expectedY = details.getY(j);
		return details;
	}

	/**
	 * Only wave types 1 and 4 yield a heading; width 0 turns the angle by 180, so 90 becomes 270.
	 */
	private TileIndex computeHeading() {
		byte waveType = this.previousTarget.getWaveType();
		if (waveType != 1 && waveType != 4) {
			return null;
		}
		byte waveWidth = this.previousTarget.getWaveWidth();
		this.heading = this.previousTarget.getAngle(waveWidth);
		if (waveWidth == 0) this.heading = (short)((this.heading + 180) % 360);
		return computeTarget();
	}

	/**
	 * Within 10 degrees of the expected heading the flag survives only for a solid prop within
	 * squared distance 20000; otherwise the squared distance must stay within the tolerance.
	 */
	private void checkHeading(EncodedFrameHeader prop, int x, int y, int z) {
		int dist = x - this.heading;
		if (dist < 0) dist = -dist;
		int distance2 = distanceSquared(y, z);
		if (dist <= 10) {
			if (!prop.isSolid() || distance2 > 20000) {
				this.onRoute = false;
				StreetNameResolver.resetNames();
			}
			return;
		}
		if (distance2 > this.tolerance) {
			this.onRoute = false;
			StreetNameResolver.resetNames();
		}
	}

	private int distanceSquared(int y, int z) {
		int dx = GeoMath.scaleByCos(y - this.expectedX, z);
		int dy = z - this.expectedY;
		return dx * dx + dy * dy;
	}

	/**
	 * 1 while idle, that is initially and after clear.
	 */
	public int getState() {
		if (this.idle) return 1;
		return this.state;
	}

	public boolean isOnRoute() {
		if (this.previousTarget == null || this.idle) return false;
		return this.previousTarget.getWaveType() == 3;
	}

	/**
	 * 0 unless isOnRoute holds, then 2 for a wave width of 3 or less and 1 above.
	 */
	public int getStatus() {
		if (!isOnRoute()) return 0;
		if (this.previousTarget.getWaveWidth() <= 3) return 2;
		return 1;
	}

	public boolean isDeviating() {
		return this.onRoute;
	}
}
