/*
 * Keeps an ordered list of child widgets and acts as their parent: it moves focus among them,
 * passes painting, resize, hide, key and pointer events on, and answers hit tests in list order.
 * setFocusedChild first has the parent chain focus this container, then releases the old child and
 * focuses the new one. A focused child's requestFocus(child, direction) moves focus to the next or
 * previous focusable sibling, wrapping at either end. Pointer points are shifted into a child's
 * space by its offsets, and a pressed child is cached until the next select, drag or release;
 * every change to the child list ends with clear() and dismiss().
 */
package unnamed;

import java.util.Vector;

/**
 * Component holding child components, moving focus between them and
 * passing events on to them.
 */
public abstract class ContainerComponent extends Widget {

    /**
     * Stores list of children.
     */
    public final Vector children;

    /**
     * Current focused child component or null.
     */
    public Widget focusedChild = null;

    /**
     * Cache item for event traversal.
     */
    private Widget cachedChild = null;

    /**
     * Creates an empty container.
     */
    public ContainerComponent() {
        // Starts with room for 5 children and grows by 5 at a time.
        children = new Vector(5, 5);
    }

    /**
     * {@inheritDoc}
     */
    public void setFocusedChild(final Widget focusedChild) {

        /* Our children must have us as their parent */
        if(focusedChild.getParent() != this) {
            // Focus can only go to a widget whose parent is this container; any other widget
            // throws before focus changes.
            throw new ComponentException("not my child: " + this);
        }

        /* Only focusable components can take focus */
        if(!focusedChild.isFocusable()) {
            // A child that cannot take focus is ignored silently, so focus stays where it was.
            return;
        }

        /* Recursively attempt to set our parent's focused child to us. */
        if(!isFocused() && getParent() != null) {
            // The parent is asked first, so the recursion focuses every unfocused ancestor from
            // the top down before this container changes its own child.
            getParent().setFocusedChild(this);
        }

        // The old child releases focus before the new one requests it; passing the already focused
        // child releases it and then focuses it again.
        if(this.focusedChild != null) {
            this.focusedChild.releaseFocus();
        }

        focusedChild.requestFocus(0);

        this.focusedChild = focusedChild;
    }

    /**
     * {@inheritDoc}
     */
    public void requestFocus(final Widget child, final int direction) {

        /* We don't contain the child, or we have focus stolen */
        if(child.getParent() != this) {
            throw new ComponentException("not my child: " + this);
        }

        // A child that no longer has focus cannot move it, so its request is dropped.
        if(!child.isFocused()) {
            return;
        }

        moveFocus(child, direction);
    }

    /**
     * A container is focusable if any of its children is.
     */
    public boolean isFocusable() {

        // An empty container, or one whose children are all unfocusable, is itself unfocusable.
        int lim = children.size();

        for(int i = 0; i < lim; i++) {
            if(((Widget)children.elementAt(i)).isFocusable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Moves focus to a new child.
     *
     *
     * @param child child
     * @param direction direction
     */
    private void moveFocus(final Widget child, final int direction) {

        int index = children.indexOf(child);
        int indexMod = 0;

        // Directions 1 and 4 walk backward through the list and 2 and 8 walk forward; any other
        // value throws.
        switch(direction) {

            case 1:
            case 4:
                indexMod = -1;
            break;

            case 2:
            case 8:
                indexMod = 1;
            break;


            default: throw new ComponentException(
                    "illeagal focus hint: " + this);
        }


        // The search starts at the neighbour and wraps: with 4 children and the focused one at
        // index 3 moving forward, i runs 4 then 0, 1, 2 and stops on reaching 3. If none of those
        // is focusable, focus stays on the child.
        int lim = children.size();
        int i = index + indexMod;

        while(i != index) {

            /* Wrap */
            if(i >= lim) {
                // The wrap is tested after the loop condition, so with a single child the index
                // wraps back onto that child, which is then released and focused again.
                i = 0;
            }

            else if(i < 0) {
                i = lim - 1;
            }

            Widget next = (Widget)children.elementAt(i);

            /* Succeed */
            if(next.isFocusable()) {

                // The old child is released before the new one is focused, the same order as
                // setFocusedChild.
                child.releaseFocus();
                next.requestFocus(direction);

                this.focusedChild = next;
                return;
            }

            i += indexMod;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Widget getFocusedLeaf() {

        // Follows focusedChild down through nested containers: if A has container B focused and B
        // has widget C focused, A returns C. With no focused child the container returns itself.
        Widget leaf = this;

        if(focusedChild != null) {

            if(focusedChild instanceof ContainerComponent) {
                leaf = ((ContainerComponent)focusedChild).getFocusedLeaf();
            }
            else {
                leaf = focusedChild;
            }
        }

        return leaf;
    }

    /**
     * {@inheritDoc}
     */
    public Widget childAt(final int x, final int y) {

        // Returns the first child in list order whose containsPoint accepts the point, or null;
        // where children overlap, the earlier one wins.
        int i = 0;
        int lim = children.size();

        while(i < lim) {

            Widget c = (Widget)children.elementAt(i++);

            if(c.containsPoint(x, y)) {
                return c;
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public int addChild(final Widget c) {

        // A widget must be removed from its old parent before it can be added here.
        if(c.getParent() != null) {
            throw new ComponentException("component already has a parent: "
                    + this);
        }

        // Rejects this container and any of its ancestors, either of which would turn the parent
        // chain into a cycle.
        if(isAncestorOf(c)) {
            throw new ComponentException("cannot be my own parent: " + this);
        }

        c.setParent(this);

        // Read before the add, this is the end position the child takes, and it is the value
        // returned.
        int index = children.size();

        children.addElement(c);

        // A focused child added back (e.g. after removeAllChildren) takes the focus again.
        if(c.isFocused()) {
            focusedChild = c;
        }

        // clear() and dismiss() follow every change to the child list: add, insert, remove and
        // remove all.
        clear();
        dismiss();
        return index;
    }

    /**
     * {@inheritDoc}
     */
    public void insertChild(final Widget c, final int index) {

        if(c.getParent() != null) {
            throw new ComponentException("component already has a parent: "
                    + this);
        }

        if(isAncestorOf(c)) {
            throw new ComponentException("cannot be my own parent: " + this);
        }

        c.setParent(this);

        // Vector throws ArrayIndexOutOfBoundsException for an index below 0 or above the current
        // size.
        children.insertElementAt(c, index);

        if(c.isFocused()) {
            focusedChild = c;
        }

        clear();
        dismiss();
    }

    /**
     * Whether the component is this container or one of its ancestors.
     */
    private boolean isAncestorOf(final Widget c) {
        if(c == this) {
            return true;
        }

        // The walk climbs getParent() until it meets c or reaches a container with no parent.
        ContainerComponent parent = getParent();

        if(parent == null) {
            return false;
        }

        return parent.isAncestorOf(c);
    }

    /**
     * {@inheritDoc}
     */
    public void removeChild(final Widget c) {

        if(c.getParent() != this) {
            throw new ComponentException("not my child: " + this);
        }

        // Only the first occurrence is removed.
        children.removeElement(c);

        // No other child is given focus; focusedChild stays null until setFocusedChild or
        // moveFocus sets it.
        if(focusedChild == c) {
            focusedChild = null;
        }

        c.setParent((ContainerComponent)null);
        clear();
        dismiss();
    }

    /**
     * {@inheritDoc}
     */
    public void removeAllChildren() {

        // Children lose their parent link but are not asked to release focus, which is why
        // addChild can give focus back to a re-added child that still reports focus.
        int lim = children.size();

        for(int i = 0; i < lim; i++) {

            Widget child = (Widget)children.elementAt(i);

            if(child != null) {
                child.setParent((ContainerComponent)null);
            }
        }

        children.removeAllElements();
        focusedChild = null;

        clear();
        dismiss();
    }

    /**
     * {@inheritDoc}
     */
    public void releaseFocus() {
        // Focus is released from the bottom up: the focused descendant first, then this widget.
        if(focusedChild != null) {
            focusedChild.releaseFocus();
        }
        super.releaseFocus();
    }

    /**
     * {@inheritDoc}
     */
    public boolean containsChild(final Widget c) {
        return children.contains(c);
    }

    /**
     * {@inheritDoc}
     */
    public void paintChildren(final GraphicsStateStack g) {

        // Children paint in list order, so later ones are drawn over earlier ones. A
        // RuntimeException from one child is swallowed so the rest still paint.
        int lim = children.size();

        for(int i = 0; i < lim; i++) {

            Widget c = (Widget)children.elementAt(i);

            if(c != null) {
                try {
                    c.paint(g);
                } catch(RuntimeException re) {}
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    public boolean handlesKeyPress(final int keyCode) {
        // Key events go only to the focused child; with no focused child, no key is handled.
        return focusedChild != null
                && focusedChild.handlesKeyPress(keyCode);
    }

    /**
     * {@inheritDoc}
     */
    public boolean handlesKeyRelease(final int keyCode) {
        return focusedChild != null
                && focusedChild.handlesKeyRelease(keyCode);
    }

    /**
     * {@inheritDoc}
     */
    public boolean handlesKey(final int keyCode) {
        return focusedChild != null
                && focusedChild.handlesKey(keyCode);
    }

    /**
     * {@inheritDoc}
     */
    public boolean handleSelect(final int x, final int y) {

        // Select drops the pointer cache, so the next press runs a fresh hit test.
        cachedChild = null;

        Widget c = childAt(x, y);

        // The point is shifted into the child's coordinates: a child at offset (10, 20) hit at
        // (15, 25) receives (5, 5).
        return c != null && c.handleSelect(
                x - c.getOffsetX(), y - c.getOffsetY());
    }

    /**
     * {@inheritDoc}
     */
    public boolean handleSelectAlt(final int x, final int y) {

        cachedChild = null;

        Widget c = childAt(x, y);

        return c != null && c.handleSelectAlt(
                x - c.getOffsetX(), y - c.getOffsetY());
    }

    /**
     * {@inheritDoc}
     */
    public boolean onPointerPressed(final int x, final int y) {

        // The first press after a select, drag or release finds the child by hit test. Further
        // presses before any of those go to the same child, even if the point has moved outside
        // it.
        if(cachedChild == null) {
            cachedChild = childAt(x, y);
        }

        return cachedChild != null && cachedChild.onPointerPressed(
                x - cachedChild.getOffsetX(), y - cachedChild.getOffsetY());
    }

    /**
     * {@inheritDoc}
     */
    public boolean onPointerDragged(final int x, final int y) {

        // Drag and release hit-test again each time and clear the cache.
        cachedChild = null;

        Widget c = childAt(x, y);

        return c != null && c.onPointerDragged(
                x - c.getOffsetX(), y - c.getOffsetY());
    }

    /**
     * {@inheritDoc}
     */
    public boolean onPointerReleased(final int x, final int y) {

        cachedChild = null;

        Widget c = childAt(x, y);

        return c != null && c.onPointerReleased(
                x - c.getOffsetX(), y - c.getOffsetY());
    }

    /**
     * {@inheritDoc}
     */
    public void onResized() {

        // size() is read on every pass, and each child in the list is visited in order.
        for(int i = 0; i < children.size(); i++) {
            ((Widget)children.elementAt(i)).onResized();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onHide() {

        for(int i = 0; i < children.size(); i++) {
            ((Widget)children.elementAt(i)).onHide();
        }
    }

    /**
     * If the child is last in this container.
     *
     *
     * @param child Component in this container
     *
     * @return true if applicable
     */
    public boolean isLastChild(final Widget child) {

        // The parent check is evaluated first, so widgets that belong to another container are
        // rejected before elementAt is reached; the test itself compares identity with the last
        // element.
        return child.getParent() == this &&
                children.elementAt(children.size() - 1) == child;
    }

    /**
     * If the child is first in this container.
     *
     *
     * @param child Component in this container
     *
     * @return true if applicable
     */
    public boolean isFirstChild(final Widget child) {

        // Same rule as isLastChild, comparing identity with element 0.
        return child.getParent() == this &&
                children.elementAt(0) == child;
    }

    /**
     * {@inheritDoc}
     */
    public ForwardCursor childEnumeration() {
        return new VectorIterator(children);
    }
}
