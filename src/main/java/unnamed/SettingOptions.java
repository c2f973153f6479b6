package unnamed;

/**
 * The option tables of the general settings form: each xxxOptions array holds the labels a picker
 * shows and the xxxValues array beside it the stored value for each label, index by index. The
 * tables are those of {@link OptionLabels}.
 */
public interface SettingOptions {

	/** "Beleuchtung": standard, permanent, automatisch. */
	String[] illuminationOptions = OptionLabels.cacheModeNames;
	byte[] illuminationValues = OptionLabels.cacheModeValues;

	/** "Lautstärke": 0 % to 100 %. */
	String[] volumeOptions = OptionLabels.fillLevelNames;
	byte[] volumeValues = OptionLabels.fillLevelValues;

	/** "Linkes Feld" and "Rechtes Feld": the value shown in each info field while driving. */
	String[] fieldOptions = OptionLabels.sortFieldNames;
	byte[] fieldValues = OptionLabels.sortFieldValues;

	/** "Farbschema": Tag, Nacht. */
	String[] colorSchemeOptions = OptionLabels.dayNightNames;
	byte[] colorSchemeValues = OptionLabels.dayNightValues;

	/** "Fehlfahrt": new route automatically or manually. */
	String[] wrongTurnOptions = OptionLabels.routingModeNames;
	byte[] wrongTurnValues = OptionLabels.routingModeValues;

	/** "TMCpro Verkehrsinfo": traffic display on or off. */
	String[] trafficInfoOptions = OptionLabels.trafficInfoNames;
	byte[] trafficInfoValues = OptionLabels.trafficInfoValues;
}
