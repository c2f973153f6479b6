package unnamed;

/**
 * Constants shared by the guidance classes.
 */
public interface ConfigTable {
    /**
     * Announcement distances in metres as a function of the speed d in km/h, one row per sound
     * option (0 standard, 1 special, 2 hands-free kit, as AppSettings.getStep()). Each row holds
     * three quadratics of six entries a, b, c, e, f, g giving a*d*d/b + c*d/e + f*k/g, with the base
     * distance k supplied by the caller: entries 0-5 the short range (turn now), 6-11 the middle
     * range (prepare) and 12-17 the long range (early notice). The hands-free row starts earlier to
     * allow for the delay of the car kit.
     */
    int[][] presets = {
        {1, 200, 1, 1, 1, 1,   1, 50, 2, 1, 1, 1,   1, 20, 5, 1, 1, 1},
        {1, 150, 1, 1, 1, 1,   1, 40, 2, 1, 1, 1,   1, 20, 5, 1, 1, 1},
        {1, 150, 3, 2, 1, 1,   1, 40, 5, 2, 1, 1,   1, 20, 6, 1, 1, 1}
    };
}
