package unnamed;

import java.lang.ref.WeakReference;

/**
 * Shows one of the info fields of the guidance screens on an {@link IconTextLabel} and keeps it
 * current while the route is driven. The field is the code of "Linkes Feld" or "Rechtes Feld"
 * (OptionLabels.sortFieldValues): 0 nothing, 1 the distance to the destination, 2 the arrival time,
 * 3 the remaining travel time (from the route engine), 5 the speed, 6 the driving direction (from
 * the GPS); "-" while the value is not known.
 */
public class ValueBinding {
    private final IconTextLabel label;
    private final MeterReading position = new MeterReading();
    private byte field = 0;
    private String text = null;

    public ValueBinding(IconTextLabel label) {
        this.label = label;
    }

    /**
     * Shows the field with the given code from now on.
     */
    public void setValue(byte value) {
        this.field = value;
        update();
        if (value != 0) {
            new Listener(this);
        }
    }

    private synchronized void update() {
        RouteSource engine = GlobalState.getEngine();
        boolean route = engine != null && engine.isSelected(-1);
        GpsTracker.getInstance().copyStateTo(this.position);
        boolean fix = this.position.isValid() && this.position.isHighlighted();
        String value;
        switch (this.field) {
        case 1:
            value = route ? RouteFormatter.formatDistance(engine.getHeight()) : "-";
            break;
        case 2:
            value = route ? RouteFormatter.formatHourMinute(GlobalState.getAdjustedTime() + engine.getDepth() * 60000L)
                    : "-";
            break;
        case 3:
            value = route ? RouteFormatter.formatDuration(engine.getDepth()) : "-";
            break;
        case 5:
            value = fix ? this.position.getScaledSize() + " km/h" : "-";
            break;
        case 6:
            value = fix ? this.position.getLevel() + "\u00b0" : "-";
            break;
        default:
            value = "";
            break;
        }
        if (!value.equals(this.text)) {
            this.text = value;
            this.label.setText(value);
        }
    }

    /**
     * Updates the binding on every change of the route engine and the GPS position. It holds the
     * binding weakly: once the screen has let go of it (a new binding for a new label, or the
     * screen released), the listener removes itself.
     */
    private static final class Listener implements ActionListener {
        private final WeakReference binding;

        Listener(ValueBinding binding) {
            this.binding = new WeakReference(binding);
            ((EventSource) GlobalState.getEngine()).addObserver(this);
            GpsTracker.getInstance().addObserver(this);
        }

        public void onAction(EventSource source, Object data) {
            ValueBinding b = (ValueBinding) this.binding.get();
            if (b != null) {
                b.update();
            } else {
                ((EventSource) GlobalState.getEngine()).removeObserver(this);
                GpsTracker.getInstance().removeObserver(this);
            }
        }
    }
}
