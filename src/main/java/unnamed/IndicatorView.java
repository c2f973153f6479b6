package unnamed;

/**
 * Shows the known speed limit as a round sign with the km/h number. While the speed warning is
 * on, the background uses the accent colour; with blinking enabled the warning blinks at the set
 * interval.
 */
public class IndicatorView extends Widget implements TimerListener {
    /** Diameter of the sign in pixels. */
    private static final int SIGN_SIZE = 26;

    private int speed = 0;
    private boolean visible = false;
    private boolean warning = false;
    private boolean blinking = true;
    private int interval = 500;
    private int timerId = 0;
    private boolean blinkOn = true;

    /**
     * The speed limit in km/h (0: none known) and whether its sign is shown.
     */
    public void setSpeed(int speed, boolean visible) {
        this.speed = speed;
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
        } else if (this.warning && this.timerId == 0) {
            startAnimation();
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

    public int getPreferredHeight() {
        return SIGN_SIZE + 4;
    }

    public int getPreferredWidth() {
        return SIGN_SIZE + 4;
    }

    public void layoutContent(int width, int height) {
        setSize(width, height);
    }

    public void paintContent(GraphicsStateStack g) {
        ColorScheme colors = getTitleView();
        g.setColor(this.warning && this.blinkOn ? colors.getAccentBg1() : colors.getPlainBg1());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (this.visible && this.speed > 0) {
            int x = (getWidth() - SIGN_SIZE) / 2;
            int y = (getHeight() - SIGN_SIZE) / 2;
            // red ring, white face, black number
            g.setColor(0xffcc0000);
            g.fillArc(x, y, SIGN_SIZE, SIGN_SIZE, 0, 360);
            g.setColor(0xffffffff);
            g.fillArc(x + 3, y + 3, SIGN_SIZE - 6, SIGN_SIZE - 6, 0, 360);
            g.setColor(0xff000000);
            g.setTextStyle(Fonts.small);
            g.drawString(String.valueOf(this.speed), getWidth() / 2, getHeight() / 2, 3);
        }
    }

    public boolean isFocusable() {
        return false;
    }
}
