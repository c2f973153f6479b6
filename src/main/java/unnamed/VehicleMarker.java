/*
 * Sprite showing the vehicle as an arrow picked from 25 frames: 24 headings in 15-degree steps and
 * a last frame for an unknown position. The frames are one static image shared by every marker, so
 * setFrame from any instance changes the frame for all. setHeading and setKnown store state and
 * call updateFrame, which picks the frame and resets the offset.
 */
package unnamed;

import java.io.IOException;

public final class VehicleMarker extends MapSprite {
	
	/**
	 * Frame order matters: indexes 0 to 23 follow the file names from 000 to 345, and index 24 is
	 * the no-GPS arrow.
	 */
	private static final AnimatedImage ARROWS;
	static {
		AnimatedImage arrows = null;
		try {
			arrows = new AnimatedImage(new LayoutInfo[]{ServiceRegistry.factory.loadImage("/arrow_000.png"), 
					                                    ServiceRegistry.factory.loadImage("/arrow_015.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_030.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_045.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_060.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_075.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_090.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_105.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_120.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_135.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_150.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_165.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_180.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_195.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_210.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_225.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_240.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_255.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_270.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_285.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_300.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_315.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_330.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_345.png"),
					                                    ServiceRegistry.factory.loadImage("/arrow_no_gps.png")
					                                    });
		} catch (IOException e) {
			// A missing image stops class initialization with an Error, so no marker can be built.
			throw new Error("Missing Map Images");
		} finally {
			// Assigned in finally because the static final must be set exactly once on every path;
			// on failure it is null but the Error is already thrown.
			ARROWS = arrows;
		}
	}	

	/**
	 * Starts known with index 0, so a new marker shows frame 0 until told otherwise.
	 */
	private boolean known = true;
	private int rotationIndex = 0;
	
	public VehicleMarker() {
		super(ARROWS);
		updateFrame();
	}
	
	public void setHeading(final int heading) {
		// Rounds to the nearest 15 degrees and wraps 360 to 0, then turns degrees into an index.
		// Examples: 352 gives 359/15 = 23, index 23; 353 gives 360, wrapped to 0, index 0; 8 gives
		// 15, index 1. These steps assume headings from 0 up.
		rotationIndex = ((heading + 7) / 15) * 15 % 360;
		rotationIndex /= 15;
		updateFrame();
	}
	
	public void setKnown(final boolean aKnown) {
		known = aKnown;
		updateFrame();
	}
	
	public String toString() {
		final StringBuffer buf = new StringBuffer("VehiclePos:["); 
		buf.append(super.toString()).append(';');
		// Prints the heading in degrees, so index 23 shows 345.
		buf.append(rotationIndex * 15).append(';');
		buf.append(known ? "known]" : "unknown]");
		return buf.toString();
	}
	
	private void updateFrame() {
		if (known) {
			ARROWS.setFrame(rotationIndex);
		} else {
			// Frame 24 is used whatever the heading.
			ARROWS.setFrame(24);
		}
		setOffset(ARROWS.getWidth() / 2, ARROWS.getHeight() / 2);
	}

}
