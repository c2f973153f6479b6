/*
 * Status screen whose widget set and arrangement depend on a compact flag. setLayoutMode stores
 * the flag, builds the widgets and then arranges them, so it must run before the setters that use
 * the counter or indicator without null checks. Compact mode builds a keyboard view, scroll list
 * and title label; the other mode builds a meter chart and text panel instead, so most setters
 * test each widget for null and forward only to those present. Meter-chart events become a
 * listener notification.
 */
package unnamed;

public final class ControlScreen extends FramePanel implements EventListener {
	
	private ItemListPanel mainBox = null;
	private IconView pitchRight = null;
	private IconView pitchLeft = null;
	private ModeLayer noteCounter = null;
	private IndicatorView noteIndicator = null;
	private ShapeLayer noteHolder = null;
	/**
	 * Last index pushed to the meter chart; -1 means none yet, so the first setMeterValue after a
	 * layout change always updates.
	 */
	private int lastIndex = -1;
	private LogLineView sequencer = null;
	private ItemListPanel rootBox = null;
	private StatusIcon meterChart = null;
	private SplitContainer innerBox = null;
	private LayoutContainer2 contentRow = null;
	private ResizableArea spacerTop = null;
	private ResizableArea spacerBottom = null;
	private StatusView keyboardView = null;
	private GpsIndicator pitchGauge = null;
	private LabelItem titleField = null;
	private ItemListPanel scrollBox = null;
	private ResizableArea spacerMiddle = null;
	private TextInputPanel extraView = null;
	private boolean compact = false;
	private Widget hiddenDisplay = null;

	/**
	 * Rebuilds the widgets from scratch, dropping earlier children. Widgets used by both layouts
	 * are always made; the branch makes only those its layout needs, and fields of the other mode
	 * are not reset.
	 */
	private void createViews() {
		this.rootBox = new ItemListPanel();
		this.rootBox.setAutoAdvance(false);
		this.innerBox = new SplitContainer();
		this.sequencer = new LogLineView();
		this.noteHolder = new ShapeLayer();
		this.noteHolder.setTitle("n");
		this.mainBox = new ItemListPanel();
		this.noteCounter = new ModeLayer();
		this.noteCounter.setTitle("n");
		this.noteCounter.setMode(1);
		this.noteIndicator = new IndicatorView();
		this.noteIndicator.setTitle("ni");
		this.pitchRight = new IconView();
		this.pitchRight.setTitle(getLayer().getTitle());
		this.pitchLeft = new IconView();
		this.pitchLeft.setTitle(getLayer().getTitle());
		this.spacerBottom = new ResizableArea(0, 0);
		this.spacerTop = new ResizableArea(0, 0);
		this.spacerMiddle = new ResizableArea(0, 0);
		this.contentRow = new LayoutContainer2();
		this.pitchGauge = new GpsIndicator();
		this.pitchGauge.setTitle("pb");
		if (!this.compact) {
			this.meterChart = new StatusIcon();
			this.meterChart.setTitle("ni");
			this.meterChart.setIconId(2);
			this.meterChart.setListener(this);
			this.extraView = new TextInputPanel();
		} else {
			this.keyboardView = new StatusView();
			this.keyboardView.setTitle("pb");
			this.scrollBox = new ItemListPanel();
			this.titleField = new LabelItem(Fonts.titleFont, "", 36, false);
			this.titleField.setTitle("md");
			this.noteIndicator.setBlinking(false);
		}
		// The root list becomes the main item; layoutWide may later replace it with a two-column
		// layout.
		setMainItem(this.rootBox);
	}

	/**
	 * Runs in compact mode and relies on scrollBox, keyboardView and titleField, which only the
	 * compact branch of createViews builds.
	 */
	private void layoutWide() {
		this.rootBox.removeAllChildren();
		this.scrollBox.removeAllChildren();
		this.scrollBox.setAutoAdvance(false);
		// With an enabled canvas everything stacks in one column under the log line; otherwise the
		// root column and the scroll list sit side by side.
		if (DisplayManager.getCanvas().isEnabled()) {
			this.rootBox.addChild(this.sequencer);
			this.rootBox.addChild(this.scrollBox);
			this.rootBox.addChild(new ResizableArea(5, 5));
			this.contentRow.setSpacing(76);
			this.contentRow.setLeftPanel(this.keyboardView);
			this.contentRow.setBottomPanel(this.noteHolder);
			this.mainBox.addChild(this.noteCounter);
			this.mainBox.addChild(this.noteIndicator);
			this.contentRow.setRightPanel(this.mainBox);
			// The height limit follows the canvas height: a height of 320 gives 140.
			this.scrollBox.setMaxHeight(DisplayManager.getCanvas().getHeight() - 180);
			this.rootBox.addChild(this.contentRow);
		} else {
			this.rootBox.addChild(this.sequencer);
			this.spacerTop.setSize2(1, 2);
			this.rootBox.addChild(this.spacerTop);
			// One value sets the row spacing, the note holder's height cap (120 - 30 = 90) and the
			// indicator interval.
			int menuType = 120;
			this.contentRow.setSpacing(menuType);
			this.contentRow.setLeftPanel(this.pitchGauge);
			this.noteHolder.setMaxHeight(menuType - 30);
			this.contentRow.setBottomPanel(this.noteHolder);
			this.mainBox.addChild(this.noteCounter);
			this.mainBox.addChild(this.noteIndicator);
			this.noteIndicator.setBlinking(false);
			this.noteIndicator.setInterval(menuType);
			this.contentRow.setRightPanel(this.mainBox);
			this.rootBox.addChild(this.contentRow);
			this.spacerBottom.setSize2(1, 3);
			this.rootBox.addChild(this.spacerBottom);
			this.titleField.setInsets(new Insets(0, 0, 2, 6));
			this.rootBox.addChild(this.titleField);
			// This layout replaces the root list as main item, with the root column on the left
			// and an uncapped scroll list on the right.
			LayoutContainer2 layout = new MapLayout();
			this.scrollBox.setMaxHeight(1000000);
			layout.setLeftPanel(this.rootBox);
			layout.setBottomPanel(new ResizableArea(1, 1));
			layout.setRightPanel(this.scrollBox);
			setMainItem(layout);
		}
	}

	/**
	 * Runs in non-compact mode and needs meterChart and extraView. An opaque canvas gets spacing
	 * 120 and spacers of 2, 2 and 5; otherwise spacing 160 and spacers of 19, 5 and 5.
	 */
	private void layoutNarrow() {
		int spacing;
		this.rootBox.removeAllChildren();
		if (DisplayManager.getCanvas().isOpaque()) {
			spacing = 120;
			this.spacerTop.setSize2(1, 2);
			this.spacerBottom.setSize2(1, 2);
			this.spacerMiddle.setSize2(1, 5);
		} else {
			spacing = 160;
			this.spacerTop.setSize2(1, 19);
			this.spacerBottom.setSize2(1, 5);
			this.spacerMiddle.setSize2(1, 5);
		}
		this.rootBox.addChild(this.sequencer);
		this.rootBox.addChild(this.spacerTop);
		this.contentRow.setSpacing(spacing);
		this.contentRow.setLeftPanel(this.pitchGauge);
		this.contentRow.setBottomPanel(this.noteHolder);
		this.mainBox.addChild(this.noteCounter);
		this.mainBox.addChild(this.spacerMiddle);
		this.mainBox.addChild(this.noteIndicator);
		// The meter chart heads a split container whose tail holds the counter, middle spacer and
		// indicator.
		this.innerBox.setTailChild(this.mainBox);
		this.innerBox.setHeadChild(this.meterChart);
		this.contentRow.setRightPanel(this.innerBox);
		this.rootBox.addChild(this.contentRow);
		this.rootBox.addChild(this.spacerBottom);
		this.rootBox.addChild(this.extraView);
	}

	public void setLayoutMode(boolean compact) {
		this.compact = compact;
		this.lastIndex = -1;
		createViews();
		if (this.compact)
			layoutWide();
		else
			layoutNarrow();
	}

	/**
	 * Reuses the held sequence only when its type matches, and returns false without change if its
	 * offset and length already equal the requested ones; otherwise a new sequence of that type is
	 * made. Type 0 ignores the arguments and gets offset 4 and length 0. The result is whatever
	 * the note holder reports for the map.
	 */
	public boolean setNote(int type, int length, int offset) {
		Sequence note = this.noteHolder.getMap();
		if (note != null && note.getType() == type) {
			if (note.getOffset() == offset && note.getLength() == length)
				return false;
		} else {
			note = Sequence.create(type);
		}
		if (type == 0) {
			note.setOffset(4);
			note.setLength(0);
		} else {
			note.setOffset(offset);
			note.setLength(length);
		}
		return this.noteHolder.setMap(note);
	}

	public boolean processSamples(int[] values) {
		if (this.extraView != null) {
			return this.extraView.setSelection(values);
		} else {
			return false;
		}
	}

	/**
	 * Empties the right-hand list, so the counter and indicator leave the view until a new layout
	 * adds them again.
	 */
	public void clearSelection() {
		this.mainBox.removeAllChildren();
	}

	public void setVolume(byte volume) {
		if (this.pitchGauge != null)
			this.pitchGauge.setFixState(volume);
		if (this.keyboardView != null)
			this.keyboardView.setFixState(volume);
	}

	public void setDirection(int direction, boolean lost) {
		if (this.keyboardView != null)
			this.keyboardView.setSignal(direction, lost);
		if (this.pitchGauge != null)
			this.pitchGauge.setSignal(direction, lost);
	}

	public void setPlaying(boolean playing) {
		if (this.pitchGauge != null)
			this.pitchGauge.setTracking(playing);
		if (this.keyboardView != null)
			this.keyboardView.setTracking(playing);
	}

	public void drawLogLine(String line, int min, int sec, int flag) {
		if (this.sequencer != null)
			this.sequencer.drawLogLine(line, min, sec, flag);
	}

	/**
	 * In compact mode the text reaches the keyboard view and title label; otherwise the text
	 * panel's primary line.
	 */
	public void setTitle(String text) {
		if (this.keyboardView != null)
			this.keyboardView.setText(text);
		if (this.titleField != null)
			this.titleField.setText(text);
		if (this.extraView != null)
			this.extraView.setPrimaryText(text);
	}

	public void setHelpText(String text) {
		if (this.extraView != null)
			this.extraView.setSecondaryText(text);
	}

	public void setNoteCount(int count) {
		this.noteCounter.setStatus(count);
	}

	public void setIndicator(int icon, boolean enabled) {
		this.noteIndicator.setSpeed(icon, enabled);
	}

	public void setIndicatorOn(boolean on) {
		this.noteIndicator.setWarning(on);
	}

	/**
	 * Pushes the index and moves focus in the chart only when it differs from the last one pushed;
	 * without a chart the call does nothing.
	 */
	public void setMeterValue(int index) {
		if (this.meterChart != null)
			if (this.lastIndex != index) {
				this.lastIndex = index;
				this.meterChart.setStatus(index);
				this.meterChart.focusNext();
			}
	}

	/**
	 * Messages 3 and 8 from the meter chart go to this panel's listener as notification 2 with the
	 * chart as argument; other events are ignored.
	 */
	public void onEvent(Widget widget, int msg, Object arg) {
		if (widget == this.meterChart && (msg == 3 || msg == 8))
			notifyListener(2, this.meterChart);
	}

	public void repaintIndicator() {
		this.noteIndicator.stopAnimation();
	}
}
