/*
 * Lookup table from a numeric category index to a German display name, with null at indices that
 * have no name.
 */
package unnamed;

public interface PoiCategories {
    /**
     * Position is the key, so inserting or removing an entry shifts every later index; code
     * reading it must handle null entries, and the array is a public mutable field shared by all
     * users.
     */
    public static String[] CATEGORY_NAMES = new String[]{
            "Stadtzentrum", "Bahnhof", "Flughafen", "F\u00e4hrterminal", "Krankenhaus", "Parkplatz", "Tankstelle", "Rastplatz", null, "Freizeitpark",
            null, null, "Campingplatz", "Autohaus", null, null, null, "Kino", "Universit\u00e4t", null,
            null, null, null, null, null, null, null, null, "Messe",
            null, "Golfplatz", "Verwaltungsgeb\u00e4ude", "Hotel", null, "Touristenattraktion", null, null, null, null,
            "Museum", null, "Bar", "Oper", null, "Parkhaus", "Apotheke", null, null, "Postfiliale",
            "Autovermietung", null, "Restaurant", null, null, "Shop", "Einkaufszentrum", null, "Stadion", null,
            null, "Theater", "Touristeninfo", null, null, null, null, "Zoo", "Telekom-Shop", "HotSpot",
            "Erdgas-Tankstelle (CNG)", "Autogas-Tankstelle (LPG)", null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, "",
    };
}
