package unnamed;

/**
 * Implements a display widget for routes on maps.
 */
public final class MapView2 extends InsetPanel
{
	/**
	 * Null until setRenderer is called and again after every size change. While null, an empty
	 * slot is painted.
	 */
	private MapView renderer = null;

	/** Current size of the map. */
	private int width3 = 0;
	
	private int height4 = 0;

	/** Dimensions of the map cell. */
	private int cellWidth = 0;
	private int cellHeight = 0;

	/**
	 * Indicates that the component must throw the appopriate map query
	 * constraints event.
	 */
	private volatile boolean dirty = false;
	
	/**
	 * The current route to display.
	 */
	private volatile AttributedContour routeLayer = null;
	
	/** Map marker objects which correspond to the current map. */
	private volatile MapSprite[] overlays = null;
	
	/**
	 * Asks for 1000000 in both directions, so any allotted size is smaller than what it asks for.
	 */
	public int getPreferredHeight()
	{
		return 1000000;
	}

	public int getPreferredWidth()
	{
		return 1000000;
	}
	
	/**
	 * Compute the new dimensions of the map cell and mark the renderer
	 * as obsolete when the size changes.
	 *
	 * @param width 				allotted width
	 * @param height       			allotted height
	 */
	public synchronized void layoutContent(int width, int height)
	{
		// Only a real size change drops the renderer and flags dirty. Repeated layouts with the
		// same size keep both.
		if (width != width3 || height != this.height4)
		{
			// Picked up by the next paintContent, which then sends event 16 once.
			dirty = true;
			
			// Save the new dimensions.
			width3 = width;
			this.height4 = height;
			
			// Mark renderer as obsolete.
			renderer = null;
			
			// Compute the map square.
			cellWidth = width - getLeft() - getRight();
			// The cell is the allotted size minus the insets read here. For example, width 240
			// with getBottom 4 and getRight 4 gives 232.
			cellHeight = height - getTop() - getBottom();
		}
		
		setSize(width, height);
	}
	
	/**
	 * Paint the map with its route and markers, or an empty slot if no
	 * map image is available.
	 *
	 * @param g     graphics instance to use
	 */
	public void paintContent(GraphicsStateStack g)
	{
		// The event goes out before the lock is taken, once per size change.
		if (dirty)
		{
			// Announce the changed map constraints.
			notifyListener(16, null);
			dirty = false;
		}
		
		g.setColor(getTitleView().getPlainBg1());
		g.fillRect(0, 0, getWidth(), getHeight());

		// Same lock as setRenderer and layoutContent, so the renderer cannot be swapped while
		// painting.
		synchronized(this)
		{
			// Check if the map is current.
			if (renderer == null  || renderer.getMapImage() == null
					|| renderer.getMapImage() == LayoutInfo.EMPTY)
			{
				// draw out an empty slot for the map
				g.setColor(getTitleView().getPlainFg1());
				
				// Drawn when there is no renderer or no map image yet, or the image is
				// LayoutInfo.EMPTY.
				g.drawLine(getLeft(), getTop(), getLeft()+cellWidth,
						getTop()+cellHeight);
				
				g.drawLine(getLeft(), getTop()+cellHeight, getLeft()+cellWidth,
						getTop());
				
				drawBorder(g, 1, getLeft(), getTop(), cellWidth,
						cellHeight);
				
				return;
			}

			// An OutOfMemoryError while drawing ends this frame. A collection is requested and the
			// next paint tries again.
			try {
				LayoutInfo mapImage = renderer.getMapImage();

				// Get the mapView dimensions.
				Rect rect = new Rect(0, 0, mapImage.getWidth(),
						mapImage.getHeight());

				// translate for bounds checking
				g.translate(getLeft(), getTop());
				g.intersects(rect);

				// reposition map
				g.drawImage(mapImage, 0, 0, 0);

				// Without a transform only the map image is drawn, with no route and no markers.
				AffineTransform at = renderer.getTransform();

				// make sure we have a current view on the renderer
				if (at != null) {
					// paint route overlay if available
					if (routeLayer != null) {
						routeLayer.buildVertexes(at,
								renderer.getWidth(),
								renderer.getHeight());

						g.setColor(-16776961);

						// draw lines
						paintRoute(g);
					}

					if (overlays != null && overlays.length > 0) {
						MapSprite current = null;

						/*
						 * paint overlays but be sure that the
						 * vehicle marker is painted last.
						 */
						final int length = overlays.length;
						// The vehicle marker is held back and drawn after the loop, on top of the
						// others. If several exist, only the last one is drawn.
						for (int i = 0; i < length; i++) {
							MapSprite entity = overlays[i];

							// defer painting of the vehicle
							// icon as long as possible
							if (entity instanceof VehicleMarker) {
								current = entity;
								continue;
							}

							// Null entries and hidden markers are skipped.
							if (entity != null && entity.isVisible()) {
								// paint entity if visible
								entity.setTransform(at);
								g.drawImage(entity, entity.getX(),
										entity.getY(), 0);
							}
						}

						if (current != null && current.isVisible()) {
							current.setTransform(at);
							g.drawImage(current, current.getX(),
									current.getY(), 0);
						}
					}
				}
			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}
	}
	
	private void paintRoute(GraphicsStateStack g)
	{
		// Vertices are x,y pairs. Fewer than two points draw nothing.
		int vertexes[] = routeLayer.getVertexes();

		if (vertexes == null || vertexes.length < 4)
			return;

		// Exactly two points are drawn as a single line of width 4.
		if (vertexes.length == 4) {
			g.drawThickLine(vertexes[0], vertexes[1], vertexes[2],
					vertexes[3], 4, false, false);
		} else {
			g.drawThickPolyline(vertexes, 4);
		}
	}
	
	/**
	 * Intercept key press events. In particular, we have range zoom on
	 * the map view.
	 *
	 * @param keyCode        code of the key pressed
	 * @return indicate whether we handled this keypress
	 */
	public boolean handlesKeyPress(int keyCode)
	{
		// key codes are the characters '0'-'9', '*' and '#'
		if (keyCode == 48)
		{
			// Key codes are character codes: 48 is '0', 53 '5', 50 '2', 56 '8', 52 '4', 54 '6', 42
			// '*', 35 '#', 49 '1', 51 '3', 55 '7'. Each key sends its own event, 17 to 27.
			notifyListener(22, null);
			return true;
		}
		else if (keyCode == 53)
		{
			notifyListener(21, null);
			return true;
		}
		else if (keyCode == 50)
		{
			notifyListener(17, null);
			return true;
		}
		else if (keyCode == 56)
		{
			notifyListener(18, null);
			return true;
		}
		else if (keyCode == 52)
		{
			notifyListener(20, null);
			return true;
		}
		else if (keyCode == 54)
		{
			notifyListener(19, null);
			return true;
		}
		else if (keyCode == 42)
		{
			notifyListener(23, null);
			return true;
		}
		else if (keyCode == 35)
		{
			notifyListener(24, null);
			return true;
		}
		else if (keyCode == 49)
		{
			notifyListener(25, null);
			return true;
		}
		else if (keyCode == 51)
		{
			notifyListener(26, null);
			return true;
		}
		else if (keyCode == 55)
		{
			notifyListener(27, null);
			return true;
		}

		// Any other key is left to the caller.
		return false;
	}
	
	/**
	 * Width of the map cell.
	 *
	 * @return cell width in pixels
	 */
	public int getCellWidth()
	{
		return cellWidth;
	}

	/**
	 * Height of the map cell.
	 *
	 * @return cell height in pixels
	 */
	public int getCellHeight()
	{
		return cellHeight;
	}
	
	/**
	 * Install a new map renderer for the display.
	 */
	public void setRenderer(MapView renderer)
	{
		// Same lock as paintContent, so the renderer is never replaced during a paint.
		synchronized(this)
		{
			this.renderer = renderer;
		}
	}

	/**
	 * Install a new route reference.
	 */
	public synchronized void setRouteLayer(AttributedContour picture)
	{
		this.routeLayer = picture;
	}
	
	/**
	 * Set new markers for the display.
	 */
	public synchronized void setOverlays(MapSprite entities[])
	{
		this.overlays = entities;
	}
}
