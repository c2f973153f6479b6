/*
 * Stacks two widgets vertically: the head child sits at the bottom at its preferred height. The
 * tail child fills the top, minus the head and a reserved gap. Children are set only through
 * setHeadChild and setTailChild, since addChild and insertChild are overridden to do nothing.
 */
package unnamed;

public class SplitContainer extends ContainerComponent
{
	private int reservedSize = 5;
	private Widget headChild;
	private Widget tailChild;
	private boolean tailActive = false;
	
	public int getPreferredHeight()
	{
		return 1000000;
	}
	
	public int getPreferredWidth()
	{
		return 1000000;
	}
	
	public void layoutContent(int width, int height)
	{
		int headH = 0;
		int reservedH = 0;
		
		if (headChild != null)
		{
			reservedH = reservedSize;
			int oldPH = 0;
			
			// lay out again as long as the preferred size keeps growing
			for (headH = Math.min(headChild.getBoundedPreferredHeight(), height); oldPH < headH; oldPH = headH, 
					headH = Math.min(headChild.getBoundedPreferredHeight(), height)) 
			{
				headChild.layout(width, headH);
			}
			headChild.layout(width, headH);
			headChild.setOffset(0, height-headH);
		}
		
		// With height 100, a head settling at 25 and reservedSize 5, the tail gets 70. With no
		// room left, tailActive is false and the tail is neither laid out nor painted.
		int clientHeight = height - headH - reservedH;
		if (tailChild != null && clientHeight > 0)
		{
			int oldCH = 0;
			int clientH;
			
			for (clientH = Math.min(tailChild.getBoundedPreferredHeight(), clientHeight); oldCH < clientH; oldCH = clientH, clientH = Math.min(tailChild.getBoundedPreferredHeight(), clientHeight))
			{
				tailChild.layout(width, clientH);
			}
			tailChild.layout(width, clientH);
			tailChild.setOffset(0, 0);
			
			this.tailActive = true;
		} else
		{
			this.tailActive = false;
		}
		
		setSize(width, height);
	}

	
	public void paintContent(GraphicsStateStack gc)
	{
		// The tail is painted first, so the head is drawn over it.
		if (tailActive && tailChild != null)
			tailChild.paint(gc);
		
		if (headChild != null)
		{
			headChild.paint(gc);
		}
	}
	
	public void setTailChild(Widget child)
	{
		if (tailChild != null)
			super.removeChild(tailChild);
		// The tail goes to index 0 and the head is appended, so the tail stays first among the
		// children.
		super.insertChild(child, 0);
		tailChild = child;
	}
	
	public void setHeadChild(Widget child)
	{
		if (headChild != null)
			super.removeChild(headChild);
		super.addChild(child);
		headChild = child;
	}
	
	public void insertChild(Widget child, int position) {}
	public int addChild(Widget child)
	{
		return -1;
	}
	
	public void removeChild(Widget child)
	{
		if (child == tailChild)
		{
			super.removeChild(child);
			tailChild = null;
		} else if (child == headChild)
		{
			super.removeChild(child);
			headChild = null;
		}
		
		// Runs even when the widget is neither child.
		this.clear();
	}


	public void setReservedSize(int reservedSize)
	{
		this.reservedSize = reservedSize;
		this.clear();
	}
	
}
