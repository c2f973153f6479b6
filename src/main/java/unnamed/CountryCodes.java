/*
 * Holds two constant country tables: shortCodes, a list of 25 short country codes, and
 * countryNames, 25 rows that each group the names and codes one country goes by. Each row starts
 * with the German name, followed by variants such as an umlaut-free spelling, two- and
 * three-letter codes and English names. Each short code also appears as an entry in one of the
 * rows, so a country can be found by matching any string in its row.
 */
package unnamed;

public interface CountryCodes {
    public static final String[] shortCodes = new String[]{"B", "DK", "D", "EST", "FIN", "F", "UK", "IRL", "I", "L", "LV", "LT", "NL", "N", "A", "PL", "P", "RUS", "S", "CH", "E", "CZ", "TR", "SK", "H"};
    public static final String[][] countryNames = new String[][]{{"Belgien", "B", "BE", "BEL", "Belgium"}, {"D\u00e4nemark", "Daenemark", "DK", "DNK", "Denmark"}, {"Deutschland", "D", "DE", "DEU", "Germany", "Ger", "BRD"}, {"Estland", "EST", "Estonia"}, {"Finnland", "FI", "FIN", "Finland"}, {"Frankreich", "FR", "FRA", "France", "F"}, {"Gro\u00dfbritannien", "Grossbritannien", "GB", "GBR", "UK", "England", "Great Britain", "Wales", "Schottland", "Scotland", "United Kingdom"}, {"Irland", "IE", "IRL", "Ireland"}, {"Italien", "I", "IT", "ITA", "Italy"}, {"Lettland", "LV", "Latvia"}, {"Litauen", "LT", "Litva"}, {"Luxemburg", "L", "LU", "LUX", "Luxembourg"}, {"Niederlande", "Holland", "NL", "NLD", "Netherlands", "The Netherlands"}, {"Norwegen", "N", "NO", "NOR", "Norway"}, {"\u00d6sterreich", "Oesterreich", "A", "AT", "AUT", "Austria"}, {"Polen", "PL", "POL", "Poland"}, {"Portugal", "P", "PT", "PRT"}, {"Russland", "Ru\u00dfland", "RUS", "RU", "Russia", "Rossija"}, {"Schweden", "S", "SE", "SWE", "Sweden"}, {"Schweiz", "CH", "CHE", "Switzerland", "Suisse"}, {"Spanien", "E", "ES", "ESP", "Spain", "Espania"}, {"Tschechien", "CZ", "CZE", "Czech Republic"}, {"T\u00fcrkei", "TR", "Turkey"}, {"Slowakei", "SK", "Slovakia"}, {"Ungarn", "H", "HU", "Hungary"}};
}
