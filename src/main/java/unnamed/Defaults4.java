/*
 * Shared constants holding one default condition, list-callback and id-provider instance, created
 * when the interface initializes.
 */
package unnamed;

/**
 * This object contains default values.
 */
public interface Defaults4 {

    public static final StateCheck defaultHandler = new TrueCondition();

    public static final ListCallbacks defaultPainter = new RouteRequestClient();

    public static final IdProvider defaultLoader = new EquipmentIdProvider();
}
