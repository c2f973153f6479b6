/*
 * A narrow widget showing a five-bar signal meter above a GPS fix icon and a tracking icon, each
 * icon a day and night image pair. setSignal, setFixState and setTracking store new state, request
 * a repaint only when the state changes and return whether it did; paintContent draws from that
 * state. layoutContent has to run before painting so the icon row is placed near the bottom.
 */
package unnamed;

import java.io.IOException;

public class GpsIndicator extends Widget {
    /**
     * Signal state 0-5 set by setSignal; the bar at this index and every bar after it are painted
     * in the highlight color.
     */
    public int selectedIndex = 0;

    private int offsetY2 = 0;
    private DualSource iconRed = null;
    private DualSource iconYellow = null;
    private DualSource iconGreen = null;
    private DualSource iconTrackOn = null;
    private DualSource iconTrackOff = null;
    /**
     * Values 0, 1 and 2 select the green, yellow and red icon; the field starts at 2.
     */
    private byte fixState = 2;
    private boolean tracking = false;

    public GpsIndicator() {
        loadIcons();
    }

    /**
     * Images load in order, so an IOException leaves the icons before the failing one set and the
     * rest null; the error is only printed.
     */
    private void loadIcons() {
        try {
            iconRed = new DualSource(
                    ServiceRegistry.factory.loadImage("/AA-i_gps-rot.png"),
                    ServiceRegistry.factory.loadImage("/AA-i_gps-night-rot.png"));

            iconYellow = new DualSource(ServiceRegistry.factory.loadImage("/AA-i_gps-gelb.png"),
                    ServiceRegistry.factory.loadImage("/AA-i_gps-night-gelb.png"));

            iconGreen = new DualSource(ServiceRegistry.factory.loadImage("/AA-i_gps-gruen.png"),
                    ServiceRegistry.factory.loadImage("/AA-i_gps-night-gruen.png"));

            iconTrackOn = new DualSource(ServiceRegistry.factory.loadImage("/AA-i_track-on.png"),
                    ServiceRegistry.factory.loadImage("/AA-i_track-night-on.png"));

            iconTrackOff = new DualSource(ServiceRegistry.factory.loadImage("/AA-i_track-off.png"),
                    ServiceRegistry.factory.loadImage("/AA-i_track-night-off.png"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public int getPreferredHeight() {
        return 121;
    }

    public int getPreferredWidth() {
        return 23;
    }

    public void layoutContent(int width, int height) {
        // Icons are drawn 10 pixels above the bottom, so at the preferred height of 121 they sit
        // at y 111.
        offsetY2 = height - 10;
        setSize(width, height);
    }

    public void paintContent(GraphicsStateStack g) {
        ColorScheme colors = getTitleView();
        g.setColor(colors.getPlainBg2());
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(colors.getPlainBg1());
        g.fillRect(0, 0, 10, 106);

        g.setColor(colors.getPlainFg1());

        // five signal bars, the selected one in the highlight color
        int y = 1;
        // The color switches to Fg2 on reaching selectedIndex and is never switched back, so that
        // bar and all later ones use Fg2; selectedIndex 2 colors bars 2 to 4. The bars sit at y 1,
        // 22, 43, 64 and 85, each 20 high, inside the 106-pixel strip.
        for (int i = 0; i < 5; i++) {
            if (i == selectedIndex) {
                g.setColor(colors.getPlainFg2());
            }

            g.fillRect(1, y, 8, 20);
            y += 21;
        }

        DualSource fixIcon = null;

        switch (fixState) {
        case 0:
            fixIcon = iconGreen;

            break;

        case 1:
            fixIcon = iconYellow;

            break;

        case 2:
            fixIcon = iconRed;

            break;
        }

        g.drawImage(fixIcon, 0, offsetY2, 0);

        if (tracking) {
            g.drawImage(iconTrackOn, 13, offsetY2, 0);
        } else {
            g.drawImage(iconTrackOff, 13, offsetY2, 0);
        }
    }

    /**
     * Maps a quality value to a state of 0-5 using the day or night table. A value above the
     * mode's upper limit, below the first entry, or at or above the sixth entry gives 0; a value
     * in [levels[k-1], levels[k]) gives k. The table needs at least six entries whenever the upper
     * bands are reached.
     */
    public boolean setSignal(int signalQuality, boolean isNightMode) {
        boolean changed = false;
        int newState = 0;

        int[] signalLevels = isNightMode ? SpeedTable.NIGHT : SpeedTable.DAY;

        if (signalQuality > (
                isNightMode ? 1149 : 500)) {
            newState = 0;
        } else if (signalQuality < signalLevels[0]) {
            newState = 0;
        } else if ((signalLevels[0] <= signalQuality) &&
                (signalQuality < signalLevels[1])) {
            newState = 1;
        } else if ((signalLevels[1] <= signalQuality) &&
                (signalQuality < signalLevels[2])) {
            newState = 2;
        } else if ((signalLevels[2] <= signalQuality) &&
                (signalQuality < signalLevels[3])) {
            newState = 3;
        } else if ((signalLevels[3] <= signalQuality) &&
                (signalQuality < signalLevels[4])) {
            newState = 4;
        } else if ((signalLevels[4] <= signalQuality) &&
                (signalQuality < signalLevels[5])) {
            newState = 5;
        }

        if (newState != selectedIndex) {
            selectedIndex = newState;
            changed = true;
            this.requestRepaint();
        }

        return changed;
    }

    /**
     * Returns true and repaints only on a change, so passing the same value twice returns false
     * the second time.
     */
    public boolean setFixState(byte fixState) {
        boolean changed = false;

        if (fixState != this.fixState) {
            this.fixState = fixState;
            changed = true;
            this.requestRepaint();
        }

        return changed;
    }

    public boolean setTracking(boolean tracking) {
        boolean result = (this.tracking != tracking);

        if (result) {
            this.tracking = tracking;
            this.requestRepaint();
        }

        return result;
    }

    public boolean isFocusable() {
        return false;
    }
}
