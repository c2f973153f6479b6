package unnamed;

/**
 * Shows a traffic sign icon. While the warning is on, the background uses the accent colour;
 * with blinking enabled the warning blinks at the set interval.
 */
public class IndicatorView extends Widget implements TimerListener {
    private LayoutInfo icon = null;
    private boolean visible = false;
    private boolean warning = false;
    private boolean blinking = true;
    private int interval = 500;
    private int timerId = 0;
    private boolean blinkOn = true;

    /**
     * index selects the icon as in {@link TrafficInfoItem#getSignIcon(int)}.
     */
    public void setSpeed(int index, boolean visible) {
        this.icon = TrafficInfoItem.getSignIcon(index);
        this.visible = visible;
        dismiss();
    }

    public void setWarning(boolean warning) {
        if (this.warning != warning) {
            this.warning = warning;
            this.blinkOn = true;
            if (warning && this.blinking) {
                startAnimation();
            } else {
                stopAnimation();
            }
            dismiss();
        }
    }

    public void setBlinking(boolean blinking) {
        this.blinking = blinking;
        if (!blinking) {
            stopAnimation();
            this.blinkOn = true;
        }
    }

    /**
     * Blink interval in milliseconds.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    private void startAnimation() {
        stopAnimation();
        this.timerId = TimerService.schedule(this.interval, this, "Indicator");
    }

    public void stopAnimation() {
        if (this.timerId != 0) {
            TimerService.cancel(this.timerId);
            this.timerId = 0;
        }
    }

    public void onTimer(int timerId) {
        if (timerId == this.timerId) {
            this.blinkOn = !this.blinkOn;
            this.timerId = TimerService.schedule(this.interval, this, "Indicator");
            DisplayManager.refreshFor(null);
        }
    }

    public int getPreferredWidth() {
        return this.icon == null ? 0 : this.icon.getCount() + 4;
    }

    public int getPreferredHeight() {
        return this.icon == null ? 0 : this.icon.getDepth() + 4;
    }

    public void layoutContent(int width, int height) {
        setSize(width, height);
    }

    public void paintContent(GraphicsStateStack g) {
        ColorScheme colors = getTitleView();
        g.setColor(this.warning && this.blinkOn ? colors.getAccentBg1() : colors.getPlainBg1());
        g.setClip(0, 0, getWidth(), getHeight());
        if (this.visible && this.icon != null) {
            g.drawImage(this.icon, getWidth() / 2, getHeight() / 2, 3);
        }
    }

    public boolean isFocusable() {
        return false;
    }
}
