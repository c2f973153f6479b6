/*
 * Keeps the map markers and view for route display. Sprite slots 0 and 1 mark the session's active
 * and saved locations, slot 2 is the vehicle, and slots 3 to 14 form a rolling track. onAction
 * handles engine fixes by requesting a route with retries that onTimer repeats, GpsTracker updates
 * by moving the vehicle, and AppSettings changes by toggling a view flag. A target given to
 * onEvent stops the retries, and subclasses draw through requestRedraw.
 */
package unnamed;

import java.io.IOException;

/**
 * Basis für Klassen, die die Positionierung des Sichtbereichs der Karte ausführen 
 *
 */
public abstract class RouteDisplay extends InteractionManager implements Focusable, ActionListener, TimerListener, ResultHandler
{
	/**
	 * Slot 2 always holds a VehicleMarker, which onAction casts to.
	 */
	private volatile MapSprite[] pearls = new MapSprite[15];
	private MapView route = null;
	private AttributedContour selectedTarget = null;
	/**
	 * -1 until an engine fix arrives and again after reset; onTimer retries only once it is set.
	 */
	private long lastFixTime = -1;
	private int timerId = 0;
	/**
	 * Counts retries since the last engine fix; onTimer stops at 3.
	 */
	private volatile int retryCount = 0;
	private MeterReading fixData = new MeterReading();
	/**
	 * 30 after reset; refreshMarkers recenters only in stage 30, and onAction follows the vehicle
	 * only in stage 11.
	 */
	private byte stage = 30;
	private volatile boolean markersVisible = false;
	// Index des nächsten Positionsmarkers
	private int markerCount = 3;
	// Anzahl erhaltener GPS-Positionsupdates
	private int updateCount = 0;
	
	public final String toString()
	{
		return "NaviDisplayManager";
	}
	
	public void onTimer(int id)
	{
		if (timerId == id)
		{
			// Example: a fix with no target leads to a request from onAction and one after each of
			// the first three 20 * 1000 periods; the fourth expiry finds retryCount 3 and resets.
			if (lastFixTime != -1 && selectedTarget == null && retryCount < 3)
			{
				requestRoute();
				++retryCount;
				timerId = TimerService.schedule(20 * 1000, this, null);
			}
			else
			{
				retryCount = 0;
				timerId = 0;
			}
		}
	}

	/**
	 * If any image fails to load, every slot except the vehicle gets an empty sprite, replacing
	 * those already loaded. All sprites start hidden, and non-vehicle sprites get an offset of
	 * half their getWidth and getHeight.
	 */
	public RouteDisplay()
	{
		// Filled before the try so the IOException fallback, which skips slot 2, keeps the vehicle
		// marker.
		pearls[2] = new VehicleMarker();
		
		try {
	    	pearls[0] = new MapSprite(ServiceRegistry.factory.loadImage("/start.png"));
	    	pearls[1] = new MapSprite(ServiceRegistry.factory.loadImage("/ziel.png"));
	    	
	    	for( int a = 3; a < pearls.length; ++a ) 
    			pearls[a] = new MapSprite(ServiceRegistry.factory.loadImage("/pearl.png"));
		}
		catch( IOException ioEx ) 
	    {
			for( int a = 0; a < pearls.length; ++a ) 
			{
	            if( a != 2 ) 
	            	this.pearls[a] =  new MapSprite(LayoutInfo.EMPTY);
            }		
	    }
	    finally 
	    {
	    	for( int a = 0; a < pearls.length; ++a ) 
	    	{
	    		pearls[a].setVisible(false);
	    		if( a != 2 ) 
				{
	    			pearls[a].setOffset(pearls[a].getWidth() / 2, pearls[a].getHeight() / 2);
	    		}
	    	}
	    }
	}
	
	synchronized public void onAction( EventSource action, Object param )
	{
		if( action == GlobalState.getEngine() )
		{
		    RouteSource gps = (RouteSource)action;

		    // Only engine events with bit value 4 in getTime() and getEnd() equal to 1 count. A
		    // target whose tag equals the new timestamp is kept; otherwise it is dropped, a route
		    // is requested and the retry count resets.
		    if( ((gps.getTime() & 4) != 0) && (gps.getEnd() == 1) )
		    {
		        lastFixTime = gps.getTimestamp();
		        updateRouteMarkers();
		        if( (selectedTarget == null) || (lastFixTime != selectedTarget.getTag()) )
		        {
		            selectedTarget = null;
		            requestRoute();
		            retryCount = 0;
		            timerId = TimerService.schedule(20 * 1000, this, null);
		        }
		    }
		}
		else if (action == GpsTracker.getInstance())
		{
			((GpsTracker)action).copyStateTo(fixData);
			// Without isHighlighted, the vehicle is only marked unknown and keeps its last
			// position.
			if( fixData.isHighlighted() )
			{
				Vector2D position = UtmProjection.microToUtm(fixData.getStartTime(), fixData.getEndTime());
				
				((VehicleMarker)pearls[2]).setPosition(position);
				((VehicleMarker)pearls[2]).setHeading(fixData.getLevel());
				((VehicleMarker)pearls[2]).setKnown(true);
				pearls[2].setVisible(true);
				// In stage 11, leaving the view recenters it around the selected target, or via
				// centerOnLocation when there is none, but only when the view has a map image.
				if( stage == 11 && !route.contains(position) )
				{
					if( route.hasMapImage() )
					{
					    if( selectedTarget != null )
					    {
					        route = MapView.centerOnTarget(route, selectedTarget, null, false);
					    }
					    else
					    {
					        route = MapView.centerOnLocation(route, false);
					    }
					}
				}
				// In bestimmten Intervallen den Track erweitern
				if( ++updateCount % 5 == 0 ) 
				{
					// Counted only for highlighted updates: updates 5, 10, 15 and so on add a
					// track marker, so the 12 track slots cover the last 60.
					addMarker(position);
				}
			}
			else
			{
				((VehicleMarker)pearls[2]).setKnown(false);
			}
			redraw();
		}
		else if (action == AppSettings.getInstance())
		{
		    // AppSettings level 1 sets bit 1 of the view flags, and any other level clears it;
		    // withFlags runs even when the flags are unchanged.
		    int level = (AppSettings.getInstance().getLevel() == 1 ? 1 : 0);
		    int flags = route.getFlags();

		    if( (level != 0) && ((flags & 1) == 0) )
		    {
		        flags |= 1;
		    }
		    else if( (level == 0) && ((flags & 1) != 0) )
		    {
		        flags &= ~1;
		    }

		    route = MapView.withFlags(route, flags);
		    redraw();
		}
	}

	private void refreshMarkers()
	{
	    // Stops the retry timer; in stage 30 the view then centers on the target, using the
	    // primary location in degrees when one exists with area type other than -1, and a full
	    // redraw follows.
	    TimerService.cancel(this.timerId);
	    this.timerId = 0;

	    if( this.stage == 30 )
	    {
	        Vector2D location = null;

	        if (!SessionState.getInstance().isPrimaryNull())
	        {
	            MapLocation item = SessionState.getInstance().getPrimary();
	            if( (item != null) && (item.getAreaType() != -1) )
	            {
	                location = UtmProjection.microToDegrees(item.getStartCoord(), item.getEndCoord());
	            }
	        }

	        route = MapView.centerOnTarget(route, selectedTarget, location, true);
	    }

	    requestRedraw(true);
	}

    synchronized public void reset()
    {
        // markerCount and the sprites are not reset, so the track goes on rotating where it
        // stopped.
        this.stage = 30;
        this.updateCount = 0;
        this.markersVisible = false;
        this.retryCount = 0;
        this.timerId = 0;
        this.lastFixTime = -1;
        this.selectedTarget = null;

        if( this.route != null )
        {
            this.route.dispose();
            this.route = null;
        }
    }

	private void redraw()
	{
	    requestRedraw(false);
	}

	abstract public void requestRedraw(boolean refreshBackground);

    abstract public void setFocused(boolean screenMode);

    abstract public void updateView();

    abstract public void clearView();

    abstract public void setMode( int mode );

    private void addMarker( Vector2D position )
    {
        // maximal 12 Positionsmarker ergänzen, danach die älteste Position aus der Liste nehmen
    	// und zum Schluss anhängen
        if( markerCount >= 15 )
        {
            // Example: at markerCount 15, the oldest sprite in slot 3 takes the new position and
            // moves to slot 14, while slots 4 to 14 move down by one.
            MapSprite marker = pearls[3];
            for( int a = 4; a < 15; ++a )
            {
                this.pearls[a - 1] = pearls[a];
            }

            marker.setPosition( position );
            marker.setVisible( this.markersVisible );
            pearls[14] = marker;
        }
        else
        {
            // markerCount runs from 3 to 15 over the first twelve calls.
            pearls[markerCount].setPosition( position );
            pearls[markerCount++].setVisible( this.markersVisible );
        }
    }

    private void updateRouteMarkers()
    {
        MapLocation active = SessionState.getInstance().getActive();

        // A marker shows only for area type 0 with neither coordinate equal to Long.MAX_VALUE;
        // otherwise it is hidden.
        if( (active != null) && (active.getAreaType() == 0) && (active.getStartCoord() != Long.MAX_VALUE) && (active.getEndCoord() != Long.MAX_VALUE) )
        {
            pearls[0].setPosition(UtmProjection.microToUtm(active.getStartCoord(), active.getEndCoord()));
            pearls[0].setVisible(true);
        }
        else
        {
            pearls[0].setVisible(false);
        }

        MapLocation saved = SessionState.getInstance().getSaved();

        if( (saved != null) && (saved.getAreaType() == 0) && (saved.getStartCoord() != Long.MAX_VALUE) && (saved.getEndCoord() != Long.MAX_VALUE) )
        {
            pearls[1].setPosition(UtmProjection.microToUtm(saved.getStartCoord(), saved.getEndCoord()));
            pearls[1].setVisible(true);
        }
        else
        {
            pearls[1].setVisible(false);
        }
    }

    private void requestRoute()
    {
        SessionState2 session = (SessionState2)GlobalState.getEngine();

        // The engine must be a SessionState2 or null for this cast. Nothing is requested until the
        // metadata has a header.
        if( (session != null) && (session.getMetadata().getHeader() != null) )
        {
            ReportWriter.create().writeTimed(this, session.getTimestamp(), session.getCursor(), session.getMetadata().getHeader());
        }
    }

	public void onEvent(int id, Object param)
	{
		// Other param types are ignored; a stored target ends the retries in onTimer and is kept
		// by onAction while its tag matches the fix timestamp.
		if (param instanceof AttributedContour)
		{
		    selectedTarget = (AttributedContour)param;
			refreshMarkers();
		}
	}
}
