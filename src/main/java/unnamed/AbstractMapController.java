/*
 * Keeps a list of commands and turns it into a popup (codec) and a soft key bar (layer), while
 * passing key and pointer input to the view a subclass returns from getView(). The popup holds
 * either a ButtonGrid, used only when commands are made visible and exactly nine are present, or a
 * MenuScreen list wrapped in a PagedOverlayView. Any change to the commands or the visible flag
 * calls setActive(false), which drops sequence and codec. getLayer(), update() and configure()
 * then rebuild them on demand.
 */
package unnamed;

import java.util.Vector;

public abstract class AbstractMapController implements UiCallback {
  private EventHandler2 listener = null;

  private SoftKeyBar layer = null;

  private ContainerComponent sequence = null;

  private PopupBox codec = null;

  /**
   * Commands added by callers, guarded by this object's lock. The focused widget's commands are
   * merged only into a copy of it, never into this list.
   */
  private PrioritizedList selection = new PrioritizedList();

  /**
   * Passed to the soft key bar as its first argument on every init; set by setBackCommand().
   */
  private Command lane = null;

  /**
   * True asks for the ButtonGrid layout; rebuild() resets it to false when the command count is
   * not nine.
   */
  private boolean enabled = false;

  /**
   * Changed only through setActive(); volatile, though its accessors also take the lock.
   */
  private volatile boolean active = false;

  /**
   * Key looked up in NamedObjectCache by getProfile().
   */
  private String profileName = "def";

  public final void setListener(EventHandler2 l) {
    listener = l;
  }

  /**
   * Does nothing while no listener is set; otherwise passes this controller as the event source.
   */
  public void notifyListener(int code, Object data) {
    if (listener == null) {
      return;
    }

    listener.handle(this, code, data);
  }

  /**
   * Changes only the view's active flag; the controller's own active field is left as is.
   */
  public void stopTracking() {
    getView().setActive(false);
  }

  public void reset() {
    if (layer != null) {
      layer.onHide();
    }
    getView().onHide();
  }

  /**
   * setSelected, setOffset and setLimit each pass their int straight to a key handler of the view:
   * key press, key release and key.
   */
  public void setSelected(int mode) {
    getView().handlesKeyPress(mode);
  }

  public void setOffset(int from) {
    getView().handlesKeyRelease(from);
  }

  public void setLimit(int to) {
    getView().handlesKey(to);
  }

  public void startTracking() {
    getView().setActive(true);
  }

  /**
   * Ignores points outside the view and moves the rest into view-local coordinates: with offset
   * (10, 20), screen point (15, 25) arrives as (5, 5). The four methods below apply the same check
   * for press, alternate select, drag and release.
   */
  public void drawLine(int x, int y) {
    Widget _view = getView();
    if (_view.containsPoint(x, y)) {
      _view.handleSelect(x - _view.getOffsetX(), y - _view.getOffsetY());
    }
  }

  public void setSize(int x, int y) {
    Widget _view = getView();
    if (_view.containsPoint(x, y)) {
      _view.onPointerPressed(x - _view.getOffsetX(), y - _view.getOffsetY());
    }
  }

  public void drawImage(int x, int y) {
    Widget _view = getView();
    if (_view.containsPoint(x, y)) {
      _view.handleSelectAlt(x - _view.getOffsetX(), y - _view.getOffsetY());
    }
  }

  public void setPosition(int x, int y) {
    Widget _view = getView();
    if (_view.containsPoint(x, y)) {
      _view.onPointerDragged(x - _view.getOffsetX(), y - _view.getOffsetY());
    }
  }

  public void fillRect(int x, int y) {
    Widget _view = getView();
    if (_view.containsPoint(x, y)) {
      _view.onPointerReleased(x - _view.getOffsetX(), y - _view.getOffsetY());
    }
  }

  /**
   * Resizes the soft key bar first, if there is one, then moves the view's focus before resizing
   * the view.
   */
  public void refresh() {
    if (layer != null) {
      layer.onResized();
    }
    getView().focusNext();
    getView().onResized();
  }

  public abstract void moveTo(int x, int y);

  public abstract Widget getView();

  public abstract void paint(GraphicsStateStack gc);

  /**
   * After the list changes, the soft keys are rebuilt around the current center item.
   * setActive(false) then discards the popup, so the next update() or configure() builds it from
   * the new list.
   */
  public synchronized void removeCommand(Command command) {
    selection.remove(command);

    if (layer != null) {
      Widget o = layer.getCenterItem();
      layer.initSoftKeys(lane, o, selection.toArray());
    }
    setActive(false);
  }

  /**
   * Unlike the list changes, this only refreshes the soft keys and keeps the current popup.
   */
  public synchronized void setBackCommand(Command c) {
    lane = c;
    if (layer != null) {
      Widget o = layer.getCenterItem();
      layer.initSoftKeys(lane, o, selection.toArray());
    }
  }

  /**
   * Builds the bar on first use, and again after setActive(false) has cleared the popup.
   */
  public SoftKeyBar getLayer() {
    if (layer == null || sequence == null) {
      rebuild();
    }
    return layer;
  }

  /**
   * A missing popup is built from scratch. An existing one only has its list refreshed by
   * updateLayers(), which leaves a ButtonGrid untouched. The popup is pushed as a screen in both
   * cases.
   */
  public void update() {
    if (sequence == null) {
      rebuild();
    } else {
      updateLayers();
    }
    DisplayManager.pushScreen(codec);
  }

  /**
   * Same soft key refresh and invalidation as removeCommand, after adding.
   */
  public synchronized void addCommand(Command command) {
    selection.add(command);

    if (layer != null) {
      Widget o = layer.getCenterItem();
      layer.initSoftKeys(lane, o, selection.toArray());
    }
    setActive(false);
  }

  public synchronized void clearSelection() {
    selection.clear();

    if (layer != null) {
      Widget o = layer.getCenterItem();
      layer.initSoftKeys(lane, o, selection.toArray());
    }
    setActive(false);
  }

  /**
   * Invalidates only on an actual change; setting the same value keeps the current popup.
   */
  public void setCommandsVisible(boolean e) {
    if (enabled != e) {
      setActive(false);
    }
    enabled = e;
  }

  /**
   * Works on a copy, so the view is called without holding this lock.
   */
  private PrioritizedList computeSelection() {

    PrioritizedList selectionClone = null;
    // copy the selection under the lock
    synchronized (this) {
      selectionClone = new PrioritizedList(selection);
    }

    // put current focus back into selection
    Widget _view = getView();
    // At most two container levels are followed to reach the focused leaf.
    if (_view instanceof ContainerComponent) {
      _view = ((ContainerComponent) _view).getFocusedLeaf();
    }
    if (_view instanceof ContainerComponent) {
      _view = ((ContainerComponent) _view).getFocusedLeaf();
    }

    // the focused leaf may be null
    if (_view != null) {
      PrioritizedList tmp = new PrioritizedList();
      _view.handleEvent(tmp);
      Command[] commands = tmp.toArray();
      // Removing before adding keeps a command the copy already holds from being added on top of
      // its existing entry.
      for (int i = 0; i < commands.length; i++) {
        selectionClone.remove(commands[i]);
        selectionClone.add(commands[i]);
      }
    }

    return selectionClone;
  }

  /**
   * Deactivating also drops sequence and codec; activating leaves them as they are.
   */
  public final synchronized void setActive(boolean active) {
    if (!active) {
      sequence = null;
      codec = null;
    }
    this.active = active;
  }

  public final synchronized boolean isActive() {
    return active;
  }

  /**
   * Builds the popup and refreshes the soft key bar from computeSelection(). The local sequence is
   * what the popup wraps: the grid or the PagedOverlayView. The field keeps the grid or the bare
   * MenuScreen, which updateLayers() later edits.
   */
  private synchronized void rebuild() {
    Command[] commands = computeSelection().toArray();

    ContainerComponent sequence = null;

    if (enabled) {
      // Any count other than nine turns the grid off until setCommandsVisible(true) is called
      // again, and falls through to the list below.
      if (commands.length != 9) {
        enabled = false;
      } else {
        LabelItem2 t[] = new LabelItem2[9];

        for (int i = 0; i < 9; i++) {
          t[i] = new LabelItem2(commands[i]);
          t[i].setTitle("l");
        }

        sequence = this.sequence = new ButtonGrid(t);
      }
    }

    if (!enabled) {
      commands = sortLanes(commands);
      this.sequence = new MenuScreen();
      Insets ins = new Insets(5, 2);

      for (int i = 0; i < commands.length; i++) {
        LabelItem2 item = new LabelItem2(commands[i]);
        item.setInsets(ins);
        item.setTitle("l");
        this.sequence.addChild(item);
        // When there is more than one command, a command carrying help text rlc, rrc or ctxmc gets
        // a 1 by 1 ResizableArea added after its item.
        if (commands.length > 1) {
          ResizableArea leftColumnScp = new ResizableArea(1, 1);
          ResizableArea rightColumnScp = new ResizableArea(1, 1);

          if (commands[i].hasHelpText("rlc")) {
            this.sequence.addChild(leftColumnScp);
          }
          if (commands[i].hasHelpText("rrc")) {
            if (this.sequence.containsChild(leftColumnScp)) {
              this.sequence.removeChild(leftColumnScp);
            }
            this.sequence.addChild(leftColumnScp);
          }
          if (commands[i].hasHelpText("ctxmc")) {
            if (this.sequence.containsChild(rightColumnScp)) {
              this.sequence.removeChild(rightColumnScp);
            }
            this.sequence.addChild(rightColumnScp);
          }
        }
      }
      sequence = new PagedOverlayView(this.sequence);
    }

    // codec is then registered as the listener of the field sequence.
    codec = new PopupBox(sequence, 4, 4);
    codec.setCloseMode(1);
    codec.setStyle("mp");
    this.codec.deactivate();
    this.sequence.setListener(this.codec);

    // The first build creates the bar with no center item. Later builds keep its current left and
    // center items and swap only the commands.
    if (layer == null) {
      layer = new SoftKeyBar(this, lane, null, commands);
      layer.setTitle("m");
    } else {
      Widget centerItem = layer.getCenterItem();
      Widget leftItem = layer.getLeftItem();
      layer.initItems(leftItem, centerItem, commands);
    }
  }

  /**
   * Builds the popup first if it was discarded, because rebuild() is what sets codec.
   */
  public void configure(int x, int y, int anchor) {
    if (sequence == null) {
      rebuild();
    }

    codec.show(x, y, anchor);
  }

  public final void deactivate() {
    setActive(false);
  }

  /**
   * Looks up the color scheme stored under profileName, which setStyle() changes.
   */
  public final ColorScheme getProfile() {
    return NamedObjectCache.get(profileName);
  }

  public void setStyle(String n) {
    profileName = n;
  }

  /**
   * Puts ctxmc commands first, then the rlc command, then the rrc command, then the others in
   * their given order. Each entry of scpSorted is inserted at the front, which reverses them:
   * scpSorted [A, B] with rlc L, rrc R and others X, Y gives [B, A, L, R, X, Y].
   */
  private Command[] sortLanes(Command[] commands) {
    Command[] sortedLanes = new Command[commands.length];
    Vector lanes = new Vector(commands.length);
    Command scpLeftColumn = null;
    Command scpRightColumn = null;
    Vector scpcontextLaneLess = new Vector(1);
    Vector scpSorted = new Vector();

    for (int i = 0; i < commands.length; i++) {
      if (commands[i].hasHelpText("rlc")) {
        scpLeftColumn = commands[i];
      } else if (commands[i].hasHelpText("rrc")) {
        scpRightColumn = commands[i];
      } else if (commands[i].hasHelpText("ctxmc")) {
        scpcontextLaneLess.addElement(commands[i]);
      } else {
        lanes.addElement(commands[i]);
      }
    }

    if (scpRightColumn != null) {
      lanes.insertElementAt(scpRightColumn, 0);
    }
    if (scpLeftColumn != null) {
      lanes.insertElementAt(scpLeftColumn, 0);
    }

    for (int i = 0; i < scpcontextLaneLess.size(); i++) {
      Command currScp = (Command) scpcontextLaneLess.elementAt(i);
      for (int j = 0; j < scpcontextLaneLess.size(); j++) {
        if (currScp.comparePriority((Command) scpcontextLaneLess.elementAt(j)) <= 0) {
          scpSorted.insertElementAt(currScp, i);
          break;
        }
      }
    }

    for (int i = 0; i < scpSorted.size(); i++) {
      lanes.insertElementAt(scpSorted.elementAt(i), 0);
    }

    lanes.copyInto(sortedLanes);
    return sortedLanes;
  }

  /**
   * Refreshes only the list mode. The MenuScreen's children are rebuilt in place with the same
   * layout as rebuild(), the menu is cleared and dismissed, the popup is deactivated and the soft
   * keys are reset. update() calls this only when sequence is set.
   */
  private void updateLayers() {
    Command[] commands = computeSelection().toArray();

    if (!enabled) {
      commands = sortLanes(commands);
      this.sequence.removeAllChildren();
      Insets ins = new Insets(5, 2);

      for (int i = 0; i < commands.length; i++) {
        LabelItem2 item = new LabelItem2(commands[i]);
        item.setInsets(ins);
        item.setTitle("l");
        this.sequence.addChild(item);
        if (commands.length > 1) {
          ResizableArea leftColumnScp = new ResizableArea(1, 1);
          ResizableArea rightColumnScp = new ResizableArea(1, 1);

          if (commands[i].hasHelpText("rlc")) {
            this.sequence.addChild(leftColumnScp);
          }
          if (commands[i].hasHelpText("rrc")) {
            if (this.sequence.containsChild(leftColumnScp)) {
              this.sequence.removeChild(leftColumnScp);
            }
            this.sequence.addChild(leftColumnScp);
          }
          if (commands[i].hasHelpText("ctxmc")) {
            if (this.sequence.containsChild(rightColumnScp)) {
              this.sequence.removeChild(rightColumnScp);
            }
            this.sequence.addChild(rightColumnScp);
          }
        }
      }
      this.sequence.clear();
      this.sequence.dismiss();
      this.codec.deactivate();

      if (layer == null) {
        layer = new SoftKeyBar(this, lane, null, commands);
        layer.setTitle("m");
      } else {
        Widget centerItem = layer.getCenterItem();
        Widget leftItem = layer.getLeftItem();
        layer.initItems(leftItem, centerItem, commands);
      }
    }
  }
}
