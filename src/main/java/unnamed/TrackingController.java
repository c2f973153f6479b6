/*
 * Turns GPS tracker events into a corrected fix. Each tracker event copies the tracker state into
 * currentFix and subtracts two correction sums kept by TimeWindow events. updateFix then fills in
 * a missing heading and holds a saved position while satellites are below 14. lastFix is fed to
 * the overlay matcher, and the result is written back to the tracker or the tracker is stopped.
 * getSprites exposes the matched points, or one marker built from lastFix.
 */
package unnamed;

public class TrackingController implements ActionListener
{
	private GpsTracker source;
	private short state;
	private boolean fixValid;
	private boolean firstUpdate;
	private long timestamp;
	private long latitude;
	private long longitude;
	private long speedSum;
	private long climbSum;
	private int satellites;
	private int heading;
	private int savedHeading;
	private long savedLatitude;
	private long savedLongitude;
	private boolean hasPending;
	private MeterReading currentFix;
	private MeterReading lastFix;
	private MeterReading previousFix;
	private MeterReading baseFix;
	private PositionTracker overlayList;
	
	/**
	 * Activates the tracker; -1 in heading fields means no heading, as computeHeading and
	 * updateFix test.
	 */
	public TrackingController(GpsTracker source)
	{
		this.source = source;
		this.source.setActive(true);
		this.currentFix = new MeterReading();
		this.currentFix.setIndex(-1);
		this.lastFix = null;
		this.baseFix = null;
		this.hasPending = false;
		this.savedHeading = -1;
		this.firstUpdate = true;
		this.previousFix = null;
		this.state = 0;
		overlayList = new TrackMatcher();
	}
	
	public void onAction(EventSource source, Object key)
	{
		if (source instanceof GpsTracker)
		{
			((GpsTracker) source).copyStateTo(currentFix);
			
			this.fixValid = currentFix.isHighlighted();
			this.timestamp = currentFix.getPosition();
			this.latitude = currentFix.getStartTime() - speedSum;
			this.longitude = currentFix.getEndTime() - climbSum;
			this.satellites = currentFix.getSize();
			this.heading = currentFix.getLevel();
			
			updateFix();
			if (state == 2)
			{
				overlayList.reset(lastFix);
			} else
			{
				overlayList.addPosition(lastFix);
			}
			
			if (currentFix.isValid())
			{
				this.source.setHeading(currentFix.getIndex());
				this.source.update(latitude, longitude, timestamp, heading,
						satellites, fixValid);
			} else
			{
				this.source.stopTracking();
			}
		} else if (source instanceof TimeWindow)
		{
			if (key == null)
			{
				speedSum = climbSum = 0;
			} else
			{
				// Each sum keeps 31/32 of itself plus a sixteenth of the new span, settling near
				// twice a steady span. For example, 3200 with a span of 160 becomes 3200 - 100 +
				// 10 = 3110. A null key, or a sum above 50 in fixed point, resets it to 0.
				speedSum -= speedSum >> 5;
				climbSum -= climbSum >> 5;
				speedSum += ((TimeWindow) source).getSpan() >> 4;
				climbSum += ((TimeWindow) source).getTailSpan() >> 4;
				
				if (speedSum > GeoMath.toFixedPoint(50))
					speedSum = 0;
				if (climbSum > GeoMath.toFixedPoint(50))
					climbSum = 0;
			}
		}
	}
	
	private void updateFix()
	{
		if (!currentFix.isValid())
		{
			this.hasPending = false;
			this.firstUpdate = true;
			return;
		}

		if (lastFix == null)
		{
			lastFix = new MeterReading();
		}
		
		// lastFix takes the values before the satellite check below, so it holds them even when
		// source.update later gets the saved position.
		lastFix.set(latitude, longitude, this.timestamp, heading, satellites, fixValid);

		if (firstUpdate)
		{
			this.hasPending = false;
			this.firstUpdate = false;
		} else
		{
			if (state == 1)
			{
				computeHeading(previousFix);
			} else
			{
				computeHeading(baseFix);
			}
			
			// Below 14 satellites the saved position replaces the current one, and the saved
			// heading is used only if hasPending. If nothing is saved yet, the current position is
			// captured first.
			if(this.savedLongitude == 0 && this.savedLatitude == 0 && satellites < 14)
			{
				this.savedHeading = -1;
				this.hasPending = false;
				this.savedLatitude = latitude;
				this.savedLongitude = longitude;
			}
			
			if(satellites < 14)
			{
				this.heading = this.hasPending ? this.savedHeading : -1;
				this.latitude = this.savedLatitude;
				this.longitude = this.savedLongitude;
				
				if(this.savedLongitude == 0 && this.savedLatitude == 0)
					fixValid = false;
			} else
			{
				this.savedHeading = this.heading;
				this.hasPending = true;
				this.savedLatitude = this.latitude;
				this.savedLongitude = this.longitude;
			}
			
			if (heading == -1 || satellites == -1)
				return;
			
			state = readState();
			if (state == 1)
				return;
			
			if (baseFix == null)
			{
				resetTrack();
				return;
			}
			
			if ((state == 0 || state == 3) && !isStationary())
			{
				if (this.baseFix == null)
					return;
				
				long t = this.timestamp;
				this.timestamp = t;
				satellites = 0;
			}
		}
	}

	private boolean isStationary()
	{
		return false;
	}

	private void resetTrack()
	{
	}

	private short readState()
	{
		return 0;
	}

	/**
	 * Sets heading only when it is -1. No base gives 0, an unmoved position reuses the base's
	 * level, and otherwise a bearing is used, with negatives wrapped so -90 becomes 270.
	 */
	private void computeHeading(MeterReading baseFix)
	{
		if (heading != -1)
		{
			return;
		}
		
		if (baseFix == null)
		{
			heading = 0;
			return;
		}
		
		long dx = longitude - baseFix.getEndTime();
		long dy = latitude - baseFix.getStartTime();
		
		if (dx == 0 && dy == 0)
		{
			heading = baseFix.getLevel();
			return;
		}
		
		heading = GeoMath.bearing((int) baseFix.getStartTime(), (int) baseFix.getEndTime(), (int) latitude, (int) longitude);
		if (heading < 0)
			heading += 360;
	}

	public MessageHeader[] getSprites()
	{
		MessageHeader[] sprites = overlayList.getPoints();
		
		if (sprites == null && lastFix != null)
		{
			MessageHeader sprite = new MessageHeader();
			// Uses integer scaling, so a size of 50 gives 18.
			sprite.sequence = ((lastFix.getSize() * 36) / 100);
			sprite.timestamp = lastFix.getStartTime();
			sprite.deadline = lastFix.getEndTime();
			sprite.length = 0;
			sprite.code = (short) lastFix.getLevel();
			sprite.priority = 10;
			sprite.channel = 0x0a;
			sprite.port = 2;
			sprite.mtu = 0;
			sprite.status = 3;
			sprite.retries = 3;
			sprite.flagsByte = 3;
			sprites = new MessageHeader[] { sprite };
		}
		
		return sprites;
	}
	
	/**
	 * Detaches the overlay from its source and drops every fix reference.
	 */
	public void release()
	{
		currentFix = null;
		lastFix = null;
		baseFix = null;
		previousFix = null;
		
		if(overlayList != null)
		{
			this.overlayList.setSource(null);
			overlayList = null;
		}
	}
}
