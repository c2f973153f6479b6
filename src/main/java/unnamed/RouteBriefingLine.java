/*
 * Holds a briefing line's numeric type and an optional '|' separated token string that is read
 * through a cursor. nextToken and nextLongToken both advance the same position. toString walks all
 * tokens from the start and then restores the cursor, so printing does not disturb a reader
 * partway through. The cursor methods are synchronized, and the type checks classify the integer
 * codes.
 */
package unnamed;

/***
 * A Class for the Route briefing lines.
 * 
 * Additional tokens are '|' delimited.
 */
public class RouteBriefingLine {
	public final int type;
	private final String tokens;
    /**
     * Index of the next unread character. It equals the string length once all tokens are read.
     */
    private int position;

	public RouteBriefingLine (final int type, final String tokens) {
		this.type = type;
		this.tokens = tokens;
		this.position = 0;
	}

	public synchronized boolean hasMoreTokens () {
		// Null tokens means no tokens. A trailing '|' yields no empty final token: "a|" gives only
		// "a". "a||b" gives "a", "", "b".
		return (this.tokens != null) && (this.tokens.length () > this.position);
	}

	public synchronized String nextToken () {
		String result = null;

		if (this.hasMoreTokens ()) {
			// For "12|Main St", the first call finds '|' at 2, returns "12" and moves to 3. The
			// second call finds no '|', returns "Main St" and moves to the end.
			final int where = this.tokens.indexOf ('|', this.position);

			if (where < 0) {
				result = this.tokens.substring (this.position);
				this.position = this.tokens.length ();
			} else {
				result = this.tokens.substring (this.position, where);
				this.position = where + 1;
			}
		}

		return result;
	}

	public synchronized long nextLongToken () {
		// -1 means no token is left, 0 means an empty token, -2 means a token that is not a
		// number; otherwise the parsed value is returned.
		long result = -1;

		if (this.hasMoreTokens ()) {
			final String data = this.nextToken ();
			
			if (data.length () == 0) {
				result = 0;
			} else {
				
				try {
					result = Long.parseLong (data);
				} catch (final NumberFormatException e) {
					result = -2;
				}
			}
		}

		return result;
	}

	public boolean isStreetType () {
		boolean result = false;

		// Type codes with no case, such as 7, 8, 9, 11 and -1, fall through and stay false, like
		// the 22 to 29 group.
		switch (this.type) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 1:
		case 10:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 21:
		case 20:
			result = true;
			break;
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
			result = false;
			break;
		case 12:
		case 13 :
		case 14 :
			result = true;
			break;
		}

		return result;
	}

	public boolean isTinfoType () {
		return (this.type == 7) || (this.type == 8);
	}

	public synchronized String toString () {
		final StringBuffer str = new StringBuffer ("RouteBriefingLine: Type=");

		// Codes with no case append no name, so only the flags and tokens follow the prefix.
		switch (this.type) {
		case 15:
			str.append ("CHARGE_START");
			break;
		case 16:
			str.append ("CHARGE_END");
			break;
		case 1:
			str.append ("DEST_STREET");
			break;
		case 10:
			str.append ("DUANE");
			break;
		case 3:
			str.append ("ENTER_MOTORWAY");
			break;
		case 6:
			str.append ("LEAVE_MOTORWAY");
			break;
		case 4:
			str.append ("MOTORWAY_CHANGE");
			break;
		case 5:
			str.append ("MOTORWAY_EXIT");
			break;
		case 2:
			str.append ("ROAD_CHANGE");
			break;
		case 0:
			str.append ("START_STREET");
			break;
		case 11:
			str.append ("TEXT");
			break;
		case 9:
			str.append ("WEATHER");
			break;
		case 7:
			str.append ("TINFO_B");
			break;
		case 8:
			str.append ("TINFO_C");
			break;
		case 12:
			str.append ("SEA_FERRY");
			break;
		case 13:
			str.append ("RIVER_FERRY");
			break;
		case 14:
			str.append ("TRAIN");
			break;
		case 17:
			str.append ("TOLL_LABEL_ENTRY");
			break;
		case 18:
			str.append ("TOLL_LABEL_EXIT");
			break;
		case 19:
			str.append ("ENVIRONMENTAL_ZONE_ENTRY");
			break;
		case 21:
			str.append ("ENVIRONMENTAL_ZONE_EXIT");
			break;
		case 20:
			str.append ("ENVIRONMENTAL_ZONE_TYPE");
			break;
		case 22:
			str.append ("RESIDENTIAL_ENTRY");
			break;
		case 23:
			str.append ("ESIDENTIAL_EXIT");
			break;
		case 24:
			str.append ("STOPPING_RESTRICTION_ENTRY");
			break;
		case 25:
			str.append ("STOPPING_RESTRICTION_EXIT");
			break;
		case 26:
			str.append ("PARKING_PROHIBITION_ENTRY");
			break;
		case 27:
			str.append ("PARKING_PROHIBITION_EXIT");
			break;
		case 28:
			str.append ("SPEED_LIMIT_ENTRY");
			break;
		case 29:
			str.append ("SPEED_LIMIT_EXIT");
			break;
		case -1:
			str.append ("UNDEFINED");
		}

		str.append (" (StreetType=").append (this.isStreetType ());
		str.append (", TinfoType=").append (this.isTinfoType ()).append (")");

		str.append (" Additional Tokens: ");

		// Rewinds the cursor to print every token and puts it back afterwards. The method is
		// synchronized, so no other reader sees the rewound position.
		final int old_pos = this.position;
		this.position = 0;

		if (!this.hasMoreTokens ()) {
			str.append ("(none)");
		} else {
			
			while (this.hasMoreTokens ()) {
				final String next = this.nextToken ();
				str.append (next);

				if (this.hasMoreTokens ()) {
					str.append ('|');
				}
			}
		}

		this.position = old_pos;
		return str.toString ();
	}

}
