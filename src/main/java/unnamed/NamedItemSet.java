package unnamed;

/**
 * The traffic reports of one answer of the traffic information service, under the name the
 * answer gives them (shown as the time stamp of the list).
 */
public final class NamedItemSet {

    private final String name;
    private final TrafficEvent[] items;

    public NamedItemSet(String name, TrafficEvent[] items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the reports; null if the answer held none.
     */
    public TrafficEvent[] getCurrentItems() {
        return items;
    }
}
