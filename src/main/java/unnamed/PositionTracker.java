/*
 * Contract for a tracker fed readings through reset and addPosition, reporting points to a
 * listener.
 */
package unnamed;

public interface PositionTracker {
    void reset(MeterReading reading);

    void addPosition(MeterReading reading);

    MessageHeader[] getPoints();

    void setSource(ActionListener listener);
}
