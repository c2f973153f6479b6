package unnamed;

/**
 * 
 * <p>
 * Implementiert eine vertikale Anordnung von Kinder-Elementen.
 * </p>
 * 
 */
public class ItemListPanel extends ContainerComponent
{

	/** Gesamthöhe der Kinder-Elemente, wird in layoutContent berechnet. */
	private int maxIndex = 0;

	/**
	 * Wenn auf <code>true</code> gesetzt, werden Fokus-Anfragen über den
	 * Rand der Liste an das Eltern-Element weitergegeben.
	 */
	private boolean wrapAround = false;

	/**
	 * Wenn auf <code>false</code> gesetzt, werden Fokus-Anfragen über den
	 * Rand der Liste ignoriert.
	 */
	private boolean visibleItems = true;

	/**
	 * Wenn auf <code>true</code> gesetzt, wird beim nächsten Zeichnen zum
	 * fokussierten Element gescrollt.
	 */
	private boolean layoutDirty = true;

	/**
	 * Wenn auf <code>true</code> gesetzt ist, wird zwischen den
	 * Kinder-Elementen ein Pixel Abstand gelassen. Standard ist
	 * <code>true</code>.
	 */
	private boolean autoAdvance = true;

	/**
	 * Führt das Layout für alle Kinder-Elemente durch.
	 * 
	 * @param myWidth
	 *            Maximale Breite.
	 * @param myHeight
	 *            Maximale Höhe.
	 */
	public void layoutContent(int myWidth, int myHeight)
	{
		// Stacks the children top to bottom at full width. A one-pixel gap follows each child
		// while autoAdvance is set.
		int y = 0;
		int count = children.size();

		for (int i = 0; i < count; ++i)
		{
			// A child that throws during layout gets no offset and adds no height.
			try
			{
				Widget current = (Widget) children.elementAt(i);
				int height = Math.min(
						current.getBoundedPreferredHeight(), myHeight);

				// Lay out again as long as the preferred height of the
				// item keeps growing.
				int previous = 0;
				// Lays out again only while the value keeps growing, capped at myHeight, so the
				// loop always ends. A value of 0 or less means no layout call at all.
				while (previous < height)
				{
					current.layout(myWidth, height);
					previous = height;
					height = Math
							.min(current.getBoundedPreferredHeight(),
									myHeight);
				}
				current.setOffset(0, y);
				y += current.getHeight();

				if (autoAdvance)
				{
					y += 1;
				}
			}
			catch (RuntimeException ignored)
			{
			}
		}

		// Vorberechnung der maximalen Höhe.
		maxIndex = y;

		// Removes the gap after the last child. Three children of 10 give 33, then 32.
		if (autoAdvance)
			maxIndex -= 1;

		// Height is clamped to 0..myHeight. With no children and autoAdvance set, maxIndex is -1
		// and the height is 0.
		setSize(myWidth, Math.max(Math.min(myHeight, maxIndex), 0));

		// The next paint scrolls to the focused item after each layout.
		this.layoutDirty = true;
	}

	/**
	 * Führt das Zeichnen für alle Kinder-Elemente durch.
	 * 
	 * @param g
	 *            Grafikkontext.
	 */
	public void paintContent(GraphicsStateStack g)
	{
		if (this.layoutDirty)
		{

			Widget item = getFocusedLeaf();

			if (item != null)
			{
				scrollToItem(item);
			}

			this.layoutDirty = false;
		}

		int count = children.size();
		for (int i = 0; i < count; i++)
		{
			Widget item = (Widget) children.elementAt(i);
			if (item != null)
			{
				// A child that throws while painting is reported, and the remaining children still
				// paint.
				try
				{
					item.paint(g);
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Ermittelt die idealle Höhe.
	 * 
	 * @return Die Summe der idealen Höhen der Elemente.
	 */
	public int getPreferredHeight()
	{
		int width = 0;

		int count = children.size();

		for (int i = 0; i < count; i++)
		{
			Widget current = (Widget) children.elementAt(i);
			width += current.getBoundedPreferredHeight() + 1;
		}

		// Drops the trailing +1. With no children the result -1 is clamped to 0.
		if (--width < 0)
			width = 0;

		if (width > 1000000)
			width = 1000000;

		return width;
	}

	/**
	 * Ermittelt die idealle Breite.
	 * 
	 * @return Die größte ideale Breite der Elemente.
	 */
	public int getPreferredWidth()
	{
		int height = 0;

		int count = children.size();

		for (int i = 0; i < count; i++)
		{
			height = Math.max(height, ((Widget) children
					.elementAt(i)).getNaturalWidth());
		}

		return height;
	}

	/**
	 * Entfernt alle Kinder-Elemente.
	 */
	public void removeAllChildren()
	{
		super.removeAllChildren();
		clear();
	}

	/**
	 * Wählt das Kinder-Element mit dem gegebenen Index aus.
	 * 
	 * @param itemIndex
	 *            Index des Kinder-Elements.
	 */
	public void selectItem(int itemIndex)
	{
		// An empty list selects nothing. Otherwise itemIndex must lie in 0..size-1.
		if (children.size() == 0)
			return;

		Widget item = (Widget) children.elementAt(itemIndex);
		item.focusNext();

		clear();
	}

	/**
	 * Liefert die Anzahl der Kinder-Elemente.
	 * 
	 * @return Die Zahl.
	 */
	public int getItemCount()
	{
		return children.size();
	}

	public void requestFocus(Widget child, int dir)
	{
		// Am Rand der Liste die Anfrage gegebenenfalls weiterleiten...
		if (dir == 2 && isLastChild(child))
		{

			// At the last child moving in direction 2: with wrapAround the parent is asked to move
			// focus. Without wrapAround and with visibleItems false, the request is dropped.
			if (wrapAround)
			{
				getParent().requestFocus(this, dir);
			}
			else if (!visibleItems)
			{
				return;
			}

		}
		else
			if (dir == 1 && isFirstChild(child))
			{

				if (wrapAround)
				{
					getParent().requestFocus(this, dir);
				}
				else if (!visibleItems)
				{
					return;
				}
			}

		// Reached for all inner moves, and at the edges unless the request was dropped.
		super.requestFocus(child, dir);

		// If the child did not take focus, the list scrolls to whichever leaf has it now.
		if (!child.isFocused() && getFocusedLeaf() != null)
		{
			scrollToItem(getFocusedLeaf());
		}
	}

	public void setFocusedChild(Widget child)
	{
		super.setFocusedChild(child);

		if (child.isFocused())
		{
			scrollToItem(child);
		}
	}

	/**
	 * Scrollt den Container so, dass das Element sichtbar ist.
	 *
	 * @param item
	 *            die Komponente
	 */
	private void scrollToItem(Widget item)
	{
		Selectable container = getContainer();
		if (container == null)
			return;
		int containerSize = container.getSize();
		if (containerSize == 0)
			return;
		int y = item.getOffsetY();
		int height = item.getHeight();
		int max = y + height;

		// The container's selected index serves as the scroll offset.
		int adv = container.getSelectedIndex();

		// ab lower auslesen
		if (max > adv + containerSize)
		{
			// Scrolls down just enough to show the bottom edge. Offset 0, size 100, item at 90
			// with height 20 gives offset 10.
			adv += max - (adv + containerSize);
		}
		// ab upper auslesen
		if (y < adv)
		{
			// The top edge wins: an item above the offset moves the offset to its y.
			adv -= adv - y;
		}

		container.setSelectedIndex(adv);

	}

	public void onResized()
	{
		super.onResized();

		// Nach einer Vergroessung muss auch die Position angepasst werden.
		if (focusedChild != null)
		{
			scrollToItem(focusedChild);
		}
	}

	public synchronized void setWrapAround(boolean wrap)
	{
		this.wrapAround = wrap;
	}

	public void requestFocus(int dir)
	{
		super.requestFocus(dir);

		// Directions 0, 4 and 8 are left to super. Direction 1 searches from the last child
		// backwards; others search from the first child forwards. The first focusable child found
		// gets focus.
		if (dir != 0 && dir != 4 && dir != 8)
		{
			int i = 0;
			int end = children.size();
			int direction = 1;

			if (dir == 1)
			{
				i = end - 1;
				end = -1;
				direction = -1;
			}

			for (; i != end; i += direction)
			{
				Widget child = (Widget) children
						.elementAt(i);
				if (child.isFocusable())
				{
					child.focusNext();
					break;
				}

			}
		}
	}

	/**
	 * Diese Methode liest das Kind des Focus aus und liefert deren Index
	 * zurück. Wenn kein Kind draufliegt, dann kommt als Rueckgabewert -1.
	 * 
	 * @return Index vom Focus.
	 */
	public int getSelectedIndex()
	{
		Widget focusedChild = getFocusedLeaf();

		if (focusedChild != null)
		{
			return children.indexOf(focusedChild);
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Setzt, ob zwischen den Kinder-Elementen ein Pixel Abstand gelassen
	 * wird.
	 * 
	 * @param ja
	 *            <code>true</code> für Abstand
	 */
	public void setAutoAdvance(boolean ja)
	{
		this.autoAdvance = ja;
	}

}
