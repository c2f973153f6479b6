/*
 * Lays out three child widgets in one row: a bottom panel centred horizontally, a left panel from
 * x = 0, and a right panel 35 pixels wide against the right edge. The preferred height is the
 * spacing value and the preferred width is a large constant. Each setter swaps the matching child
 * in the container, and all three panels must be set before layoutContent runs.
 */
package unnamed;

public class LayoutContainer2 extends ContainerComponent {
	private int spacing = 0;
	public Widget leftPanel = null;
	public Widget rightPanel = null;
	public Widget bottomPanel = null;
	
	public int getPreferredHeight() {	
		return this.spacing;
	}
	
	public int getPreferredWidth() {
		return 1000000;
	}
	
	public void layoutContent(int width, int height) {
		// layout bottom panel
		this.bottomPanel.layout(height, height);	
		// The bottom panel is laid out height by height, and its width is taken as the smaller of
		// its resulting height and its maximum height.
		int bottomWidth = Math.min(this.bottomPanel.getHeight(), this.bottomPanel.getMaxHeight());
		
		// Centres the bottom panel: with width 240 and bottomWidth 40, it starts at x = 120 - 20 =
		// 100.
		this.bottomPanel.setOffset(width / 2 - bottomWidth / 2, 0);
		
		// layout left panel
		int leftWidth = Math.min(width / 2 - bottomWidth / 2, this.leftPanel.getNaturalWidth());	
		// The left panel gets at most the space left of the bottom panel, 100 in the example
		// above, and less if its natural width is smaller.
		this.leftPanel.layout(leftWidth, height);
		this.leftPanel.setOffset(0, 0);
		
		// layout right panel
		int rightWidth = 35;
		this.rightPanel.layout(rightWidth, height);
		this.rightPanel.setOffset(width - rightWidth, 0);
		this.setSize(width, height);
	}
	
	public void paintContent(GraphicsStateStack graphicsStack) {
		this.paintChildren(graphicsStack);	
	}
	
	/**
	 * Removes the previous left panel from the children before adding the new one, so only one
	 * left panel is ever registered.
	 */
	public void setLeftPanel(Widget newLeftPanel) {
		if(this.leftPanel != null) {
			super.removeChild(this.leftPanel);
		}
		
		super.addChild(newLeftPanel);
		this.leftPanel = newLeftPanel;
	}
	
    public void setRightPanel(Widget newRightPanel) {
		if(this.rightPanel != null) {
			super.removeChild(this.rightPanel);
		}
		
		super.addChild(newRightPanel);
		this.rightPanel = newRightPanel;
	}
    
    public void setBottomPanel(Widget newBottomPanel) {
		if(this.bottomPanel != null) {
			super.removeChild(this.bottomPanel);
		}
		
		super.addChild(newBottomPanel);
		this.bottomPanel = newBottomPanel;
	}
    
    public void setSpacing(int newSpacing) {
		this.spacing = newSpacing;
	}
}
