/*
 * Holds the fixed choice lists for the GUI options. Each option is a pair of parallel arrays: a
 * label array and a value array. A label and its value are linked only by sharing an index, so
 * both arrays of a pair must keep the same length and order. Values are bytes for most options,
 * ints for time spans, and strings for the prefix and URL lists. The environment lists pair a name
 * array with a URL array in the same way.
 */
package unnamed;

/**
 * Defines the label names and their internal values used for options presented in the GUI.<br />
 */
public interface OptionLabels {

    /**
     * Cache modes map to 0, 1 and 2, so each label's index equals its value.
     */
    final static String[] cacheModeNames = {"standard", "permanent", "automatisch"};
    final static byte[] cacheModeValues = {0, 1, 2};
    /**
     * Fill levels are percentages in steps of 20, and each value is the number shown in its label;
     * for example, index 3 gives 60.
     */
    final static String[] fillLevelNames = {"0 %", "20 %", "40 %", "60 %", "80 %", "100 %"};
    final static byte[] fillLevelValues = {0, 20, 40, 60, 80, 100};
    final static String[] sortFieldNames = {"(leer)", "Strecke", "Ankunftszeit", "Restfahrdauer", "Geschwindigkeit", "Fahrtrichtung"};
    /**
     * Sort field values skip 4, so from index 4 on each value is one more than its index:
     * "Geschwindigkeit" at index 4 maps to 5 and "Fahrtrichtung" at index 5 maps to 6.
     */
    final static byte[] sortFieldValues = {0, 1, 2, 3, 5, 6};
    final static String[] dayNightNames = {"Tag", "Nacht"};
    final static byte[] dayNightValues = {0, 1};
    final static String[] routingModeNames = {"automatisch", "manuell"};
    final static byte[] routingModeValues = {0, 1};
    final static String[] visibilityNames = {"anzeigen", "verbergen"};
    final static byte[] visibilityValues = {0, 1};
    final static String[] routeTypeNames = {"schnell", "kurz"};
    final static byte[] routeTypeValues = {0, 1};
    final static String[] tollNames = {"zulassen", "vermeiden"};
    final static byte[] tollValues = {0, 1};
    final static String[] ferryNames = {"zulassen", "vermeiden"};
    final static byte[] ferryValues = {0, 1};
    final static String[] motorwayNames = {"zulassen", "vermeiden"};
    final static byte[] motorwayValues = {0, 1};
    final static String[] trafficUpdateNames = {"regelm\u00e4\u00dfig aktualisieren", "einmal ber\u00fccksichtigen", "nicht ber\u00fccksichtigen"};
    final static byte[] trafficUpdateValues = {0, 1, 2};
    final static String[] trafficInfoNames = {"ein", "aus"};
    /**
     * Unlike the other on/off pairs, these values are 2 for the first label and 1 for the second,
     * so neither choice is 0.
     */
    final static byte[] trafficInfoValues = {2, 1};
    final static String[] speedLimitNames = {"0 km/h", "5 km/h", "10 km/h", "15 km/h", "20 km/h", "25 km/h"};
    final static byte[] speedLimitValues = {0, 5, 10, 15, 20, 25};
    final static String[] gpsNames = {"ein", "aus"};
    /**
     * The first label maps to 1 and the second to 0, the reverse of their indices; the sound and
     * debug pairs use the same order.
     */
    final static byte[] gpsValues = {1, 0};
    final static String[] soundNames = {"ein", "aus"};
    final static byte[] soundValues = {1, 0};
    final static String[] intervalNames = {"5 sec", "15 sec", "30 sec", "1 min", "5 min", "15 min", "30 min", "60 min"};
    /**
     * Interval values are in seconds, with minutes written as products: index 4 gives 5*60 = 300
     * and index 7 gives 60*60 = 3600.
     */
    final static int[] intervalSeconds = {5, 15, 30, 60, 5*60, 15*60, 30*60, 60*60};
    final static String[] durationNames = {"15 min", "30 min", "60 min", "120 min"};
    /**
     * Durations are also in seconds, from 15*60 = 900 for the first entry up to 120*60 = 7200 for
     * the last.
     */
    final static int[] durationSeconds = {15*60, 30*60, 60*60, 120*60};
    final static String[] reverseNames = {"aus", "ein"};
    /**
     * Here the first label maps to 0 and the second to 1, the opposite of gpsValues, so a label's
     * position alone does not tell its value without this pair's own value array.
     */
    final static byte[] reverseValues = {0, 1};
    /**
     * These labels must stay 25 entries long to match utcOffsetHours index for index.
     */
    final static String[] utcOffsetNames = {"-12 Std", "-11 Std", "-10 Std", "-9 Std",
                                             "-8 Std", "-7 Std", "-6 Std", "-5 Std",
                                             "-4 Std", "-3 Std", "-2 Std", "-1 Std",
                                              " 0 Std", "+1 Std", "+2 Std", "+3 Std",
                                              "+4 Std", "+5 Std", "+6 Std", "+7 Std",
                                              "+8 Std", "+9 Std", "+10 Std", "+11 Std",
                                              "+12 Std"};
    /**
     * Offsets run from -12 to +12 hours; each value is its index minus 12, so index 0 gives -12
     * and index 12 gives 0.
     */
    final static byte[] utcOffsetHours = {-12, -11, -10, -9, -8, -7, -6, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    final static String[] mapTypeNames = {"standard", "spezial", "FSE"};
    final static byte[] mapTypeValues = {0, 1, 2};
    final static String[] apnNames = {"NaviGate-APN", "Ger\u00e4te-APN", "Werkseinstellung"};
    /**
     * The prefixes are strings paired with apnNames by index rather than byte values; for example,
     * index 1 holds "-".
     */
    final static String[] apnPrefixes = {"NG", "-", ""};
    /**
     * These fifteen environment names pair by index with the fifteen entries of serviceUrls, so
     * adding or removing a name needs the same change there.
     */
    final static String[] environmentNames = {"Default",
                                               "Nirvana",
                                               "Jcom-Entwicklung",
                                               "Entwicklung",
                                               "Test",
                                               "Pilot",
                                               "Produktion",
                                               "Demo ZA",
                                               "Demo",                                               
                                               "TCTS 1001",
                                               "TCTS 1002",
                                               "TCTS 1003",
                                               "TCTS 1004",
                                               "TCTS_DEV 1001",
                                               "TCTS_DEV 1002"
                                               };
    /**
     * Index 0 holds null instead of a URL, so reading the "Default" entry yields no address;
     * tinfoUrls, naviPosUrls and tmapUrls do the same at index 0.
     */
    final static String[] serviceUrls = {null,
                                         "http://nohost.nodomain/noservice.xml",
                                         "http://203.0.113.10/dev3/tnaventwjcom/service.xml",
                                         "http://scout-dev.mapservice.example:8070/tnaventwjcom/service.xml",
                                         "http://scout-tst.mapservice.example:8070/tnavtestjcom_26201/service.xml",
                                         "http://scout-val.mapservice.example:8070/jcomng_TMDE/service.xml",
                                         "http://scout.mapservice.example:8070/jcomng_TMDE/service.xml",
                                         "http://scout.mapservice.example:8070/jcom_demo/service.xml",
                                         "http://nohost.nodomain/nojcomng_TMDE/noservice.xml",
                                         "http://203.0.113.11:8070/tcts/testautomat/request.adp?testID=1001",
                                         "http://203.0.113.11:8070/tcts/testautomat/request.adp?testID=1002",
                                         "http://203.0.113.11:8070/tcts/testautomat/request.adp?testID=1003",
                                         "http://203.0.113.11:8070/tcts/testautomat/request.adp?testID=1004",
                                         "http://203.0.113.11:8070/tcts_dev/testautomat/request.adp?testID=1001",
                                         "http://203.0.113.11:8070/tcts_dev/testautomat/request.adp?testID=1002"
                                          };

    /**
     * These eight names pair with the eight tinfoUrls. The list differs from environmentNames, so
     * the same index can name different environments in the two lists; index 2 is
     * "Jcom-Entwicklung" there but "Entwicklung" here.
     */
    final static String[] tinfoEnvNames = {"Default",
                                         "Nirvana",
                                         "Entwicklung",
                                         "Test",
                                         "Pilot",
                                         "Produktion",
                                         "DemoZA",
                                         "Demo",
                                         };
    final static String[] tinfoUrls = {null,
                                     "http://nohost.nodomain/noservice.xml",
                                     "http://scout-dev.mapservice.example/navimap/navigoodies/tinfo",
                                     "http://scout-tst.mapservice.example/navimap/navigoodies/tinfo",
                                     "http://scout-val.mapservice.example/navimap/navigoodies/tinfo",
                                     "http://scout.mapservice.example/navimap/navigoodies/tinfo",
                                     "http://scout.mapservice.example/navimap/navigoodies/tinfo",
                                     "http://scout.mapservice.example/navimap/navigoodies/tinfo"
                                      };
    
    /**
     * Eight names matching naviPosUrls by index, in the same order as tinfoEnvNames.
     */
    final static String[] naviPosEnvNames = {"Default",
                                           "Nirvana",
                                           "Entwicklung",
                                           "Test",
                                           "Pilot",
                                           "Produktion",
                                           "DemoZA",
                                           "Demo"
                                           };
    final static String[] naviPosUrls = {null,
                                       "http://nohost.nodomain/navipos/NaviPos",
                                       "http://203.0.113.10/navipos/NaviPos",
                                       "http://scout-tst.mapservice.example/navipos/NaviPos",
                                       "http://scout-val.mapservice.example/navipos/NaviPos",
                                       "http://scout.mapservice.example/navipos/NaviPos",
                                       "http://scout.mapservice.example/navipos/NaviPos",
                                       "http://scout.mapservice.example/navipos/NaviPos"
                                       };

    /* TMapService */
    final static String[] tmapEnvNames = {
            "Default",
            "Nirvana",
            "Entwicklung",
            "Test",
            "Pilot",
            "Produktion",
            "DemoZA",
            "Demo"                                              
    };

    /**
     * Each entry's trailing comment names the tmapEnvNames label at the same index. The last three
     * entries repeat one URL, so different names can resolve to the same address.
     */
    final static String[] tmapUrls = {
            null, // Default
            "http://nohost.nodomain/navipos/NaviPos", // Nirvana
            "http://203.0.113.10/TMapServer/t", // Entwicklung
            "http://scout-tst.mapservice.example/TMapServer/t", // Test
            "http://scout-val.mapservice.example/TMapServer/t", // Pilot
            "http://scout.mapservice.example/TMapServer/t", // Produktion
            "http://scout.mapservice.example/TMapServer/t", // DemoZA
            "http://scout.mapservice.example/TMapServer/t" // Demo
    };
    
    final static String[] debugNames = {"ein", "aus"};
    /**
     * Debug uses the same 1-then-0 order as the gps and sound pairs.
     */
    final static byte[] debugValues = {1, 0};
    final static String[] coordinateFormats = {"GG\u00b0MM'SS.N\"", "GG.NNNNN", "GG\u00b0MM.NNN"};
    /**
     * Format values equal their indices, 0 to 2. The labels are coordinate pattern strings rather
     * than plain names.
     */
    final static byte[] coordinateFormatValues = {0, 1, 2};
}
