/*
 * Pairs German error texts with a table whose entries each pick one of those texts by index.
 */
package unnamed;

/**
 * Error messages for service responses.
 */
public interface ServiceErrorMessages
{
	String[] messages = {
			"Der Service ist zur Zeit nicht verfügbar.\n",
			"Ihre Rufnummer konnte nicht ermittelt werden. Weitergabe der Rufnummer über 1000 oder 2000 freischalten lassen.",
			"Zugang nicht möglich. Sie sind zur Dienstenutzung nicht zugelassen." };

	/**
	 * Position 5 selects messages[1] and position 8 selects messages[2]; every other position
	 * selects messages[0].
	 */
	int messageCodes[] = { 0, 0, 0, 0, 0, 1, 0, 0, 2 };
}
