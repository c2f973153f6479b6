package unnamed;

/**
 * A non-drawn component used as a screen spacer.
 */
public final class ResizableArea extends Widget{

	/**
	 * The length of this spacer along the X axis, in pixels.
	 */
	private int width = 0;
	
	/**
	 * The length of this spacer along the Y axis, in pixels.
	 */
	private int height = 0;

	
	/**
	 * Creates a new ResizableArea having the specified dimensions.
	 * @param width   the length of this spacer along the X-axis, in pixels
	 * @param height  the length of this spacer along the Y-axis, in pixels
	 */
	public ResizableArea(int width, int height){
		super();
		// Zero or negative sizes become 1 pixel.
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
	}

	
	/**
	 * @return  the length of this spacer along the Y-axis, in pixels
	 */
	public int getPreferredHeight(){
		return height;
	}
	
	/**
	 * @return  the length of this spacer along the X-axis, in pixels
	 */
	public int getPreferredWidth(){
		return width;
	}


	/**
	 * Lays out this spacer.
	 */
	public void layoutContent(int parentWidth, int parentHeight){
		// Never larger than the space the parent offers.
		setSize(Math.min(parentWidth, width), Math.min(parentHeight, height));
	}


	/**
	 * Paints nothing.
	 */
	public void paintContent(GraphicsStateStack gc){
		return;
	}
	

	/**
	 * Returns false, indicating that this spacer can not receive focus.
	 */
	public boolean isFocusable(){
		return false;
	}


	/**
	 * Sets the dimensions of this spacer, at least 1 pixel each.
	 */
	public void setSize2(int width, int height){
		// Only stores the new size. It takes effect at the next layout.
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
	}
}
