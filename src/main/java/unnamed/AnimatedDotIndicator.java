/*
 * Draws a row of small two-tone squares over a two-band background and, while running, moves one
 * larger highlighted square along the row. layoutContent fits the row to the width. startAnimation
 * schedules a timer; onTimer advances activeDot, schedules the next step and asks for a repaint;
 * stopAnimation cancels the timer. onResized starts the animation and onHide stops it.
 */
package unnamed;

public final class AnimatedDotIndicator extends InsetPanel
		implements TimerListener {

	private int animationTimer = 0;
	private int dotCount = 0;
	private volatile int activeDot = 0;
	private int dotY = 0;
	private int dotStartX = 0;
	private int dotSpacing = 0;
	private int halfHeight = 0;
	private boolean running = false;

	public int getPreferredHeight() {
		// 12 pixels is the full height of the active square, plus the top and bottom insets.
		return 12 + getTop() + getBottom();
	}

	public int getPreferredWidth() {
		return 1000000;
	}

	public void layoutContent(int w,int h) {
		// One dot per 24 pixels after the first: for w = 100, (100 - 24) / 24 + 1 = 4 dots.
		dotCount = (w - 24) / 24 + 1;
		// Centres the row. With w = 100 and 4 dots, 10 + (100 - 16 - 72 - 8) / 2 = 12, so the dots
		// sit at x = 12, 36, 60 and 84.
		dotStartX = 10 + (w - 16 - (dotCount - 1) *
				6 * 4 - 8) / 2;
		dotSpacing = 24;

		// dotY is the line between each square's upper and lower halves.
		dotY = getTop() + 6;
		halfHeight = h / 2;
		this.setSize(w,h);
	}

	public synchronized void paintContent(GraphicsStateStack gl) {
		// do the background
		ColorScheme cs = getTitleView();

		gl.setColor(cs.getAltBg1());
		gl.fillRect(0,0,
				this.getWidth(),halfHeight);

		gl.setColor(cs.getAltBg2());
		gl.fillRect(0,halfHeight,
				this.getWidth(),this.getHeight() - halfHeight);

		int x = dotStartX;
		for (int i = 0; i < dotCount; i++) {
			// The active square is 12 by 12 and the others are 8 by 8, each drawn as two halves in
			// different colours on either side of dotY.
			if (i == activeDot) {
				gl.setColor(cs.getAccentFg1());
				gl.fillRect(x - 6,
						dotY - 6,
						12,6);

				gl.setColor(cs.getAccentFg2());
				gl.fillRect(x - 6,
						dotY,
						12,6);
			} else {
				gl.setColor(cs.getAltFg1());
				gl.fillRect(x - 4,
						dotY - 4,
						8,4);

				gl.setColor(cs.getAltFg2());
				gl.fillRect(x - 4,
						dotY,
						8,4);
			}
			x += dotSpacing;
		}

		gl.setColor(cs.getPlainFg1());
		drawBorder(gl,1,0,0,
				getWidth() - 1,getHeight() - 1);
	}

	public boolean isFocusable() {
		return false;
	}

	public void startAnimation() {
		if (running) {
			return;
		}
		running = true;
		animationTimer = TimerService.schedule(220L,
				this,"Gauge");
	}

	public void stopAnimation() {
		if (!running) {
			return;
		}
		running = false;
		if (animationTimer != 0) {
			TimerService.cancel(animationTimer);
		}
	}

	// from TimerListener
	public void onTimer(int timerID) {
		// Ignores any timer other than the current one, and any that fires after stopAnimation.
		if (animationTimer == timerID && running) {
			if (dotCount > 0) {
				// Wraps after the last dot, so 4 dots cycle 0, 1, 2, 3, 0.
				activeDot = ++activeDot % dotCount;
				int i = 220;
				// The last dot stays lit for 440 ms, twice the normal step, before the cycle
				// restarts.
				if (activeDot == dotCount - 1) {
					i = 440;
				}
				if (running) {
					animationTimer = TimerService.schedule(i,
							this,"Gauge");
				} else {
					animationTimer = 0;
				}
				DisplayManager.refreshFor((FramePanel) null);
			}
		}
	}

	@Override
	public void onResized() {
		startAnimation();
	}

	@Override
	public void onHide() {
		stopAnimation();
	}
}
