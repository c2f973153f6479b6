/*
 * Frame that stacks an optional overlay, a header item, the main view and a footer layer down the
 * canvas. Changes mark the layout stale with setActive(false); paint then recomputes positions
 * through layoutContents before drawing. Key events go to the overlay unless frozen, then the
 * footer, and reach the main view only if neither consumes them.
 */
package unnamed;

public class FramePanel extends AbstractMapController {
	
	private int footerHeight = 0;
	private int extraHeight = 0;
	private int headerHeight = 0;
	
	private boolean frozen = false;

	private ArrowNavBar overlay = null;
	
	private int bodyHeight = 0;
	private int viewWidth = -1;
	private Widget mainItem = null;
	
	private Insets padding = null;
	private int viewHeight = -1;
	private Widget headerItem = null;
	
	private int footerTop = 0;

	public FramePanel() {
		this.padding = new Insets(5);
	}

	public Insets computeSelection() {
		return this.padding;
	}

	public ArrowNavBar getOverlay() {
		return this.overlay;
	}

	/**
	 * Needs a main item, since the view receives the key when nothing else takes it.
	 */
	public void setSelected(int limit) {
		if ((overlay != null && !frozen && overlay.handlesKeyPress(limit)) ||
			(getLayer() != null && getLayer().handlesKeyPress(limit))) return;
		getView().handlesKeyPress(limit);
	}

	public void setOffset(int limit) {
		if ((overlay != null && !frozen && overlay.handlesKeyRelease(limit)) ||
			(getLayer() != null && getLayer().handlesKeyRelease(limit))) return;
		getView().handlesKeyRelease(limit);
	}

	public void setLimit(int limit) {
		if ((overlay != null && !frozen && overlay.handlesKey(limit)) ||
			(getLayer() != null && getLayer().handlesKey(limit))) return;
		getView().handlesKey(limit);
	}

	public void paint(GraphicsStateStack graphics) {
		int state = graphics.saveState(this);
		Widget footer = getLayer();
		if (!isActive()) layoutContents();
		graphics.setColor(NamedObjectCache.get("def").getPlainBg1());
		graphics.fillRect(0, 0, this.viewWidth, this.viewHeight);
		if (this.overlay != null)
			this.overlay.paint(graphics);
		if (this.headerItem != null)
			this.headerItem.paint(graphics);
		// A runtime failure while painting the main view is swallowed so the footer still paints
		// and the saved graphics state is restored.
		try {
			getView().paint(graphics);
		} catch (RuntimeException _ex) {}
		if (footer != null)
			footer.paint(graphics);
		graphics.restoreState(state);
	}

	/**
	 * Unlike key routing this does not stop at the first taker: each part containing the point
	 * gets the selection, in coordinates relative to its own offset.
	 */
	public void drawLine(int x, int y) {
		Widget view = getView();
		if (view.containsPoint(x, y))
			view.handleSelect(x - view.getOffsetX(), y - view.getOffsetY());
		if (overlay != null && !frozen && overlay.containsPoint(x, y))
			overlay.handleSelect(x - overlay.getOffsetX(), y - overlay.getOffsetY());
		Widget footer = getLayer();
		if (footer != null && footer.containsPoint(x, y))
			footer.handleSelect(x - footer.getOffsetX(), y - footer.getOffsetY());
	}

	public void setHeaderItem(Widget item) {
		this.headerItem = item;
		// An inset header gets the frame padding, then its bottom inset is set to the padding's
		// right value.
		if (item instanceof InsetPanel) {
			((InsetPanel)item).setInsets(padding);
			((InsetPanel)item).getInsets().setBottom(padding.getRight());
		}
		setActive(false);
		DisplayManager.refreshFor(this);
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public void setPadding(Insets insets) {
		if (insets == null) throw new NullPointerException();
		this.padding = insets.copy();
		setActive(false);
	}

	public void setOverlay(ArrowNavBar overlay) {
		this.overlay = overlay;
		setActive(false);
		DisplayManager.refreshFor(this);
	}

	/**
	 * The stored size lasts only until the next layout, which reads width and height from the
	 * canvas again.
	 */
	public void moveTo(int width, int height) {
		setActive(false);
		this.viewHeight = height;
		this.viewWidth = width;
		DisplayManager.refreshFor(this);
	}

	/**
	 * Example with a 240x320 canvas, padding 5 on every side, a 20-high overlay, 30-high header
	 * and 40-high footer: header top 5 + 20 = 25, view top 25 + 30 = 55, footer top 320 - 40 =
	 * 280, and the view gets 230 by 280 - 55 - 5 = 220 at offset (5, 55).
	 */
	private void layoutContents() {
		
		TileInfo screen = DisplayManager.getCanvas();
		this.viewHeight = screen.getHeight();
		this.viewWidth = screen.getWidth();
		this.bodyHeight = this.extraHeight = 0;
		this.headerHeight = this.padding.getRight();
		this.footerTop = this.viewHeight;
		
		if (this.overlay != null) {
			int b = this.overlay.getBoundedPreferredHeight();
			this.overlay.layout(this.viewWidth, b);
			this.overlay.setOffset(0, 0);
			this.headerHeight = this.headerHeight +
				this.extraHeight + this.overlay.getHeight();
		}
		
		if (this.headerItem != null) {
			int b = this.headerItem.getBoundedPreferredHeight();
			this.headerItem.layout(this.viewWidth - this.padding.getLeft() - 
				this.padding.getTop(), b);
			this.headerItem.setOffset(this.padding.getLeft(), this.headerHeight);
			this.bodyHeight = this.headerItem.getHeight();
		}
		
		this.bodyHeight = this.headerHeight + this.bodyHeight;
		Widget footer = getLayer();
		if (footer != null) {
			int b = footer.getBoundedPreferredHeight();
			footer.layout(this.viewWidth, b);
			this.footerTop = this.viewHeight - footer.getHeight();
			footer.setOffset(0, this.footerTop);
		}
		
		// footerHeight holds the height left for the main view between its top and the footer,
		// less the bottom padding.
		this.footerHeight = this.footerTop - this.bodyHeight - this.padding.getBottom();
		Widget view = getView();
		if (view != null) {
			try {
				view.layout(this.viewWidth - this.padding.getLeft() - this.padding.getTop(), 
					this.footerHeight);
			} catch (RuntimeException _ex) {}
			view.setOffset(this.padding.getLeft(), this.bodyHeight);
		}
		configure(this.viewWidth, this.footerTop, 18);
		setActive(true);
	}

	public Widget getView() {
		return this.mainItem;
	}

	public void setMainItem(Widget item) {
		this.mainItem = item;
		mainItem.focusNext();
		setActive(false);
	}

	/**
	 * A frozen frame leaves its overlay out of resize and hide notices, as it does for key and
	 * pointer events.
	 */
	public void refresh() {
		if (!frozen && overlay != null) overlay.onResized();
		if (headerItem != null) headerItem.onResized();
		super.refresh();
	}

	public void reset() {
		if (!frozen && overlay != null) overlay.onHide();
		if (headerItem != null) headerItem.onHide();
		super.reset();
	}
}
