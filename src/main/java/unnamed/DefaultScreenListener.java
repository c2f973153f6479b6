package unnamed;

/**
 * Input handler that stays registered below every screen. Any key or pointer press counts as user
 * activity and extends the backlight timeout; it draws nothing.
 */
public final class DefaultScreenListener implements UiCallback {

	private static final DefaultScreenListener instance = new DefaultScreenListener();

	public static UiCallback getInstance() {
		return instance;
	}

	private DefaultScreenListener() {
	}

	public void setSelected(int keyCode) {
		BacklightManager.getInstance().userActivity();
	}

	public void setLimit(int keyCode) {
		BacklightManager.getInstance().userActivity();
	}

	public void setSize(int x, int y) {
		BacklightManager.getInstance().userActivity();
	}

	public void drawImage(int x, int y) {
	}

	public void paint(GraphicsStateStack graphics) {
	}

	public void setOffset(int keyCode) {
	}

	public void setPosition(int x, int y) {
	}

	public void refresh() {
	}

	public void drawLine(int x, int y) {
	}

	public void fillRect(int x, int y) {
	}

	public void moveTo(int width, int height) {
	}

	public void reset() {
	}
}
